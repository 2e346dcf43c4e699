/*
 * Static wrappers around the HMTAgent analytics calls. Each call first checks
 * IResearchSwitchHelper.isOpenForHMT, so nothing reaches the agent while that switch is off.
 * Initialization, fragment triggers and uploads catch exceptions, log them and pass them to
 * InteractTool.randomReportException. pushAllData uploads at most once per 30 minutes, using a
 * timestamp kept in shared preferences.
 */
package org.velreren.android.statistics;

import android.app.Activity;
import android.content.Context;

import com.hmt.analytics.HMTAgent;
import com.hmt.analytics.interfaces.HMTNetWorkCallback;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.InteractTool;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class HMTAgentStatistics {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the minimum gap between uploads in pushAllData.
     */
    private static final long THIRTY_MINUTES = 30 * 60 * 1000;

    private final static String TAG = "HMT_SDK";

    private static final String SHARED_KEY_HMT_PUSH_DATA_TIME = "HMT_PUSH_DATA_TIME";

    public static void init(Context context) {
        DebugLog.log(TAG, "HMTAgentStatistics init");
        if (!IResearchSwitchHelper.isOpenForHMT(context))
            return;
        try {
            HMTAgent.Initialize(context);
            if (DebugLog.isDebug()) {
                // The network callback only logs and is registered only in debug builds.
                HMTAgent.setHMTNetWorkCallback(new HMTNetWorkCallback() {
                    @Override
                    public void sendSuccess(String uri) {
                        DebugLog.log(TAG, "sendSuccess ", uri);
                    }

                    @Override
                    public void sendFail(String uri, int failCode) {
                        DebugLog.log(TAG, "sendFail ", uri, "=", failCode);
                    }

                    @Override
                    public void preSend(String uri) {
                        DebugLog.log(TAG, "preSend ", uri);
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "HMT init error ", e.getMessage());
            // The exception is logged and reported with 15 instead of being thrown to the caller.
            InteractTool.randomReportException(e.toString(), 15);
        }
    }

    public static void onFragmentTrigger(Context context) {
        if (context == null)
            return;
        if (!IResearchSwitchHelper.isOpenForHMT(context))
            return;
        try {
            HMTAgent.onFragmentTrigger(context);
        } catch (Exception e) {
            DebugLog.e(TAG, "HMT onFragmentTrigger error ", e.getMessage());
            InteractTool.randomReportException(e.toString(), 15);
        }
    }

    public static void onPause(Activity activity) {
        if (activity == null)
            return;
        if (!IResearchSwitchHelper.isOpenForHMT(activity))
            return;
        // Unlike the other entry points, onPause and onResume do not catch exceptions from the
        // agent.
        HMTAgent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (activity == null)
            return;
        if (!IResearchSwitchHelper.isOpenForHMT(activity))
            return;
        HMTAgent.onResume(activity);
    }

    public static void pushAllData(final Context context) {
        if (context == null) {
            return;
        }
        if (!IResearchSwitchHelper.isOpenForHMT(context))
            return;
        // 距上次上传超过30分钟且网络可用时，上传数据
        long hmtPushDataTime = SharedPreferencesFactory.get(context, SHARED_KEY_HMT_PUSH_DATA_TIME, 0L);
        // The default of 0 makes the first call qualify. With Math.abs, a stored time in the
        // future, such as after the clock was set back, also triggers once it is more than 30
        // minutes away.
        if (Math.abs(System.currentTimeMillis() - hmtPushDataTime) > THIRTY_MINUTES) {
            if (NetWorkTypeUtils.isNetAvailable(context)) {
                // The time is stored before the upload, so a push that throws still waits 30
                // minutes. An unavailable network leaves the time unchanged, so the next call
                // tries again.
                SharedPreferencesFactory.set(context, SHARED_KEY_HMT_PUSH_DATA_TIME, System.currentTimeMillis());
                DebugLog.log(TAG, "pushAllData");
                try {
                    HMTAgent.pushAllData(context);
                } catch (Exception e) {
                    DebugLog.e(TAG, "HMT pushAllData error ", e.getMessage());
                    InteractTool.randomReportException(e.toString(), 15);
                }
            }
        }
    }

}
