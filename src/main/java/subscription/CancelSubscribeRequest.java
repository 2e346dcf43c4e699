/*
 * Builds the GET URL that cancels subscriptions. It matches the add request except for the
 * endpoint: the first argument becomes subKeys, alongside the auth cookie and fixed subType and
 * agentType, with common parameters appended.
 */
package subscription;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParamsBuilder;

import account.VipStatus;

public class CancelSubscribeRequest extends PlayerRequestSafeImpl {
    @Override
    public String buildRequestUrl(Context context, Object... stringArray) {
        if (StringUtils2.isEmptyArray(stringArray, 1)) {
            return "";
        }
        // A null first element becomes the text "null" through String.valueOf.
        String subKeys = String.valueOf(stringArray[0]);

        String url = "https://subscription.example/services/subscribe/cancel.htm" +
                "?authcookie=" + VipStatus.getAuthCookie() +
                "&subType=2" +
                "&agentType=21" +
                "&subKeys=" + subKeys;
        url = CommonParamsBuilder.appendCommonParams(context, url, 0);
        return url;
    }
}
