/*
 * Robolectric tests for the QuickBatteryStatus activity. Each test builds the activity through
 * Robolectric and reads its report text view. The tests check that the report names battery extras
 * and their values by constant name, and that it shows a stack trace when no battery broadcast
 * exists. They also check that the OK button finishes the activity and exits with status zero.
 */
package com.beldarel.chargerchecker;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

@RunWith(QuickBatteryStatusTest.Runner.class)
public class QuickBatteryStatusTest {

	/** Loads BatteryManager as on a device, with its constants final. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("android.os.BatteryManager").build();
		}
	}

	/**
	 * setupActivity runs the activity through its start-up, so any broadcast must be sent before
	 * this call.
	 */
	private String report() {
		QuickBatteryStatus activity = Robolectric.setupActivity(QuickBatteryStatus.class);
		return ((TextView)activity.findViewById(R.id.display_reportTxt)).getText().toString();
	}

	@Test
	public void reportNamesExtrasByTheirConstants() {
		// The broadcast is sticky, so it stays available to the activity created later in
		// report().
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
				.putExtra(BatteryManager.EXTRA_LEVEL, 100));
		String report = report();
		assertTrue(report.contains("EXTRA_STATUS==BATTERY_STATUS_FULL\nOther possible values:\n"));
		assertTrue(report.contains("BATTERY_STATUS_CHARGING\n"));
		assertTrue(report.contains("EXTRA_LEVEL==100\n"));
		// EXTRA_SCALE is never put, so -1 is expected in its place.
		assertTrue(report.contains("EXTRA_SCALE==-1\n"));
	}

	@Test
	public void missingBroadcastReportsTheTrace() {
		// No broadcast is sent here, so the report is expected to hold a trace frame from
		// onCreate.
		assertTrue(report().contains("QuickBatteryStatus.onCreate"));
	}

	@Test
	public void okFinishesAndExitsWithZero() {
		QuickBatteryStatus activity = Robolectric.setupActivity(QuickBatteryStatus.class);
		// The array lets the anonymous manager write the code, and -1 makes a missing exit fail
		// the assert.
		int[] status = {-1};
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything so that restoring the old manager succeeds, while
		// checkExit records the code and throws to stop the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException();
			}
		});
		try {
			activity.findViewById(R.id.reportOkayBtn).performClick();
			fail();
		}
		catch(SecurityException expected) {
		}
		finally {
			// Restored in finally so that later tests never run under the exit-blocking manager.
			System.setSecurityManager(old);
		}
		assertEquals(0, status[0]);
		assertTrue(activity.isFinishing());
	}
}
