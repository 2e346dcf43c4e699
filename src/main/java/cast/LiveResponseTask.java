/*
 * Processes a live-url reply away from the HTTP callback's thread, checking it in a fixed order:
 * reply code, then program progress, then stream data. Stream data is parsed into the Qimo through
 * the owning LiveUrlRequest. For paid streams, a token from requestBossToken is appended to the
 * m3u8 url before success is signalled. The rejections it detects each send a pingback through the
 * owner and notify the M3u8Callback.
 */
package cast;

import android.text.TextUtils;

import app.player2.DlanPlayDataCenter;

import org.teldetix.video.player.DlanPlayBusiness.M3u8Callback;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

class LiveResponseTask implements Runnable
{
    final LiveCallback parent;
    final JSONObject response;

    LiveResponseTask(LiveCallback parent, JSONObject response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        DebugLog.i("CastLiveM3u8Request", "getLiveVideoUrl # ", response);
        DlanPlayDataCenter instance = DlanPlayDataCenter.getInstance();
        JSONObject response = this.response;
        if (response != null) {
            String code = response.optString("code", "");
            // A missing code reads as the empty string, so it fails here with "L_" and
            // onFailure("").
            if (!code.equals("A00000")) {
                parent.owner.reportError("L_".concat(code), "live response code invalid", parent.manufacturer, parent.deviceName, parent.qimo);
                if (parent.callback != null) {
                    parent.callback.onFailure(code);
                }
            } else if (response.optJSONObject("program") != null && response.optJSONObject("program").optInt("progress") == 3) {
                parent.owner.reportError("300006", "live is in uncast status", parent.manufacturer, parent.deviceName, parent.qimo);
                if (parent.callback != null) {
                    parent.callback.onFailure("K0003");
                }
            } else if (response.optJSONObject("data") != null) {
                JSONObject optJSONObject = response.optJSONObject("data");
                int boss = optJSONObject.optInt("boss");
                parent.owner.parseStreams(parent.qimo, optJSONObject);
                if (boss == 0) {
                    M3u8Callback cb = parent.callback;
                    if (cb != null) {
                        // Free streams report success with the reply code, which on this branch is
                        // always "A00000".
                        cb.onSuccess(code);
                    }
                } else if (boss == 2) {
                    // Paid live stream: the m3u8 url needs a boss token appended
                    String m3u8Url = parent.qimo.getM3u8Url();
                    String token = parent.owner.requestBossToken(parent.qimo, m3u8Url, parent.callback);
                    // Accepts only a token that starts with "t=" or equals "Q00310"; a null from
                    // requestBossToken, or any other server code, ends here and is passed to
                    // onFailure.
                    if (TextUtils.isEmpty(token) || !(token.startsWith("t=") || token.equals("Q00310"))) {
                        parent.owner.reportError("300007", "boss token request failed", parent.manufacturer, parent.deviceName, parent.qimo);
                        parent.callback.onFailure(token);
                        return;
                    }
                    if (!TextUtils.isEmpty(token) && token.equals("Q00310")) {
                        parent.owner.reportError("BTAF_".concat(token), "boss authorize failed", parent.manufacturer, parent.deviceName, parent.qimo);
                        parent.callback.onPrepare();
                        return;
                    }
                    // For example, the m3u8 url ".../a.m3u8?x=1" with the token "t=abc&QY00001=v"
                    // gives ".../a.m3u8?x=1&t=abc&QY00001=v". This is written back to the Qimo and
                    // stored in DlanPlayDataCenter.
                    StringBuilder sb = new StringBuilder();
                    sb.append(m3u8Url);
                    sb.append("&");
                    sb.append(token);
                    parent.qimo.setM3u8Url(sb.toString());
                    instance.setQimo(parent.qimo, "getLiveVideoUrl");
                    DebugLog.i("CastLiveM3u8Request", "final Live m3u8 url : ", m3u8Url);
                    parent.callback.onSuccess();
                }
            }
        }
    }
}
