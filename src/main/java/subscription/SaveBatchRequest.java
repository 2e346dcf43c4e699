/*
 * Builds the batch-save URL from three arguments: subKeys, itemkey and eventid. The keys are
 * expanded into one qidanKey list and sent with the auth cookie and a fixed agent_type, and common
 * parameters are appended last.
 */
package subscription;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParamsBuilder;

import account.VipStatus;

public class SaveBatchRequest extends PlayerRequestSafeImpl {
    /**
     * Wraps each comma-separated key between itemkey and eventid with "@" separators. For example,
     * "a,b" with "k" and "e" gives "k@a@e,k@b@e". An empty value in any of the three inputs yields
     * null.
     */
    private String buildSaveKeys(String subKeys, String itemkey, String eventid) {
        if (StringUtils2.isEmpty(subKeys) || StringUtils2.isEmpty(itemkey) || StringUtils2.isEmpty(eventid)) {
            return null;
        }
        StringBuilder subKeysString = new StringBuilder();
        String[] subKeyArray = subKeys.split(",");
        if (subKeyArray != null && subKeyArray.length > 0) {
            for (int i = 0; i < subKeyArray.length; i++) {
                subKeysString.append(itemkey + "@" + subKeyArray[i] + "@" + eventid);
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
        // Each element passes through String.valueOf, so a null argument becomes the text "null"
        // rather than throwing.
        final String subKeys = String.valueOf(stringArray[0]);
        final String itemkey = String.valueOf(stringArray[1]);
        final String eventid = String.valueOf(stringArray[2]);

        String url = "https://subscription.example/apis/watchlater/savebatch.action" +
                "?authcookie=" + VipStatus.getAuthCookie() +
                "&agent_type=21" +
                "&qidanKey=" + buildSaveKeys(subKeys, itemkey, eventid);
        url = CommonParamsBuilder.appendCommonParams(context, url, 0);
        return url;
    }
}
