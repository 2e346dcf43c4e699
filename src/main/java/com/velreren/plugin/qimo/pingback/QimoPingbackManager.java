/*
 * Turns a map of event values into a pingback URL for one of nine action ids and sends it through
 * QimoDeliverModuleHelper. Callers pass an action constant and a params map to deliverPingback.
 * Each case reads the keys it needs, builds the path and query, and then either adds one of the
 * two shared parameter sets or sends the URL as built. A push source set through setPushSource is
 * static state. It is appended to the push success and push failure URLs until it is replaced.
 */
package com.velreren.plugin.qimo.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.plugin.qimo.DebugLog;

import java.util.HashMap;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class QimoPingbackManager {

    public static final String TAG = "QimoPingbackManager";
    /**
     * Action ids accepted by deliverPingback; any other value is only logged as an error.
     */
    public static final int ACTION_QIMO_DELIVER_PUSHSUCCESS = 1;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDSEND = 2;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDDEVICE = 3;
    public static final int ACTION_QIMO_PINGBACK_R4634 = 4;
    public static final int ACTION_QIMO_SEARCH_DEVICE_PINGBACK = 5;
    public static final int ACTION_QIMO_MANUAL_ADD_DONGLE_PINGBACK = 6;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERSUCCESS = 7;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERFAILED = 8;
    public static final int ACTION_QIMO_PINGBACK_MOJING = 9;

    /**
     * Shared by all calls until setPushSource replaces it; while it is null, the pushsource
     * parameter is left out.
     */
    private static String sPushSource = null;//推送来源
    private static final String PINGBACK_ADDR = "http://msg.pingback.example/v5";



    public static void deliverPingback(int actionId, HashMap<String, String> params) {
        // An empty map returns before the switch, so no pingback is sent for any action.
        if (params.isEmpty()) {//判空
            return;
        }
        DebugLog.d(TAG, "QimoPingbackManager # pushSuccess ");
        String pingbackUrl = "";
        switch (actionId) {
            case ACTION_QIMO_DELIVER_PUSHSUCCESS:
                // ms defaults to 0 when missing or empty and is sent in whole seconds as tm1, e.g.
                // 2500 gives 2; a non-numeric value makes parseInt throw NumberFormatException.
                int ms = Integer.parseInt(TextUtils.isEmpty(params.get("ms")) ? "0" : params.get("ms"));
                String aid = params.get("aid");
                String tid = params.get("tid");
                String type = params.get("type");
                String deviceType = params.get("psdetp");
                String xytp = params.get("xytp");
                String ma = params.get("ma");
                String na = params.get("na");
                String deviceVersion = params.get("deviceversion");
                String stream = params.get("stream");
                String hu = QimoPingbackUtils.getHu();
                String qimoNum = params.get("qimoNum");
                String dlnaNum = params.get("dlnaNum");
                String foundTime = params.get("foundTm");

                // With no type in the map, the player module is asked for one. The value is
                // fetched a second time for the cast, and a non-String result leaves type empty.
                if (TextUtils.isEmpty(type)) {
                    String typeTemp = "";
                    ICommunication content = ModuleManager.getInstance().getPlayerModule();
                    if (content.getDataFromHostProcessModule(PlayerExBean.obtain(509)) instanceof String) {
                        typeTemp = (String)content.getDataFromHostProcessModule(PlayerExBean.obtain(509));
                    }
                    type = typeTemp;
                }
                StringBuilder sbPushSuccess = new StringBuilder(PINGBACK_ADDR);
                // Keys absent from the map are written by StringBuilder as the text null.
                sbPushSuccess.append("/mbd/sjzs?")
                        .append("t=").append("2ndscreen_050909")
                        .append("&action=").append("3")
                        .append("&hu=").append(hu)
                        .append("&result=0")
                        .append("&xytp=").append(xytp)
                        .append("&psdetp=").append(deviceType)
                        .append("&aid=").append(aid)
                        .append("&qpid=").append(tid)
                        .append("&type=").append(type)
                        .append("&ec=").append("")
                        .append("&ecd=").append("")
                        .append("&ma=").append(ma)
                        .append("&na=").append(na)
                        .append("&deviceversion=").append(deviceVersion)
                        .append("&stream=").append(stream)
                        .append("&tm1=").append(ms / 1000);
                // pushsource is appended only after setPushSource has stored a non-null value.
                if (sPushSource != null) {
                    sbPushSuccess.append("&pushsource=").append(sPushSource);
                }
                if (!TextUtils.isEmpty(qimoNum))
                    sbPushSuccess.append("&qimoNum=").append(qimoNum);
                if (!TextUtils.isEmpty(qimoNum))
                    sbPushSuccess.append("&dlnaNum=").append(dlnaNum);
                if (!TextUtils.isEmpty(qimoNum))
                    sbPushSuccess.append("&foundTm=").append(foundTime);
                pingbackUrl = sbPushSuccess.toString();
                DebugLog.d(TAG, "deliver PushSuccessSend: " + pingbackUrl);
                // The URL already contains a ?, so hashmapToUrl joins the broad public parameters
                // with &.
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl);
                break;
            case ACTION_QIMO_DELIVER_PUSHFAILEDSEND:
                // ms and errorcode both default to 0 when empty. errorcode is sent as ecd, while
                // ec is fixed at 2 for this kind of failure.
                int ms1= Integer.parseInt(TextUtils.isEmpty(params.get("ms")) ? "0" : params.get("ms"));
                int errorcode = Integer.parseInt(TextUtils.isEmpty(params.get("errorcode")) ? "0" : params.get("errorcode"));
                String errordesc = params.get("errordesc");
                String ucd = params.get("ucd");
                String upnpdesc = params.get("upnpdesc");
                String na1 = params.get("na");
                String ma1 = params.get("ma");
                String aid1 = params.get("aid");
                String tid1 = params.get("tid");
                String type1 = params.get("type");
                String deviceType1 = params.get("psdetp");
                String xytp1 = params.get("xytp");
                String deviceVersion1 = params.get("deviceversion");
                String stream1 = params.get("stream");
                String hu1 = QimoPingbackUtils.getHu();

                // Same player-module fallback for type as in the push success case.
                if (TextUtils.isEmpty(type1)) {
                    String type1Temp = "";
                    ICommunication content = ModuleManager.getInstance().getPlayerModule();
                    if (content.getDataFromHostProcessModule(PlayerExBean.obtain(509)) instanceof String) {
                        type1Temp = (String)content.getDataFromHostProcessModule(PlayerExBean.obtain(509));
                    }
                    type1 = type1Temp;
                }

                StringBuilder sbPushFail = new StringBuilder(PINGBACK_ADDR);
                sbPushFail.append("/mbd/sjzs?")
                        .append("t=").append("2ndscreen_050909")
                        .append("&action=").append("3")
                        .append("&hu=").append(hu1)
                        .append("&result=1")
                        .append("&ec=2")
                        .append("&ecd=").append(errorcode) //错误码
                        .append("&errordesc=").append(errordesc)
                        .append("&ucd=").append(ucd)
                        .append("&upnpdesc=").append(upnpdesc)
                        .append("&na=").append(na1)
                        .append("&ma=").append(ma1)
                        .append("&xytp=").append(xytp1)
                        .append("&psdetp=").append(deviceType1)
                        .append("&aid=").append(aid1)
                        .append("&qpid=").append(tid1)
                        .append("&type=").append(type1)
                        .append("&deviceversion=").append(deviceVersion1)
                        .append("&stream=").append(stream1)
                        .append("&tm1=").append(ms1 / 1000);
                if (sPushSource != null) {
                    sbPushFail.append("&pushsource=").append(sPushSource);
                }
                pingbackUrl = sbPushFail.toString();
                DebugLog.d(TAG, "deliver PushFailSend: " + pingbackUrl);
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl);
                break;
            case ACTION_QIMO_DELIVER_PUSHFAILEDDEVICE:
                String deviceType2 = params.get("psdetp");
                String xytp2 = params.get("xytp");
                // A device failure is sent as result=1 with ec=4 and empty na, ma and tm1. It
                // carries only the protocol and device type from the map.
                pingbackUrl = "http://msg.pingback.example/v5/mbd/sjzs?result=1&ec=4&ecd=&na=&ma=&xytp=" + xytp2 + "&psdetp=" + deviceType2 + "&tm1=";
                DebugLog.d(TAG, "deliver PushFailDevice: " + pingbackUrl);
                // true selects the push parameter set, which adds action=3 and the MAC-based u.
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl, true);
                break;
            case ACTION_QIMO_PINGBACK_R4634:
                String time = params.get("spent");
                // spent has no default, so a missing or non-numeric value throws
                // NumberFormatException. It is sent in seconds as a float, e.g. 1500 gives 1.5.
                long spent = Long.parseLong(time);
                pingbackUrl = "http://msg.pingback.example/yb?" + "t=11"
                        + "&ct=" + "16040701_smpush"
                        + "&pf=3"
                        + "&f=39"
                        + "&p1=" + "222"
                        + "&qyidv2=" + QimoPingbackUtils.getQyIdV2(QyContext.sAppContext)
                        + "&tm=" + ((float) spent / 1000);
                DebugLog.d(TAG, "deliver Pingback R4634: " + pingbackUrl);
                // Sent as built, with no public parameters added.
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(pingbackUrl);
                break;
            case ACTION_QIMO_SEARCH_DEVICE_PINGBACK:
                String searchFialedStr = params.get("searchFailedStr");
                // searchFailedStr has to be a complete query string already, because it becomes
                // the whole query after tpss?.
                pingbackUrl = PINGBACK_ADDR + "/mbd/tpss?" + searchFialedStr;
                DebugLog.d(TAG, "deliver Search Device Pingback: " + pingbackUrl);
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl);
                break;
            case ACTION_QIMO_MANUAL_ADD_DONGLE_PINGBACK:
                String rseat = params.get("rseat");
                String mcnt = TextUtils.isEmpty(params.get("mcnt")) ? "" : params.get("mcnt");
                // A missing mcnt becomes empty, while rseat is appended as it stands; t is fixed
                // at 20.
                pingbackUrl = PINGBACK_ADDR + "/alt/act?" + "rseat=" + rseat + "&mcnt=" + mcnt + "&t=20";
                DebugLog.d(TAG, "deliver Add Dongle: " + pingbackUrl);
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl);
                break;
            case ACTION_QIMO_DELIVER_CONTROLLERSUCCESS:
                String deviceType3 = params.get("psdetp");
                // Controller success and failure differ only in result, 0 or 1, and both send an
                // empty ec.
                pingbackUrl = "http://msg.pingback.example/v5/mbd/sjzs?result=0&ec=&psdetp=" + deviceType3;
                DebugLog.d(TAG, "deliver ControllerSuccess: " + pingbackUrl);
                // false selects the non-push parameter set, which adds action=4.
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl, false);
                break;
            case ACTION_QIMO_DELIVER_CONTROLLERFAILED:
                String deviceType4 = params.get("psdetp");
                pingbackUrl = "http://msg.pingback.example/v5/mbd/sjzs?result=1&ec=&psdetp=" + deviceType4;
                DebugLog.d(TAG, "deliver ControllerFailed: " + pingbackUrl);
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(QyContext.sAppContext, pingbackUrl, false);
                break;
            //魔镜打点
            case ACTION_QIMO_PINGBACK_MOJING:
                String rseat1 = params.get("rseat");
                String block = params.get("block");
                String t = params.get("t");
                String rpage = params.get("rpage");
                // Field names sent with empty values, so the query carries all thirteen, e.g.
                // &c1=&s2=&s3= and so on.
                String[] args = new String[]{
                        "c1",
                        "s2",
                        "s3",
                        "position",
                        "purl",
                        "s4",
                        "qpid",
                        "mcnt",
                        "aid",
                        "rclktp",
                        "rtype",
                        "batch",
                        "ext"
                };

                String hu2 = QimoPingbackUtils.getHu();
                ICommunication cooperation = ModuleManager.getInstance().getPassportModule();
                // User info comes from the passport module; pu stays empty when it has no login
                // response.
                UserInfo userInfo = (UserInfo) cooperation.getDataFromModule(PassportExBean.obtain(101));
                Context context = QyContext.sAppContext;
                StringBuilder sb = new StringBuilder(PINGBACK_ADDR);
                // This URL builds its own common fields, such as p1, u, pu, v, mkey and qyidv2,
                // instead of taking a public parameter set. stime is the send time in
                // milliseconds.
                sb.append("/alt/act")
                        .append(ApkInfoUtil.isQiyiHdPackage(context) ? "?p1=2_21_212" : "?p1=2_22_222")
                        .append("&u=").append(StringUtils.encoding(QimoPingbackUtils.getQyId(context)))
                        .append("&pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId())
                        .append("&v=").append(QyContext.getClientVersion(context))
                        .append("&de=").append(QimoPingbackUtils.getSid(context))
                        .append("&hu=").append(hu2)
                        .append("&bstp=").append(0)
                        .append("&mkey=").append(QyContext.getAppChannelKey())
                        .append("&stime=").append(System.currentTimeMillis())
                        .append("&mod=").append(QimoPingbackUtils.getMod(context))
                        .append("&t=").append(TextUtils.isEmpty(t) ? "" : t)
                        .append("&rpage=").append(TextUtils.isEmpty(rpage) ? "" : rpage)
                        .append("&qyidv2=").append(QimoPingbackUtils.getQyIdV2(context))
                        .append("&rseat=").append(TextUtils.isEmpty(rseat1) ? "" : rseat1)
                        .append("&block=").append(TextUtils.isEmpty(block) ? "" : block);

                // Each name in args adds a key followed by = and no value.
                for(int i = 0, N = args.length; i < N; i++){
                    String arg = args[i];
                    sb.append("&").append(arg).append("=");
                }
                DebugLog.d(TAG, "deliver MoJing: " + sb);
                pingbackUrl = sb.toString();
                // Sent as built, because the common fields are already in the URL.
                QimoDeliverModuleHelper.deliverQimoPingbackUrl(pingbackUrl);
                break;
            default:
                DebugLog.e(TAG, "deliver ActionId is wrong");
                break;
        }
    }

    /**
     * The value applies to every later push success and push failure pingback until it is set
     * again, including to null.
     */
    public static void setPushSource(String source) {
        sPushSource = source;
    }
}
