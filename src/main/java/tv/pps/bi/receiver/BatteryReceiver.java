/*
 * Copies battery state from each ACTION_BATTERY_CHANGED broadcast into the static setters of
 * BatteryUtils, as strings. Other actions, and a null action, are ignored. Any Throwable is caught
 * and logged.
 */
package tv.pps.bi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.debug.DebugLog;

import data.apn.BatteryUtils;

public class BatteryReceiver extends BroadcastReceiver 
{
	public BatteryReceiver()
	{
		
	}
	@Override
	public void onReceive( Context context, Intent intent ) {
		try
		{
			String action = intent.getAction();
	        if (action == null) 
	        {
	            return;
	        }
	        if(action.equals(Intent.ACTION_BATTERY_CHANGED))
	        {
	        	// An int extra that is missing becomes 0 and is stored as "0". Level and scale are
	        	// stored raw, e.g. "50" and "100", not as a percentage.
	        	int status = intent.getIntExtra("status", 0);
	            int health = intent.getIntExtra("health", 0);
	            int level = intent.getIntExtra("level", 0);
	            int scale = intent.getIntExtra("scale", 0);
	            int plugged = intent.getIntExtra("plugged", 0);
	            // Null when the extra is absent, and passed on as null.
	            String technology = intent.getStringExtra("technology");
	            BatteryUtils.setStatus(""+status);
	            BatteryUtils.setHealth(""+health);
	            BatteryUtils.setLevel(""+level);
	            BatteryUtils.setScale(""+scale);
	            BatteryUtils.setPlugged(""+plugged);
	            BatteryUtils.setTechnology(technology);//设置电池技术
	        }
		}catch(Throwable e)
		{
			DebugLog.logError("BatteryReceiver", "BatteryReceiver err!!", e);
			e.printStackTrace();
		}
    }

}
