/*
 * Builds analytics pingbacks and sends them out. Most senders fill a fresh ClickPingbackStatistics
 * with t, rpage, block, rseat and at most one or two extra fields, then pass it to the
 * MessageDelivery singleton through deliverClickPingback. sendToALTPingback does the same with a
 * ClickPingbackNewStatistics. Push reports fill a PushPingbackStatistics whose action and page
 * fields depend on the PushType. Two methods skip the beans, build a query URL by hand and send it
 * through Pingback.instantPingback with default parameters turned off. The class keeps no mutable
 * state; its constants are the block, rpage and rseat values that callers pass in.
 */
package org.velreren.android.video;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.PushPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class PingbackTool {
    /**
     * Values for the block field. They are passed as the block argument of the senders below.
     */
    public static final String BLOCK_IMEI_SHOW = "IMEI_show";
    public static final String BLOCK_VIP = "coupon_notice";
    public static final String BLOCK_TOP_NAVIGATION_BAR = "top_navigation_bar";
    public static final String BLOCK_TOP_NAVIGATION_BAR_PPS = "top_navigation";
    public static final String BLOCK_DOWNLOAD_RED_INVISIBLE = "navigation_downloadnored";
    public static final String BLOCK_DOWNLOAD_RED_VISIBLE = "navigation_downloadred";

    /**
     * Values for the rpage field, which names the page a pingback is reported for.
     */
    public static final String RPAGE_QR = "stage_my_QR";
    public static final String RPAGE_ACCOU_INFO = "stage_accou_infro";
    public static final String RPAGE_SET_ACCOU = "stage_set_accou";
    public static final String RPAGE_MY_UPLOAD = "stage_my_upload";
    public static final String RPAGE_FRONT_SCAN = "front_scan";
    public static final String RPAGE_FRONT_UPLOAD = "front_upload";
    public static final String RPAGE_NEAR_BY = "nearby_GPS";
    public static final String RPAGE_LIVE_CENTER = "live_center";
    public static final String RPAGE_PROP_SHOP_SHOW = "ppbuyeqpmnt";
    public static final String RPAGE_PUSH_APPSTORE_ACTIVITY = "051228_push";
    public static final String RPAGE_VIP_HOME = "vip_home.suggest";
    public static final String RPAGE_PPS_HOME = "pps_home";
    public static final String RPAGE_OFFLINE = "stage_offline";
    public static final String RPAGE_START_ON = "start_on";
    public static final String RPAGE_HOME_CHANNEL_34 = "category_home_cid_34";

    /**
     * Values for the rseat field, which names the control or choice on a page.
     */
    public static final String RSEAT_PLAYRECORD = "top_navigation_playrecord";
    public static final String RSEAT_STAGE_ACCEPT = "stage_accept";
    public static final String RSEAT_STAGE_REJECT = "stage_reject";
    public static final String RSEAT_STAGE_REJECT_PERM = "stage_ rejperm";
    public static final String RSEAT_CAMA_ACCEPT = "camera_accept";
    public static final String RSEAT_CAMA_REJ = "camera_reject";
    public static final String RSEAT_CAMA_REJ_PERM = "camera_rejperm";
    public static final String RSEAT_LIVE_CENTER = "top_navigation_livecenter_live";
    public static final String RSEAT_LIVE_CENTER_WL = "livechannel_wyzb_wl";
    public static final String RSEAT_GPS_ACCEPT = "nearby_GPS_accept";
    public static final String RSEAT_GPS_REJECT = "nearby_GPS_reject";
    public static final String RSEAT_GPS_REJECT_PERM = "nearby_GPS_rejperm";
    public static final String RSEAT_IMG_SEARCH = "image_search_click";
    public static final String RSEAT_SCAN = "top_navigation_saoyisao";
    public static final String RSEAT_SEARCH = "top_navigation_search";
    public static final String RSEAT_IMEI_ACCEPT = "IMEI_permissions_accept";
    public static final String RSEAT_IMEI_REJECT = "IMEI_permissions_reject";
    public static final String RSEAT_IMEI_REJECTM = "IMEI_permissions_rejperm";
    public static final String RSEAT_VIP_COUPON_USE = "coupon_notice_use";
    public static final String RSEAT_VIP_COUPON_NOTICE_CLOSE = "coupon_notice_close";

    public static final String RSEAT_PULS = "top_navigation_plus";
    public static final String RSEAT_LIVE = "top_navigation_add_live";
    public static final String RSEAT_LIVE_CENTER_NOMAL = "livechannel_wyzb";
    public static final String RSEAT_TRANSFER = "top_plus_chuanpian";
    public static final String RSEAT_UGC = "top_navigation_wp";

    public static final String RSEAT_DOWNLOADRED = "top_navigation_download";
    public static final String RSEAT_UPLOAD = "top_navigation_upload";
    public static final String RSEAT_SMALL_VIDEO = "smallvideo_paishe";
    /**
     * Holds the same value as RSEAT_SMALL_VIDEO, so either constant produces an identical
     * pingback.
     */
    public static final String RSEAT_SMALLVIDEO_PAISHE = "smallvideo_paishe";

    //一级类型：client
    public static final String PINGBACK_T_CLICK = "20";
    /*
     * t=21表示展示时的pingback
     */
    public static final String PINGBACK_T_SHOW = "21";
    /** PINGBACK-ARRIVE **/
    public static final String ACTION_ARRIV_PUSH = "arrivpush";

    /**
     * Log tag for the DebugLog calls in this class.
     */
    private static final String TAG = "PingbackTool";

    /**
     * Passes the bean to MessageDelivery unchanged. Every ClickPingbackStatistics sender in this
     * class goes through here, and so does the share click in the web delegate.
     */
    public static void deliverClickPingback(Context context, ClickPingbackStatistics clickPingbackStatistics) {
        MessageDelivery.getInstance().deliver(context, clickPingbackStatistics);
    }

    /**
     * Counterpart for the new-format bean. In this class only sendToALTPingback routes through it.
     */
    public static void deliverClickPingbackNew(Context context, ClickPingbackNewStatistics clickPingbackStatistics) {
        MessageDelivery.getInstance().deliver(context, clickPingbackStatistics);
    }

    /**
     * @param id 第几条消息发了通知
     */
    public static void sendPaoPaoBillboardPingback(int id) {
        // With id 3 the value is "push_topstar_3". It is appended as the s2 query value.
        String pingbackSubString = "push_topstar_" + id;
        // disableDefaultParams keeps the request to the keys written into the URL.
        Pingback.instantPingback().initUrl("http://stats.example/pop?t=505231_1&s1=yunpush&s2=" + pingbackSubString).disableDefaultParams().send();
    }

    /**
     * 手机设备权限Feature Pingback发送
     */
    public static void sendPermissionPingback(Context context, String rpage, String rseat) {
        DebugLog.d(TAG, "sendPermissionPingback ,rpage=", rpage, ",rseat = ", rseat);
        // Fixes t to the click type and sends an empty block. The permission page and seat
        // constants above supply rpage and rseat.
        sendPingback(context, PINGBACK_T_CLICK, rpage, "", rseat);
    }

    /**
     * 点击发送pingback
     *
     * @param t     t参数
     * @param rpage rpage参数
     * @param block block参数
     * @param rseat rseat参数
     * @param aid   albumId
     */
    public static void sendPingback(Context context, String t, String rpage, String block, String rseat, String aid) {
        // The log leaves out aid.
        DebugLog.d(TAG, "sendPingback,t=", t, ",rpage=", rpage, ",block = ", block, ",rseat = ", rseat);
        // A new bean is made on every call, so any field not set here keeps the bean's own
        // default.
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        clickPingbackStatistics.aid = aid;
        deliverClickPingback(context, clickPingbackStatistics);
    }

    public static void sendPingback(Context context, String t, String rpage, String block, String rseat) {
        // Sends an empty string as aid.
        sendPingback(context, t, rpage, block, rseat, "");
    }

    /**
     * Sets qpid and rclktp in place of aid, so aid stays at its default.
     */
    public static void sendPingback(Context context, String t, String rpage, String block, String rseat, String qpid, String rclktp) {
        DebugLog.d(TAG, "sendPingback,t=", t, ",rpage=", rpage, ",block = ", block, ",rseat = ", rseat);
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        clickPingbackStatistics.qpid = qpid;
        clickPingbackStatistics.rclktp = rclktp;
        deliverClickPingback(context, clickPingbackStatistics);
    }

    /**
     * 点击发送pingback, 带fc
     *
     * @param t     t参数
     * @param rpage rpage参数
     * @param block block参数
     * @param rseat rseat参数
     * @param fc    fc
     */
    public static void sendPingbackFc(Context context, String t, String rpage, String block, String rseat, String fc) {
        // Unlike sendPingback this logs nothing. The extra value goes into the upper-case FC
        // field.
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        clickPingbackStatistics.FC = fc;
        deliverClickPingback(context, clickPingbackStatistics);
    }

    /**
     * 点击发送pingback, 带mcnt
     *
     * @param t     t参数
     * @param rpage rpage参数
     * @param block block参数
     * @param rseat rseat参数
     * @param mcnt  mcnt参数
     */
    public static void sendPingbackMcnt(Context context, String t, String rpage, String block, String rseat, String mcnt) {
        // Same four core fields as sendPingbackFc. Only the extra field differs: here it is mcnt.
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        clickPingbackStatistics.mcnt = mcnt;
        deliverClickPingback(context, clickPingbackStatistics);
    }

    /**
     * 点击发送pingback, 带p2
     *
     * @param t     t参数
     * @param rpage rpage参数
     * @param block block参数
     * @param rseat rseat参数
     * @param p2    p2参数
     */
    public static void sendPingbackP2(Context context, String t, String rpage, String block, String rseat, String p2) {
        // Same pattern, with p2 as the extra field.
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        clickPingbackStatistics.p2 = p2;
        deliverClickPingback(context, clickPingbackStatistics);
    }

    /**
     * 点击发送pingback, 带rtime
     *
     * @param t     t参数
     * @param rpage rpage参数
     * @param block block参数
     * @param rseat rseat参数
     * @param rtime rtime
     */
    public static void sendPingbackRtime(Context context, String t, String rpage, String block, String rseat, String rtime) {
        // Same pattern, with rtime as the extra field.
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        clickPingbackStatistics.rtime = rtime;
        deliverClickPingback(context, clickPingbackStatistics);
    }

    /**
     * Selects which action, rpage, block and rseat combination sendPushAppstorActivityPingback
     * fills in.
     */
    public enum PushType {
        Arrive,
        Show,
        Click
    }

    public static void sendPushAppstorActivityPingback(Context context, PushType type, String qpId) {
        DebugLog.d(TAG, "sendPushAppstorActivityPingback  ,type = ", type, "qpId = ", qpId);
        PushPingbackStatistics pbStatistics = new PushPingbackStatistics();
        pbStatistics.qpid = qpId;
        // u is the device IMEI read through QyContext.
        pbStatistics.u = QyContext.getIMEI(context);
        // Any exception in this call chain is caught and printed. For example, a null login
        // response throws NullPointerException at getUserId. pu then stays unset and the pingback
        // is still delivered.
        try {
            pbStatistics.pu = ((UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101))).getLoginResponse().getUserId();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        // Arrive sets only the action. Show keeps the arrive action and sets both rpage and block
        // to RPAGE_PUSH_APPSTORE_ACTIVITY. Click sets action "click", the same rpage and block,
        // and rseat "push".
        switch (type) {
            case Arrive:
                pbStatistics.action = ACTION_ARRIV_PUSH;
                break;
            case Show:
                pbStatistics.action = ACTION_ARRIV_PUSH;
                pbStatistics.rpage = RPAGE_PUSH_APPSTORE_ACTIVITY;
                pbStatistics.block = RPAGE_PUSH_APPSTORE_ACTIVITY;
                break;
            case Click:
                pbStatistics.action = "click";
                pbStatistics.rpage = RPAGE_PUSH_APPSTORE_ACTIVITY;
                pbStatistics.block = RPAGE_PUSH_APPSTORE_ACTIVITY;
                pbStatistics.rseat = "push";
                break;
        }

        MessageDelivery.getInstance().deliver(context, pbStatistics);
    }

    public static void sendPingbackVipsPages(Context context, String block, String rpage, String rseat, String vFv, String t) {
        // Each key is written as "key=value&" in a fixed order; the last key, v_fv, has no
        // trailing "&".
        StringBuilder sb = new StringBuilder("http://stats.example/v5/alt/act?");
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // For t="21" the query starts "t=21&bstp=0&p1=...". position is sent with an empty value.
        // p1 depends on the package check. u is the encoded id. pu is empty when there is no login
        // response. stime is the current time in milliseconds.
        sb.append("t=").append(t).append("&")
                .append("bstp=").append("0").append("&")
                .append("p1=").append(ApkInfoUtil.isQiyiPackage(context) ? "2_22_222" : "202_22_222").append("&")
                .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
                .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
                .append("v=").append(QyContext.getClientVersion(context)).append("&")
                .append("mkey=").append(AppConstants.param_mkey_phone).append("&")
                .append("rseat=").append(rseat).append("&")
                .append("block=").append(block).append("&")
                .append("position=").append("&")
                .append("rpage=").append(rpage).append("&")
                .append("stime=").append(System.currentTimeMillis()).append("&")
                .append("de=").append(QyContext.getSid()).append("&")
                .append("hu=").append(PingbackParameters.getHu()).append("&")
                .append("qyidv2=").append(QyContext.getQiyiIdV2(QyContext.sAppContext)).append("&")
                .append("mod=").append(PingbackParameters.getMod()).append("&")
                .append("v_fv=").append(vFv);

        // Default parameters are turned off so that only the keys above are sent.
        Pingback.instantPingback().initUrl(sb.toString()).disableDefaultParams().send();

    }

    /**
     * Carries the same four fields as sendPingback but in the new-format bean. Its log line uses
     * the sendPingback label.
     */
    public static void sendToALTPingback(Context context, String t, String rpage, String block, String rseat) {
        DebugLog.d(TAG, "sendPingback,t=", t, ",rpage=", rpage, ",block = ", block, ",rseat = ", rseat);
        ClickPingbackNewStatistics clickPingbackStatistics = new ClickPingbackNewStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        clickPingbackStatistics.rseat = rseat;
        deliverClickPingbackNew(context, clickPingbackStatistics);
    }
}
