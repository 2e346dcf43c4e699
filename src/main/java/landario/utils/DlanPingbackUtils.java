/*
 * Builds analytics pingbacks as string maps and sends them through the Pingback library to one of
 * two endpoints chosen by PingbackUrlType. The field-based sendPingback puts common fields such as
 * a timestamp, type code and seat into a map and passes it to the map-based overload. That
 * overload picks the URL, handles the force_send flag and copies every remaining entry onto the
 * Pingback before sending it. deliverFirstDeviceFound maps a device type code to a report value,
 * and deliverDashRequestErr gathers error details plus the current push source and stream from
 * DlanPlayDataCenter.
 */
package landario.utils;

import com.velreren.baselib.utils.StringUtils;

import hessian.Qimo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

public class DlanPingbackUtils {
    public static final int TYPE_CLICK = 20;
    public static final int TYPE_AREA_SHOW = 21;
    public static final int TYPE_SHOW = 22;
    private static final String TAG = "DlanPingbackUtils";
    public static final String PLAYER_CAST_FIAL_PINGBACK_URL = "http://msg.qy.net/v5/mbd/sjzs?";
    public static final String PINGBACK_URL_ALT = "http://msg.qy.net/v5/alt/act?";

    /**
     * Has source retention only, so it has no effect at runtime; it marks int parameters such as
     * deliverDashRequestErr's type and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PingbackType {

    }
    /**
     * 搜索到第一个投屏设备的时候第一次上报Pingback
     *
     * @param device 第一个投屏设备的描述对象
     */
    public static void deliverFirstDeviceFound(QimoDevicesDesc device) {
        if (null == device) {
            DebugLog.w(TAG, "deliverFirstDeviceFound # device is null!");
            return;
        }
        String xytp = getXytpByDeviceType(device.type);
        // Sent to the CAST_ALT endpoint as an area-show event. The derived value is passed as
        // rpage, position is null and block is "srcDevice", and with no extra params no mcnt is
        // added.
        sendPingback(PingbackUrlType.CAST_ALT, TYPE_AREA_SHOW, null, xytp, "srcDevice", "");
    }

    /**
     * 根据设备类型获取上报的xytp
     */
    private static String getXytpByDeviceType(int deviceType) {
        // Several codes share one report value, for example types 1, 2 and 5 all give "5"; any
        // code not listed, such as 0, gives "-1".
        switch (deviceType) {
            case 1:
            case 2:
            case 5:
                return "5";
            case 3:
            case 6:
                return "6";
            case 4:
            case 9:
                return "7";
            case 7:
                return "3";
            case 8:
                return "8";
            default:
                return "-1";
        }
    }

    /***
     * 投屏请求失败的时候上报
     */
    public static void deliverDashRequestErr(@PingbackType int type, String errorCode, String errorDesc, String mac,
                                               String deviceName, Qimo targetVideo, String actionType, String openFailResult) {
        // Both stay empty strings when there is no data center or no current video. stream is
        // otherwise the current video's resolution converted by toOldNormalRate and turned into
        // text.
        String pushSource = "";
        String stream = "";
        DlanPlayDataCenter mDataCenter = DlanPlayDataCenter.getInstance();
        if (null != mDataCenter) {
            pushSource = mDataCenter.getPushSource();
            if (null != mDataCenter.getCurrentDlanVideo()) {
                stream = String.valueOf(DlanPlayDataCenter.toOldNormalRate(mDataCenter.getCurrentDlanVideo().getResolution()));
            }
        }
        // 错误上报
        HashMap<String, String> pingbackParams = new HashMap<String, String>();
        // HashMap keeps no insertion order, so the order in which these fields reach the Pingback
        // is unspecified.
        pingbackParams.put("xytp", "3");
        pingbackParams.put("psdetp", "2");
        pingbackParams.put("result", openFailResult);
        pingbackParams.put("ec", "1");
        pingbackParams.put("ecd", errorCode);
        pingbackParams.put("errordesc", errorDesc);
        pingbackParams.put("ma", mac);
        pingbackParams.put("na", deviceName);
        pingbackParams.put("type", targetVideo.getCtype());
        pingbackParams.put("aid", targetVideo.getAlbum_id());
        pingbackParams.put("qpid", targetVideo.getTv_id());
        pingbackParams.put("action", actionType);
        pingbackParams.put("t", "2ndscreen_050909");
        pingbackParams.put("pushsource", pushSource);
        pingbackParams.put("stream", stream);
        pingbackParams.put("tvType", "0");
        sendPingback(PingbackUrlType.CAST, pingbackParams);
    }

