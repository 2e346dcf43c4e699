/*
 * Receives pingback broadcasts and handles two actions. For the delay alarm it reads the target
 * time from the extra and passes it to the manager's handleDelayTimeUp, but only when the network
 * is available. For the QoS dump action it asks the QoS monitor to dump its data, and any other
 * action is ignored.
 */
package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;

public class PingbackReceiver extends BroadcastReceiver {

    public static final String ACTION_DELAY = "org.velreren.android.pingback.action.DELAY_TIME_UP";
    public static final String PINGBACK_TARGET_TIME = "pingback_target_time";
    public static final String ACTION_QOS_DUMP = "org.velreren.android.pingback.action.QOS_DUMP";
    private static final String TAG = "PingbackManager.PingbackReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_DELAY.equals(action)) {
            // When offline, the alarm is ignored rather than queued, so the stored delayed
            // pingbacks wait for a later trigger.
            if (!PingbackNetworkUtils.isNetAvailable(context)) {
                PingbackLog.v(TAG, "Alarm received, but network is not available");
                return;
            }
            // A missing extra reads as 0, and handleDelayTimeUp then treats it as the current
            // time.
            long targetTime = intent.getLongExtra(PINGBACK_TARGET_TIME, 0);
            PingbackManagerInternal.getInstance().handleDelayTimeUp(targetTime);
            PingbackLog.v(TAG, "Alarm received : targetTime is ", targetTime);

        } else if (ACTION_QOS_DUMP.equals(action)) {
            QosMonitor.getInstance().dumpData();
        }
    }

}
