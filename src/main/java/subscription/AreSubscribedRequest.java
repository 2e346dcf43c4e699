/*
 * Builds the URL that asks whether items are subscribed. The first argument is a comma-separated
 * list of album ids and the second is a channel id. Each id is paired with the channel into the
 * items parameter, and common parameters are appended last.
 */
package subscription;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParamsBuilder;

import account.VipStatus;

public class AreSubscribedRequest extends PlayerRequestSafeImpl {
    /**
     * Appends "_" and the channel id to every album id, so "a,b" with channel "7" gives "a_7,b_7".
     * It returns null when either input is empty.
     */
    private String buildAreSubscribedItems(String albumids, String channelid) {
        if (StringUtils2.isEmpty(albumids) || StringUtils2.isEmpty(channelid)) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        // split drops trailing empty parts, so "a,b," still yields two ids. The index check adds a
        // comma only between entries, never after the last one.
        String[] idsArray = albumids.split(",");
        if (idsArray != null && idsArray.length > 0) {
            for (int i = 0; i < idsArray.length; i++) {
                ids.append(idsArray[i] + "_" + channelid);
                if (i < idsArray.length - 1) {
                    ids.append(",");
                }
            }
        }

        return ids.toString();
    }

    @Override
    public String buildRequestUrl(Context context, Object... stringArray) {
        if (StringUtils2.isEmptyArray(stringArray, 2)) {
            return "";
        }
        final String albumids = String.valueOf(stringArray[0]);
        final String channelid = String.valueOf(stringArray[1]);

        String url = "https://subscription.example/dingyue/api/areSubscribed.action" +
                "?authcookie=" + VipStatus.getAuthCookie() +
                "&agent_type=21" +
                "&items=" + buildAreSubscribedItems(albumids, channelid);
        url = CommonParamsBuilder.appendCommonParams(context, url, 0);
        return url;
    }
}