    /**
     * Copies every entry onto the Pingback through addParam, in HashMap iteration order; a null
     * Pingback or a null map makes this a no-op.
     */
    private static void paresePingbackMap(Pingback pingbackInstance,HashMap<String, String> pingbackParams){
        if(pingbackInstance == null){
            return;
        }
        if(pingbackParams == null){
            return;
        }
        Iterator<Map.Entry<String, String>> paramsIterator = pingbackParams.entrySet().iterator();
        while (paramsIterator.hasNext()) {
            Map.Entry<String, String> nameandKeyEntry = paramsIterator
                    .next();
            String key = nameandKeyEntry.getKey();
            String value = nameandKeyEntry.getValue();
            pingbackInstance.addParam(key, value);
        }
    }

    /**
     * t is stored as its decimal string, so TYPE_CLICK gives "20", and stime is the current epoch
     * milliseconds as text. position and block are added only when non-null, rpage only when
     * non-empty, and rseat is always put, even when it is null. Of the extra params, only the
     * first is used, as mcnt.
     */
    public static void sendPingback(PingbackUrlType type,int t, String position, String rpage, String block,
                                    String rseat, String... params) {
        HashMap<String, String> pingbackParams = new HashMap<String, String>();
        pingbackParams.put("stime", System.currentTimeMillis() + "");
        if (position != null) {
            pingbackParams.put("position", position);
        }
        if (rpage != null && !StringUtils.isEmpty(rpage)) {
            pingbackParams.put("rpage", rpage);
        }
        if (block != null) {
            pingbackParams.put("block", block);
        }
        pingbackParams.put("rseat", rseat);
        pingbackParams.put("t", t + "");
        if(params!=null&&params.length!=0){
            pingbackParams.put("mcnt",params[0]);
        }
        sendPingback(type,pingbackParams);
    }

    public static void sendPingback(PingbackUrlType type, HashMap<String, String> pingbackParams) {

        Pingback pingbackInstance = null;
        if (pingbackParams == null) {
            DebugLog.w(TAG, " sendPingback pingbackParams is null ");
            return;
        }

        // Endpoint is chosen by comparing ordinals: CAST_ALT uses PINGBACK_URL_ALT and CAST uses
        // PLAYER_CAST_FIAL_PINGBACK_URL.
        if(type != null){
            if(type.ordinal() == PingbackUrlType.CAST_ALT.ordinal()){
                pingbackInstance = Pingback.instantPingback().initUrl(PINGBACK_URL_ALT);
            }else if(type.ordinal() == PingbackUrlType.CAST.ordinal()){
                pingbackInstance = Pingback.instantPingback().initUrl(PLAYER_CAST_FIAL_PINGBACK_URL);
            }
        }

        // force_send is a control key, not a report field. Only the exact string "true" marks the
        // pingback as guaranteed, and the key is then removed from the caller's own map before
        // copying, so it is never sent as a parameter.
        if (pingbackParams.containsKey("force_send")) {
            String forceSendStr = pingbackParams.get("force_send");
            if (!StringUtils.isEmptyStr(forceSendStr)) {
                if (forceSendStr.equals("true")) {
                    pingbackInstance.setGuaranteed(true);
                }
            }
            pingbackParams.remove("force_send");
        }
        paresePingbackMap(pingbackInstance, pingbackParams);
        pingbackInstance.send();
    }

    /**
     * Each constant selects one base URL in the map-based sendPingback.
     */
    public enum PingbackUrlType {
        CAST_ALT,

        CAST;
    }
}
