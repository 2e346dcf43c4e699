/*
 * Holds the most recent switch info in a static field and, through an HTTP callback, delivers each
 * fetch result to queued callbacks. On a successful response the info is then persisted through
 * SwitchInfoSaver, one node per call.
 */
package org.velreren.video.fusionswitch;

import android.content.Context;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.concurrentInfo.ErrorCodeUtil;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.fusionswitch.bean.SwitchInfo;
import org.velreren.video.fusionswitch.data.FusionSwitchSpData;
import org.velreren.video.fusionswitch.parser.SwitchInfoSaver;

public class FusionSwitchHelper extends FusionSwitchSpData {
    private final static String TAG = "FusionSwitchHelper";
    public static SwitchInfo sSwitchInfo;
    /**
     * A copy-on-write list allows iteration in afterExecute while other threads add or remove
     * callbacks.
     */
    private static List<ErrorCodeUtil.Callback> callbackList = new CopyOnWriteArrayList<>();

    public static void getSwitchInfo(Context context, ErrorCodeUtil.Callback<SwitchInfo> callback) {
        Toast.makeText(context, "getSwitchInfo", Toast.LENGTH_SHORT).show();
    }

    private static void saveSwitchInfo(Context context, SwitchInfo switchInfo) {
        SwitchInfoSaver.saveSkinNode(context, switchInfo);
        SwitchInfoSaver.saveMemberNode(context, switchInfo);
        SwitchInfoSaver.saveSharePoliteNode(context, switchInfo);
        SwitchInfoSaver.saveVRNode(context, switchInfo);
        SwitchInfoSaver.saveIviewNode(context, switchInfo);
        SwitchInfoSaver.saveVipIviewNode(context, switchInfo);
        SwitchInfoSaver.saveExtensionNode(context, switchInfo);
        SwitchInfoSaver.saveBPLoginNode(context, switchInfo);
        SwitchInfoSaver.savePassportNode(context, switchInfo);
        SwitchInfoSaver.saveABTestNode(context, switchInfo);
        SwitchInfoSaver.savePassportLoginNode(context, switchInfo);
        SwitchInfoSaver.savePaopaoNode(context, switchInfo);
        SwitchInfoSaver.saveScreenNode(context, switchInfo);
        SwitchInfoSaver.saveSdScanNode(context, switchInfo);
        SwitchInfoSaver.saveAppBehaviorNode(context, switchInfo);
    }


    private static class FusionSwitchHttpCallback implements IHttpCallback<SwitchInfo> {
        private Context mContext;

        public FusionSwitchHttpCallback(Context context) {
            mContext = context;
        }

        /**
         * Keeps the previous sSwitchInfo when the response is null, calls every queued callback
         * with the response (null on error), then empties the queue so each callback fires once.
         */
        private void afterExecute(SwitchInfo response) {
            DebugLog.d(TAG, "afterExecute: ", response);
            if (response != null) {
                sSwitchInfo = response;
            }
            for (ErrorCodeUtil.Callback callback : callbackList) {
                callback.onCallback(response);
            }
            callbackList.clear();
        }

        @Override
        public void onErrorResponse(HttpException ex) {
            afterExecute(null);
        }

        @Override
        public void onResponse(SwitchInfo response) {
            afterExecute(response);
            // afterExecute runs first, so sSwitchInfo already holds the new response when it is
            // non-null.
            saveSwitchInfo(mContext, sSwitchInfo);
        }
    }

}
