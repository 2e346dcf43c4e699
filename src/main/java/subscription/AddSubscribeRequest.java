/*
 * Builds the GET URL that adds subscriptions. The first argument is sent as subKeys together with
 * the current auth cookie and fixed subType and agentType values, and the shared common parameters
 * are appended last.
 */
package subscription;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParamsBuilder;

import account.VipStatus;

public class AddSubscribeRequest extends PlayerRequestSafeImpl {
    @Override
    public String buildRequestUrl(Context context, Object... stringArray) {
        if (StringUtils2.isEmptyArray(stringArray, 1)) {
            return "";
        }
        // String.valueOf turns a null element into the text "null" instead of failing, so a null
        // key still produces a URL.
        String subKeys = String.valueOf(stringArray[0]);

        String url = "https://subscription.example/services/subscribe/add.htm" +
                "?authcookie=" + VipStatus.getAuthCookie() +
                "&subType=2" +
                "&agentType=21" +
                "&subKeys=" + subKeys;
        url = CommonParamsBuilder.appendCommonParams(context, url, 0);
        return url;
    }
}
