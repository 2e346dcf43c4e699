/*
 * Builds the URL that fetches the counts and subscription state for the keys in the first
 * argument. It sends them with the auth cookie and fixed subType and agentType values, then
 * appends the common parameters.
 */
package subscription;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParamsBuilder;

import account.VipStatus;

public class CountAndStateRequest extends PlayerRequestSafeImpl {
    @Override
    public String buildRequestUrl(Context context, Object... stringArray) {
        if (StringUtils2.isEmptyArray(stringArray, 1)) {
            return "";
        }
        // String.valueOf keeps a null element from throwing; it is sent as "null".
        final String subKeys = String.valueOf(stringArray[0]);
        String url = "https://subscription.example/services/subscribe/countAndState.htm" +
                "?authcookie=" + VipStatus.getAuthCookie() +
                "&subType=2" +
                "&agentType=21" +
                "&subKeys=" + subKeys;
        url = CommonParamsBuilder.appendCommonParams(context, url, 0);
        return url;
    }
}
