/*
 * Builds pingback parameters for the offline-download entry and stream-choice screens and hands
 * them to the PlayerPingbackController singleton. Each method first returns without sending
 * anything when the Context is null. It then maps the int playerType (EVENT_HALF_PLY to
 * EVENT_DOWNLOAD_VIEW) to an rpage key and, where there is one, maps an int event to an rseat or
 * block key through switch tables. Three methods fill a HashMap with t=20 and only the non-empty
 * keys, then send it as LONGYUAN_ALT. The other three pass the chosen strings straight to
 * dedicated controller calls. No state is kept between calls.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;

import java.util.HashMap;

import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 用来控制打点的播放控制管理类
 */
public class PlayerDeliverHelper
{

    public static final String TAG = "PlayerDeliverHelper";

    /** 打点的半屏扳播rpage */
    public static final String KEY_HALF_PLY = "half_ply";
    public static final String KEY_FULL_PLY = "full_ply";
    public static final String KEY_SEARCH_RST = "search_rst";
    public static final String KEY_DOWNLOAD_VIEW = "download_view";

    /** 打点的事件*/
    public static final int EVENT_HALF_PLY = 1;
    /**
     * Together with EVENT_HALF_PLY, these are the playerType values each method's first switch
     * turns into the matching rpage key; any other value leaves rpage empty.
     */
    public static final int EVENT_FULL_PLY = 2;
    public static final int EVENT_SEARCH_RST = 3;
    public static final int EVENT_DOWNLOAD_VIEW = 4;

    /** *rseat */
    public static final String KEY_LXGLRK_R = "lxglrk_r";
    public static final String KEY_LXGLRK_BAR = "lxglrk_bar";
    public static final String KEY_LXGLRK_ZZHC = "lxglrk_zzhc";
    public static final String KEY_LXGLRK_WJJ = "lxglrk_wjj";
    public static final String PINGBACK_HALF_CAOZUOLAN = "half_caozuolan";
    public static final String RSEAT_DOWNLOAD_ENTRANCE_VIP = "download_entrance_vip";
    public static final String PINGBACK_DOWNLOAD_ENTRANCE = "download_entrance";

    /** *打点的rseat对应的事件 */
    public static final int EVENT_LXGLRK_R = 18;
    /**
     * Values 18 to 21 are matched only by the event switch of
     * deliverDownloadEntranceEventForClick2.
     */
    public static final int EVENT_LXGLRK_BAR = 19;
    public static final int EVENT_LXGLRK_ZZHC = 20;
    public static final int EVENT_LXGLRK_WJJ = 21;

    /** *打点的多剧集的某一个码流 */
    public static final String KEY_DOWNLOAD_1080P = "download_1080P";
    /**
     * Each plain key is used by the multi-episode click and the display pingback, and its _dsp
     * partner by the single-episode click.
     */
    public static final String KEY_DOWNLOAD_1080P_DSP = "download_1080P_dsp";
    public static final String KEY_DOWNLOAD_720P = "download_720P";
    public static final String KEY_DOWNLOAD_720P_DSP = "download_720P_dsp";
    public static final String KEY_DOWNLOAD_GQ = "download_gq";
    public static final String KEY_DOWNLOAD_GQ_DSP = "download_gq_dsp";
    public static final String KEY_DOWNLOAD_LC = "download_lc";
    public static final String KEY_DOWNLOAD_LC_DSP = "download_lc_dsp";
    public static final String KEY_DOWNLOAD_JS = "download_js";
    public static final String KEY_DOWNLOAD_JS_DSP = "download_js_dsp";
    public static final String KEY_DOWNLOAD_STREAM = "download_stream";
    public static final String KEY_DOWNLOAD_SELECT = "download_select";
    public static final String KEY_DOWNLOAD_SELECT_DSP = "download_select_dsp";

    /** *添加离线任务个数的参数名 */
    public static final String PINGBACK_DOWNLOAD_VIDEONUMBER = "download_VideoNumber";

