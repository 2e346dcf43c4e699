/*
 * Relays clock broadcasts to a time listener: a set-time change becomes a format callback, and a
 * timezone change or minute tick becomes a time callback.
 */
package org.velreren.basecard.common.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangeReceiver extends BroadcastReceiver {

    private ITimeListener mPanelLandTimeListener;

    public TimeChangeReceiver(ITimeListener mListener) {
        mPanelLandTimeListener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions other than the three listed fall through with no callback.
        switch (action){
            case Intent.ACTION_TIME_CHANGED:
                mPanelLandTimeListener.onTimeFormatChanged();
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_TICK:
                mPanelLandTimeListener.onTimeChanged();
                break;
        }
    }
}
