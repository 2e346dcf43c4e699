/*
 * Builds the batch-delete URL from three arguments: subKeys, itemkey and eventid. Besides the auth
 * cookie, it sends an MD5 hash of that cookie as antiCsrf. It also sends the client version,
 * device model, network type and OS version read from the app context, and then appends the common
 * parameters.
 */
package subscription;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;

import account.VipStatus;
import app.crypto.Md5Util;
import device.DeviceUtil2;
import network.NetworkUtils;

public class DeleteBatchRequest extends PlayerRequestSafeImpl {
    /**
     * Prefixes each comma-separated key with itemkey and "@", so keys "a,b" with itemkey "k" give
     * "k@a,k@b". eventid must be non-empty but is not written into the result, unlike in the save
     * request. Any empty input yields null.
     */
    private String buildDeleteKeys(String subKeys, String itemkey, String eventid) {
        if (StringUtils2.isEmpty(subKeys) || StringUtils2.isEmpty(itemkey) || StringUtils2.isEmpty(eventid)) {
            return null;
        }

        StringBuilder subKeysString = new StringBuilder();
        String[] subKeyArray = subKeys.split(",");
        if (subKeyArray != null && subKeyArray.length > 0) {
            for (int i = 0; i < subKeyArray.length; i++) {
                subKeysString.append(itemkey + "@" + subKeyArray[i]);
                if (i < subKeyArray.length - 1) {
                    subKeysString.append(",");
                }
            }
        }
        return subKeysString.toString();
    }

    @Override
    public String buildRequestUrl(Context context, Object... stringArray) {
        if (StringUtils2.isEmptyArray(stringArray, 3)) {
            return "";
        }
        final String subKeys = String.valueOf(stringArray[0]);
        final String itemkey = String.valueOf(stringArray[1]);
        final String eventid = String.valueOf(stringArray[2]);
        // The cookie is read once so that the antiCsrf hash is computed over exactly the value
        // sent as authcookie.
        final String authcookie = VipStatus.getAuthCookie();
        String url = "https://subscription.example/apis/mbd/reg/deletebatch.action" +
                "?authcookie=" + authcookie +
                "&antiCsrf=" + Md5Util.md5(authcookie) +
                "&agent_type=21" +
                "&qidanKey=" + buildDeleteKeys(subKeys, itemkey, eventid) +
                "&version=" + QyContext.getClientVersion(QyContext.getAppContext()) +
                "&ua=" + DeviceUtil2.getModelName() +
                "&network=" + NetworkUtils.getNetworkType(QyContext.getAppContext()) +
                "&os=" + DeviceUtil2.getOsVersion();
        url = CommonParamsBuilder.appendCommonParams(context, url, 0);
        return url;
    }
}