    /**
     * 离线添加页面调起入口的展现统计<br/>
     * t=20, rpage=入口页面, block=入口区域, rseat=download_entrance, qpid=albumId
     */
    public static void deliverDownloadAddEvent(Context context, int playerType, String albumId, boolean isHalfCaozuolan)
    {
        // A null Context sends nothing; beyond this check the Context is not used in this method.
        if (null == context)
        {
            return;
        }

        DebugLog.log(TAG, "*****展现pingback--离线添加页面的调起入口统计*****");

        // Both keys start empty so that an unmatched switch case leaves the matching field out of
        // the map.
        String rpageKey = "";
        String rseatKey = "";
        // Only the half-screen case with isHalfCaozuolan set and the full-screen case pick a block
        // value. Search, download-view and unknown types leave it empty, so no block is sent for
        // them.
        switch (playerType)
        {
        case EVENT_HALF_PLY://竖ply
            rpageKey = KEY_HALF_PLY;
            if(isHalfCaozuolan)
                rseatKey = PINGBACK_HALF_CAOZUOLAN;
            break;

        case EVENT_FULL_PLY://横ply
            rpageKey = KEY_FULL_PLY;
            rseatKey = PINGBACK_DOWNLOAD_ENTRANCE;
            break;

        case EVENT_SEARCH_RST://搜索结果页
            rpageKey = KEY_SEARCH_RST;
            break;

        case EVENT_DOWNLOAD_VIEW://离线观看列表itw
            rpageKey = KEY_DOWNLOAD_VIEW;
            break;

        // An unknown playerType keeps rpageKey empty, and the rpage entry is then left out of the
        // map below.
        default:
            DebugLog.log(TAG, "exception");
            break;
        }

        DebugLog.log(TAG, "rpage = ", rpageKey);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t", "20");

        if (!TextUtils.isEmpty(rpageKey))
        {
            map.put("rpage", rpageKey);
        }

        if (!TextUtils.isEmpty(rseatKey))
        {
            // The key chosen above is sent as block, not as rseat; for example, playerType 2 gives
            // block=download_entrance.
            map.put("block", rseatKey);
        }

        // rseat is download_entrance for every playerType, so pages differ only in rpage and
        // block.
        map.put("rseat", PINGBACK_DOWNLOAD_ENTRANCE);

        // TextUtils.isEmpty is true for null as well as "", so a missing albumId omits qpid
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(albumId))
        {
            map.put("qpid", albumId);
        }

