/*
 * Builds the URL for a request that carries an aid, and checks response codes against a fixed set
 * of five. buildRequestUrl takes the aid from the first argument when it is a String, and
 * otherwise sends an empty aid. The auth token is added only when the user is logged in.
 */
package player.request;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashSet;
import java.util.Set;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

public class PlayerAtRequest extends PlayerRequestImpl {
    private static final Set<String> VALID_CODES;

    static {
        VALID_CODES = new HashSet<String>();
        VALID_CODES.add("Q00302");
        VALID_CODES.add("Q00304");
        VALID_CODES.add("Q00305");
        VALID_CODES.add("Q00310");
        VALID_CODES.add("Q00508");
    }

    /**
     * Exact, case-sensitive match; null gives false.
     */
    public static boolean isValidCode(String code) {
        return VALID_CODES.contains(code);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        String aid = "";
        if (!StringUtils2.isEmptyArray(objects, 1) && objects[0] instanceof String) {
            aid = (String) objects[0];
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.vip.example/services/at.action").append('?');
        sb.append("aid").append('=').append(aid).append('&');
        sb.append("cid").append('=').append("YOUR_CLIENT_ID").append('&');
        // A logged-out user still sends P00001, just with an empty value.
        String encodeStr = VipStatus.isLogin() ? VipStatus.getAuthToken() : "";
        sb.append("P00001").append('=').append(encodeStr);
        return sb.toString();
    }
}
