/*
 * Builds a request URL by appending a fixed sequence of query parameters to a static base address.
 * The user token, platform, client version, device id, language settings, device model, operator
 * and location are read from app-wide helpers each time a URL is built. The aid, tvId and pid
 * values come from the constructor. The first vararg becomes interfaceCode, and two optional
 * integer varargs can add content and payType.
 */
package player.module;

import android.content.Context;

import app.player.bridge.CommonParameterHelper;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import location.ClientTags;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

public class CouponRequest extends PlayerRequestImpl {
    /**
     * Every URL built by this class starts with this address, followed by '?' and the query
     * string.
     */
    private static String baseUrl = "https://act.vip.example/interact/api/v2/show";
    String aid;
    String tvId;
    String pid;

    /**
     * Stores the three identifiers that buildRequestUrl appends unchanged as aid, tv_id and pid. A
     * null value is appended as the text null.
     */
    public CouponRequest(String aid,String tvId, String pid){
        this.aid = aid;
        this.tvId = tvId;
        this.pid = pid;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // If this check on args fails, there is no interfaceCode to send, so an empty string is
        // returned instead of a partial URL.
        if (CollectionUtils.isEmpty(args, 1)) {
            return "";
        } else {
            String qyid = QyContextUtils.getPlatform(context);
            // Longitude and latitude default to empty strings. They are replaced only when
            // ClientTags returns exactly two entries, so a null or wrongly sized result still
            // produces empty longitude= and latitude= parameters.
            String[] geolocation = new String[]{"",""};
            String[] location = ClientTags.getLocation();
            if (location != null && location.length == 2) {
                geolocation = location;
            }
            // After the first pair, each parameter is appended in a fixed order as &name=value.
            // Only the model name is passed through StringUtils2.encode; the other values are
            // appended as they are.
            StringBuffer sb = new StringBuffer(baseUrl);
            sb.append('?');
            sb.append("P00001");
            sb.append('=');
            sb.append(VipStatus.getUserToken());
            sb.append('&');
            sb.append("interfaceCode");
            sb.append('=');
            sb.append(args[0]);
            sb.append('&');
            sb.append("platform");
            sb.append('=');
            sb.append(qyid);
            sb.append('&');
            sb.append("version");
            sb.append('=');
            sb.append(QyContext.getClientVersion(context));
            sb.append('&');
            sb.append("deviceID");
            sb.append('=');
            sb.append(QyContext.getQiyiId());
            sb.append('&');
            sb.append("app_lm");
            sb.append('=');
            sb.append(LanguageMode.getAppLm());
            sb.append('&');
            sb.append("lang");
            sb.append('=');
            sb.append(CommonParameterHelper.getLang4InteractShowReq());
            sb.append('&');
            sb.append("cellphoneModel");
            sb.append('=');
            String mode = StringUtils2.encode(DeviceUtil2.getModelName());
            sb.append(mode);
            sb.append('&');
            sb.append("phoneOperator");
            sb.append('=');
            sb.append(PlayerDeviceUtils.getOperatorType());
            sb.append('&');
            sb.append("longitude");
            sb.append('=');
            sb.append(geolocation[0]);
            sb.append('&');
            sb.append("latitude");
            sb.append('=');
            sb.append(geolocation[1]);
            sb.append('&');
            sb.append("aid");
            sb.append('=');
            sb.append(aid);
            sb.append('&');
            sb.append("tv_id");
            sb.append('=');
            sb.append(tvId);
            sb.append('&');
            sb.append("pid");
            sb.append('=');
            sb.append(pid);
            // These two parameters are optional. Each is appended only if it is an Integer of at
            // least 0. For example, args {"c", 2, -1} adds &content=2 and no payType, and a String
            // in either slot is skipped.
            if(!CollectionUtils.isEmpty(args, 3)){
                Object a1 = args[1];
                if(a1 instanceof Integer && ((Integer)a1).intValue() > -1){
                    sb.append('&');
                    sb.append("content");
                    sb.append('=');
                    sb.append(args[1]);
                }
                Object a2 = args[2];
                if(a2 instanceof Integer && ((Integer)a2).intValue() > -1){
                    sb.append('&');
                    sb.append("payType");
                    sb.append('=');
                    sb.append(args[2]);
                }
            }

            // Logs the complete URL under the PLAY_COUPONS tag before returning it.
            DebugLog.log("PLAY_COUPONS", "IfaceVipMarketing", "requestUrl = ", sb);

            return sb.toString();
        }
    }
}