        // For example, (context, 2, "123", false) sends t=20, rpage=full_ply,
        // block=download_entrance, rseat=download_entrance and qpid=123.
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * 离线入口点击统计（带albumid）
     *
     */
    public static void deliverDownloadEntranceEventForClick2(Context context, int playerType, int event, String albumid)
    {
        if (null == context)
        {
            return;
        }
        DebugLog.log(TAG, "*****点击pingback--离线观看入口2 with qpid*****");

        String rpageKey = "";
        String rseatKey = "";
        // Unlike the other methods, EVENT_DOWNLOAD_VIEW has no case here, so it falls to the
        // default and no rpage is sent.
        switch (playerType)
        {
        case EVENT_HALF_PLY:// 竖ply
            rpageKey = KEY_HALF_PLY;
            break;
        case EVENT_FULL_PLY:// 横ply
            rpageKey = KEY_FULL_PLY;
            break;
        case EVENT_SEARCH_RST:// 搜索结果页
            rpageKey = KEY_SEARCH_RST;
            break;
        default:
            DebugLog.log(TAG, "rpage error");
            break;
        }

        // Only events 18 to 21 set an rseat; any other value leaves rseat out of the map, while
        // rpage and qpid are still sent.
        switch (event)
        {
        case EVENT_LXGLRK_R:// 缓存图标
            rseatKey = KEY_LXGLRK_R;
            break;
        case EVENT_LXGLRK_BAR:// 长条
            rseatKey = KEY_LXGLRK_BAR;
            break;
        case EVENT_LXGLRK_ZZHC:// 正在缓存提示区域
            rseatKey = KEY_LXGLRK_ZZHC;
            break;
        case EVENT_LXGLRK_WJJ:
            rseatKey = KEY_LXGLRK_WJJ;
            break;
        default:
            DebugLog.log(TAG, "rseat error");
            break;
        }

        DebugLog.log(TAG, "rpage = ", rpageKey);
        DebugLog.log(TAG, "rseat = ", rseatKey);
        DebugLog.log(TAG, "qpid = ", albumid);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t", "20");

        if (!TextUtils.isEmpty(rpageKey))
        {
            map.put("rpage", rpageKey);
        }

        if (!TextUtils.isEmpty(rseatKey))
        {
            map.put("rseat", rseatKey);
        }

        if (!TextUtils.isEmpty(albumid))
        {
            map.put("qpid", albumid);
        }

        // For example, (context, 1, 19, "a1") sends t=20, rpage=half_ply, rseat=lxglrk_bar and
        // qpid=a1.
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Unlike the map-based methods, the rpage and rseat strings go straight to
     * sendLongYuanAltClickPingback, so an unmatched playerType or event passes an empty string
     * instead of leaving the field out.
     */
    public static void deliverDownloadRateEventForClick(Context context, int playerType, int event)
    {
        if (null == context)
        {
            return;
        }

        DebugLog.log(TAG, "*****点击pingback--离线添加页面多剧集码流点击事件*****");

        String rpageKey = "";
        String rseatKey = "";
        DebugLog.log(TAG, "rate = ", event);

        switch (playerType)
        {
        case EVENT_HALF_PLY://竖ply
            rpageKey = KEY_HALF_PLY;
            break;

        case EVENT_FULL_PLY://横ply
            rpageKey = KEY_FULL_PLY;
            break;

        case EVENT_SEARCH_RST://搜索结果页
            rpageKey = KEY_SEARCH_RST;
            break;

        case EVENT_DOWNLOAD_VIEW://离线观看列表itw
            rpageKey = KEY_DOWNLOAD_VIEW;
            break;

        default:
            DebugLog.log(TAG, "rpage error");
            break;
        }

        // Values 8 and 2 both give download_gq, 32 and 4 give download_lc, and 128 and 1 give
        // download_js. 0 gives download_stream, and anything else leaves rseat empty.
        switch (event)
        {
        case 512:
            rseatKey = KEY_DOWNLOAD_1080P;
            break;
        case 16:
            rseatKey = KEY_DOWNLOAD_720P;
            break;
        case 8:
            rseatKey = KEY_DOWNLOAD_GQ;
            break;
        case 2:
            rseatKey = KEY_DOWNLOAD_GQ;
            break;
        case 32:
            rseatKey = KEY_DOWNLOAD_LC;
            break;
        case 4:
            rseatKey = KEY_DOWNLOAD_LC;
            break;
        case 128:
            rseatKey = KEY_DOWNLOAD_JS;
            break;
        case 1:
            rseatKey = KEY_DOWNLOAD_JS;
            break;
        case 0:
            rseatKey = KEY_DOWNLOAD_STREAM;
            break;
        default:
            DebugLog.log(TAG, "rseat error");
            break;
        }

        DebugLog.log(TAG, "rpage = ", rpageKey);
        DebugLog.log(TAG, "rseat = ", rseatKey);

        // The third argument is fixed to KEY_DOWNLOAD_SELECT in this method; for example,
        // (context, 1, 16) passes half_ply, download_720P and download_select.
        PlayerPingbackController.getInstance().sendLongYuanAltClickPingback(rpageKey, rseatKey, KEY_DOWNLOAD_SELECT);
    }

    /**
     * Uses the same event values as deliverDownloadRateEventForClick, but every key is the _dsp
     * variant. Here 0 maps to download_select_dsp instead of download_stream, and the fixed third
     * argument is KEY_DOWNLOAD_SELECT_DSP.
     */
    public static void deliverDownloadSingleRateEventForClick(Context context, int playerType, int event)
    {
        if (null == context)
        {
            return;
        }

        DebugLog.log(TAG, "*****点击pingback--离线添加页面单剧集码流点击事件*****");

        String rpageKey = "";
        String rseatKey = "";
        DebugLog.log(TAG, "rate = ", event);

        switch (playerType)
        {
        case EVENT_HALF_PLY://竖ply
            rpageKey = KEY_HALF_PLY;
            break;

        case EVENT_FULL_PLY://横ply
            rpageKey = KEY_FULL_PLY;
            break;

        case EVENT_SEARCH_RST://搜索结果页
            rpageKey = KEY_SEARCH_RST;
            break;

        case EVENT_DOWNLOAD_VIEW://离线观看列表itw
            rpageKey = KEY_DOWNLOAD_VIEW;
            break;

        default:
            DebugLog.log(TAG, "rpage error");
            break;
        }

        switch (event)
        {
        case 512:
            rseatKey = KEY_DOWNLOAD_1080P_DSP;
            break;
        case 16:
            rseatKey = KEY_DOWNLOAD_720P_DSP;
            break;
        case 8:
            rseatKey = KEY_DOWNLOAD_GQ_DSP;
            break;
        case 2:
            rseatKey = KEY_DOWNLOAD_GQ_DSP;
            break;
        case 32:
            rseatKey = KEY_DOWNLOAD_LC_DSP;
            break;
        case 4:
            rseatKey = KEY_DOWNLOAD_LC_DSP;
            break;
        case 128:
            rseatKey = KEY_DOWNLOAD_JS_DSP;
            break;
        case 1:
            rseatKey = KEY_DOWNLOAD_JS_DSP;
            break;
        case 0:
            rseatKey = KEY_DOWNLOAD_SELECT_DSP;
            break;
        default:
            DebugLog.log(TAG, "rseat error");
            break;
        }

        DebugLog.log(TAG, "rpage = ", rpageKey);
        DebugLog.log(TAG, "rseat = ", rseatKey);

        // For example, (context, 2, 4) passes full_ply, download_lc_dsp and download_select_dsp.
        PlayerPingbackController.getInstance().sendLongYuanAltClickPingback(rpageKey, rseatKey, KEY_DOWNLOAD_SELECT_DSP);
    }

    /**
     * Picks a block key instead of an rseat and sends it through
     * sendLongYuanAltAreaDisPlayPingback; empty keys are passed as they are.
     */
    public static void deliverDownloadRateEventForShow(Context context, int playerType, int event)
    {
        if (null == context)
        {
            return;
        }

        DebugLog.log(TAG, "*****展现pingback--离线添加页面多剧集和单剧集码流展现事件");

        String rpageKey = "";
        String blockKey = "";
        DebugLog.log(TAG, "rate = ", event);

        switch (playerType)
        {
        case EVENT_HALF_PLY://竖ply
            rpageKey = KEY_HALF_PLY;
            break;

        case EVENT_FULL_PLY://横ply
            rpageKey = KEY_FULL_PLY;
            break;

        case EVENT_SEARCH_RST://搜索结果页
            rpageKey = KEY_SEARCH_RST;
            break;

        case EVENT_DOWNLOAD_VIEW://离线观看列表itw
            rpageKey = KEY_DOWNLOAD_VIEW;
            break;

        default:
            DebugLog.log(TAG, "rpage error");
            break;
        }

        // Pairs share a block through fall-through (8/2, 32/4, 128/1). The negative values -2 and
        // -1 pick download_select and download_select_dsp, and 0, matched by both click methods,
        // is not matched here.
        switch (event)
        {
        case 512:
            blockKey = KEY_DOWNLOAD_1080P;
            break;
        case 16:
            blockKey = KEY_DOWNLOAD_720P;
            break;
        case 8:
        case 2:
            blockKey = KEY_DOWNLOAD_GQ;
            break;
        case 32:
        case 4:
            blockKey = KEY_DOWNLOAD_LC;
            break;
        case 128:
        case 1:
            blockKey = KEY_DOWNLOAD_JS;
            break;
        case -2:
            blockKey = KEY_DOWNLOAD_SELECT;
            break;
        case -1:
            blockKey = KEY_DOWNLOAD_SELECT_DSP;
            break;
        default:
            DebugLog.log(TAG, "block error");
            break;
        }

        DebugLog.log(TAG, "rpage = ", rpageKey);
        DebugLog.log(TAG, "block = ", blockKey);

        // The second argument is always the empty string; for example, (context, 3, -1) passes
        // search_rst, "" and download_select_dsp.
        PlayerPingbackController.getInstance().sendLongYuanAltAreaDisPlayPingback(rpageKey, "", blockKey);
    }

    /**
     * Reports how many offline tasks were added. c1 and block come from the caller and are sent
     * only when non-empty, while the count and the network type are always sent.
     */
    public static void deliverDownloadTaskNums(Context context, int downloadNums, int playerType, String c1,
            String block)
    {
        if (null == context)
        {
            return;
        }

        DebugLog.log(TAG, "*********添加离线任务个数*********", downloadNums);
        String rpageKey = "";
        DebugLog.log(TAG, "type = ", playerType);

        switch (playerType)
        {
        case EVENT_HALF_PLY://竖ply
            rpageKey = KEY_HALF_PLY;
            break;

        case EVENT_FULL_PLY://横ply
            rpageKey = KEY_FULL_PLY;
            break;

        case EVENT_SEARCH_RST://搜索结果页
            rpageKey = KEY_SEARCH_RST;
            break;

        case EVENT_DOWNLOAD_VIEW://离线观看列表itw
            rpageKey = KEY_DOWNLOAD_VIEW;
            break;

        default:
            DebugLog.log(TAG, "error");
            break;
        }

        DebugLog.log(TAG, "rpage = ", rpageKey);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t", "20");

        if (!TextUtils.isEmpty(rpageKey))
        {
            map.put("rpage", rpageKey);
        }

        if (!TextUtils.isEmpty(c1))
        {
            map.put("c1", c1);
        }

        if (!TextUtils.isEmpty(block))
        {
            map.put("block", block);
        }

        // The count goes out as a decimal string, so downloadNums 3 becomes
        // download_VideoNumber=3.
        map.put(PINGBACK_DOWNLOAD_VIDEONUMBER, "" + downloadNums);
        // This is the only use of the Context in this file beyond the null checks, and it is why
        // the Context is required here.
        map.put("net_work", "" + NetWorkTypeUtils.getNetWorkType(context));
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }
}
