/*
 * Handles the result of a connect action for the helper screen. On success it shows a confirmation
 * toast, asks the host to start the player and push with fixed argument values, and closes the
 * activity. On failure or a null result it shows a failure toast.
 */
package com.velreren.plugin.qimo;

import android.content.Context;
import android.widget.Toast;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.basecore.widget.ToastUtils;

/**
 *helper Connect的结果回调
 */
class ConnectCallbackOfPushHelper implements IQimoResultListener {
    private static final String TAG = "Qimo.ConnectCallbackOfPushHelper";
    QimoActivity activity;

    public ConnectCallbackOfPushHelper(QimoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        // A null result counts as failure.
        boolean _result = result == null ? false : result.isSuccess();
        DebugLog.d(TAG, "onResult # " + _result);
        if (_result) {
            if (activity != null) {
                ToastUtils.defaultToast(activity, R.string.helper_action_toast_ok, Toast.LENGTH_LONG);
                activity.toHostCallPlayerAndPush("540794800", "540794800", "");
                activity.finish();
            }
        } else {
            Context context = activity.getApplicationContext();
            ToastUtils.defaultToast(context, context.getString(R.string.helper_action_toast_failed), Toast.LENGTH_LONG);
        }
    }

}
