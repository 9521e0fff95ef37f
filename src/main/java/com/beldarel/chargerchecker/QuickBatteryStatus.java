/*
 * Builds a text report of the current battery broadcast by reflecting over BatteryManager's public
 * constants. Each String key constant is paired with the int constants whose second
 * underscore-separated name segment matches. The report names the matching constant, or else
 * prints the raw value. Any exception stops the scan and appends its message and stack frames.
 */
package com.beldarel.chargerchecker;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

public class QuickBatteryStatus extends Activity {

	private int notifyID = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_report);

		TextView tv = findViewById(R.id.display_reportTxt);
		StringBuffer reportBuf = new StringBuffer();
		Vector<String>allExtras = new Vector<String>();
		Vector<String>otherPossibles = new Vector<String>();
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver returns the current sticky battery intent without registering anything.
		Intent batteryStatus = registerReceiver(null, ifilter);
		
		Field[] flds = BatteryManager.class.getFields();
		// collect the int constants of BatteryManager as candidate values
		Vector<Field>batteryBits = new Vector<Field>();
		for(Field fld: flds){
			int mods = fld.getModifiers();
			if(Modifier.isStatic(mods) && Modifier.isFinal(mods) && fld.getType() == int.class){
				batteryBits.add(fld);
			}
		}

		try{
			// match each String extra key to the int constants sharing its name part
			for(Field fld: flds){
				int mods = fld.getModifiers();
				if(Modifier.isStatic(mods) && Modifier.isFinal(mods) && fld.getType() == String.class){
					// For example, EXTRA_STATUS gives STATUS, which matches
					// BATTERY_STATUS_CHARGING; a name with no underscore throws here, and the
					// catch below ends the whole scan.
					String extraBit = fld.getName().split("_")[1];
					// An extra missing from the broadcast reads as -1.
					int currVal = batteryStatus.getIntExtra(fld.get(null).toString(), -1);
					boolean found = false;
					// Cleared per key so candidates from an earlier key are not listed under this
					// one.
					otherPossibles.clear();
					for(Field fldBit: batteryBits){
						if(fldBit.getName().split("_")[1].equals(extraBit)){
							if(currVal == fldBit.getInt(null)){
								allExtras.add(fld.getName()+"=="+fldBit.getName());
								found = true;
							}
							else{
								otherPossibles.add(fldBit.getName());
							}
						}
					}
					// Unmatched candidates are listed only after a match, since otherwise the raw
					// value is printed instead.
					if(found && otherPossibles.size() > 0){
						allExtras.add("Other possible values:");
						for(String oth: otherPossibles){
							allExtras.add(oth);
						}
					}
					if(!found){
						allExtras.add(fld.getName()+"=="+currVal);
					}
				}
			}
		}
		catch(Exception err){
			allExtras.add(err.getLocalizedMessage());
			for(StackTraceElement ste: err.getStackTrace()){
				allExtras.add(ste.toString());
			}
		}
		if(allExtras.size() > 0){
			for(String ex: allExtras){
				reportBuf.append(ex).append("\n");
			}
			tv.setText(reportBuf.toString());
		}
		else {
			tv.setText(getResources().getString(R.string.blank_report));
		}
		
		Button okayBtn = findViewById(R.id.reportOkayBtn);
		okayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Exiting after finish ends the whole process, not just this activity.
				System.exit(0);
			}
		});		        		

	}


}
