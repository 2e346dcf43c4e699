/*
 * Receives SEI events and ad show/hide notices for a sports live overlay. SEI bytes go through
 * SeiParser to a JSON string whose data.msg, when present, is passed to handleSeiMessage, which
 * only logs it. Show notices for FB_STAR and FB_ACTION record the current time both in fields and
 * in SharedPreferences. start, release and setEventCallback keep no state.
 */
package prisavio;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;

import zalvirex.SeiEventListener;
import zalvirex.SportLiveCallback;

public class SportLiveAdManager implements SeiEventListener {
    private static final String TAG = "PLAY_SDK_AD_SPORTS_LIVE_OVERLAY";

    /**
     * Mirrors the value saved under SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR, but starts at 0 in each
     * new instance instead of being read back.
     */
    private long lastStarTime = 0;
    private long lastActionTime = 0;
    /**
     * Only read, for the trace in onStatusChanged.
     */
    private boolean goalEventPending;

    @Override
    public void start() {
    }

    @Override
    public void setEventCallback(SportLiveCallback callback) {
        PlayerLogger.traceArgs(TAG, "{SportLiveAdManager}", "setSportLiveCallback:", callback);
    }

    @Override
    public void onStatusChanged(String adType, boolean showOrHide) {
        PlayerLogger.traceArgs(TAG, "{SportLiveAdManager}", "onSportLiveAdShowOrHide adType:", adType, "; showOrHide:", showOrHide, ";isGoalEventPending", goalEventPending);
        // Hide notices are only logged; a show notice stamps the current time for the two known ad
        // types.
        if (showOrHide) {
            saveTimestamp(adType, System.currentTimeMillis());
        }
    }

    @Override
    public void onSeiEventCome(int count, byte[] bytes, int position, String buf) {
        String getJson = SeiParser.parseSeiJson(bytes);
        DebugLog.i(TAG, "onSeiEventCome getJson:" + getJson);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(getJson);
            // optJSONObject returns null for a missing or non-object data field, so such messages
            // are dropped without error.
            if (jsonObject.optJSONObject("data") != null) {
                String onMessage = jsonObject.optJSONObject("data").optString("msg", "");
                if (!StringUtils.isEmpty(onMessage)) {
                    handleSeiMessage(onMessage);
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("onSeiEventCome", e);
            return;
        }
    }

    private void handleSeiMessage(String msg) {
        PlayerLogger.traceArgs(TAG, "{SportLiveAdManager}", "handleSeiEvent mSportLiveCallback is null");
    }

    /**
     * Compared with StringUtils.equals; any adType other than the two values is ignored.
     */
    private void saveTimestamp(String jsonStr, long currentTime) {
        if (StringUtils.equals(jsonStr, "FB_STAR")) {
            lastStarTime = currentTime;
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR", currentTime);
        }
        else if (StringUtils.equals(jsonStr, "FB_ACTION")) {
            lastActionTime = currentTime;
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION", currentTime);
        }
    }

    @Override
    public void release() {
    }
}
