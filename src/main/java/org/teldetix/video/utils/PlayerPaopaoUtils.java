/*
 * Static helpers that hand player requests to the paopao module. Most methods fill a PaoPaoExBean
 * with a type number, a Context, two int codes, two source strings and a PaopaoJumpPageDataBase
 * holding album id, tv id and extra Bundle keys, then pass it to
 * ModuleManager.getInstance().getPaoPaoModule().sendDataToModule. The doEnter methods,
 * doOpenCircleLiveChat and onStartPaopao all use bean type 117 and differ only in codes, sources
 * and extras; other type numbers carry callbacks, touch values, view records or landscape
 * requests. getDeviceId and showBubble go through getDataFromModule instead, and
 * cardTransferToPage bypasses the module through ActivityRouter. No mutable state is kept between
 * calls.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.RegJsonHelper;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.player.PlayerCallback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoJumpPageDataBase;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerPaopaoUtils
{
    /**
     * Same text as the literal that onStartPaopao uses as its default source1 and that
     * onStartPaopaoFromLandscape puts in sValue1.
     */
    private static final String PLAYERJSON = "playerjson";
    
    /**
     * Builds a map with album_id and tv_id, passes url and that map to RegJsonHelper.append, and
     * starts the resulting URL through ActivityRouter. is_auto_play is added only when the first
     * varargs element is a String; a null or non-String first element, such as Boolean.TRUE, is
     * ignored rather than converted.
     */
    public static void cardTransferToPage(Context mContext, String url, String albumId, String tvId, Object... objects) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", albumId);
        map.put("tv_id", tvId);
        if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof String) {
            map.put("is_auto_play", (String)objects[0]);
        }
        final String url2 = RegJsonHelper.append(url, map);
        ActivityRouter.getInstance().start(mContext, url2);
    }
    
    /**
     * Requests code 268435457 with sources playpg1/commcirl and TabData "look"; doEnterUnreadPage
     * sends the same code with sValue2 msgtab and TabData "message" instead.
     */
    public static void doEnterMoreVideoRecommendPage(final Context mContext, final String albumId, final String tvId) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
        paoPaoExBean.iValue1 = 536870913;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.iValue2 = 268435457;
        paoPaoExBean.sValue1 = "playpg1";
        paoPaoExBean.sValue2 = "commcirl";
        final PaopaoJumpPageDataBase pageData = new PaopaoJumpPageDataBase();
        pageData.getExtraData().putString("TabData", "look");
        pageData.setAlbumId(albumId);
        pageData.setTvId(tvId);
        paoPaoExBean.obj1 = pageData;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * Sends two beans in order: a type-117 request with code 268435465 whose extras carry ppjson,
     * qypid, the category id and from_page, then a type-124 bean with bValue true and
     * playerCallback in obj1.
     */
    public static void doEnterPaopaoPublishPage(final Context mContext, final String ppJson, final String qypid, final int categoryId, final String fromPage, final String albumId, final String tvId, final PlayerCallback playerCallback) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
        paoPaoExBean.iValue1 = 536870913;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.iValue2 = 268435465;
        paoPaoExBean.sValue1 = "playpg1";
        paoPaoExBean.sValue2 = "commcirlnew";
        final PaopaoJumpPageDataBase pageData = new PaopaoJumpPageDataBase();
        pageData.setAlbumId(albumId);
        pageData.setTvId(tvId);
        pageData.getExtraData().putString("ppjson", ppJson);
        pageData.getExtraData().putString("qypid", qypid);
        // The extra is a String entry, so the int is converted with StringUtils.toStr, given "" as
        // its default.
        pageData.getExtraData().putString("categoryid", StringUtils.toStr(categoryId, ""));
        pageData.getExtraData().putString("from_page", fromPage);
        paoPaoExBean.obj1 = pageData;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
        // The callback travels in its own bean, sent after the page request rather than inside its
        // page data.
        final PaoPaoExBean paoPaoExBean2 = new PaoPaoExBean(124);
        paoPaoExBean2.bValue = true;
        paoPaoExBean2.obj1 = playerCallback;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean2);
    }
    
    /**
     * Same shape as the publish request but with code 268435473, source commcirl and only ppjson
     * in the extras; no callback bean follows.
     */
    public static void doEnterSmallVideoPage(final Context mContext, final String ppJson, final String albumId, final String tvId) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
        paoPaoExBean.iValue1 = 536870913;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.iValue2 = 268435473;
        paoPaoExBean.sValue1 = "playpg1";
        paoPaoExBean.sValue2 = "commcirl";
        final PaopaoJumpPageDataBase pageData = new PaopaoJumpPageDataBase();
        pageData.setAlbumId(albumId);
        pageData.setTvId(tvId);
        pageData.getExtraData().putString("ppjson", ppJson);
        paoPaoExBean.obj1 = pageData;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    public static void doEnterUnreadPage(final Context mContext, final String albumId, final String tvId) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
        paoPaoExBean.iValue1 = 536870913;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.iValue2 = 268435457;
        paoPaoExBean.sValue1 = "playpg1";
        paoPaoExBean.sValue2 = "msgtab";
        final PaopaoJumpPageDataBase pageData = new PaopaoJumpPageDataBase();
        pageData.setAlbumId(albumId);
        pageData.setTvId(tvId);
        pageData.getExtraData().putString("TabData", "message");
        paoPaoExBean.obj1 = pageData;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * Unlike the other type-117 requests, iValue1 is 536870915 rather than 536870913, both source
     * strings come from the caller, and circle_id and circle_type are stored with putCharSequence.
     */
    public static void doOpenCircleLiveChat(final Context mContext, final String reserved, final String circleId, final String circleType, final String sValue1, final String sValue2, final String albumId, final String tvId) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
        paoPaoExBean.iValue1 = 536870915;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.iValue2 = 268435458;
        paoPaoExBean.sValue1 = sValue1;
        paoPaoExBean.sValue2 = sValue2;
        final PaopaoJumpPageDataBase pageData = new PaopaoJumpPageDataBase();
        pageData.setTvId(tvId);
        pageData.setAlbumId(albumId);
        pageData.getExtraData().putCharSequence("circle_id", circleId);
        pageData.getExtraData().putCharSequence("circle_type", circleType);
        paoPaoExBean.obj1 = pageData;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * Sends a bare type-115 bean and casts the reply: a non-String reply throws
     * ClassCastException, while null is returned as null.
     */
    public static String getDeviceId() {
        return (String)ModuleManager.getInstance().getPaoPaoModule().getDataFromModule(new PaoPaoExBean(115));
    }
    
    /**
     * Always sends a type-117 bean, even when playerJson is empty or unparseable; then tv and
     * album ids stay "", source1 stays "playerjson" and source2 stays "". iValue2 comes from
     * switchPageId.
     */
    public static void onStartPaopao(final Context mContext, final String playerJson, final int pageId) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
        final PaopaoJumpPageDataBase paopaoJumpPageDataBase = new PaopaoJumpPageDataBase();
        String tvId = "";
        String albumId = "";
        String source1 = "playerjson";
        String source2 = "";
        if (!TextUtils.isEmpty(playerJson)) {
            try {
                final JSONObject jsonObject = new JSONObject(playerJson);
                tvId = jsonObject.optString("tvid", "");
                albumId = jsonObject.optString("albumid", "");
                // Once the JSON has parsed, a missing source1 key gives "" rather than the
                // "playerjson" default.
                source1 = jsonObject.optString("source1", "");
                source2 = jsonObject.optString("source2", "");
                final String isAutoPlay = jsonObject.optString("is_auto_play", "");
                if (!TextUtils.isEmpty(isAutoPlay)) {
                    paopaoJumpPageDataBase.getExtraData().putString("is_auto_play", isAutoPlay);
                }
                // optString without a default returns "" for a missing key, so ppid is empty, not
                // null, when absent.
                final String ppid = jsonObject.optString("ppid");
                if (!TextUtils.isEmpty(ppid)) {
                    paopaoJumpPageDataBase.getExtraData().putString("ppid", ppid);
                }
                // starId, topicId and pp_ext.w_id all write circle_id in that order, so the last
                // non-empty one wins; starId "7" with w_id "9" leaves circle_id "9".
                final String starId = jsonObject.optString("starId", "");
                if (!TextUtils.isEmpty(starId)) {
                    paopaoJumpPageDataBase.getExtraData().putString("circle_id", starId);
                }
                final String topicId = jsonObject.optString("topicId", "");
                if (!TextUtils.isEmpty(topicId)) {
                    paopaoJumpPageDataBase.getExtraData().putString("circle_id", topicId);
                }
                final JSONObject ppExt = jsonObject.optJSONObject("pp_ext");
                if (ppExt != null) {
                    final String wId = ppExt.optString("w_id", "");
                    if (!TextUtils.isEmpty(wId)) {
                        paopaoJumpPageDataBase.getExtraData().putString("circle_id", wId);
                    }
                    final String targetTab = ppExt.optString("target_tab", "");
                    if (!TextUtils.isEmpty(targetTab)) {
                        paopaoJumpPageDataBase.getExtraData().putString("target_tab", targetTab);
                    }
                    // pp_ext's id is only used when no top-level ppid was given
                    if (TextUtils.isEmpty(ppid)) {
                        final String ppExtId = ppExt.optString("pp_id", "");
                        // Stored as a long, whereas the top-level ppid is a String. An empty or
                        // non-numeric pp_id makes Long.valueOf throw NumberFormatException, which
                        // the catch below takes; extras and ids read before it are kept.
                        paopaoJumpPageDataBase.getExtraData().putLong("ppid", Long.valueOf(ppExtId));
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set after the try so the ids, possibly "", are applied whether or not parsing finished.
        paopaoJumpPageDataBase.setTvId(tvId);
        paopaoJumpPageDataBase.setAlbumId(albumId);
        paoPaoExBean.obj1 = paopaoJumpPageDataBase;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.iValue1 = 536870913;
        paoPaoExBean.iValue2 = switchPageId(pageId);
        paoPaoExBean.sValue1 = source1;
        paoPaoExBean.sValue2 = source2;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * Passes the raw JSON unparsed in sValue2 under a type-121 bean with the caller's type in
     * iValue1; any parsing is left to the module.
     */
    public static void onStartPaopaoFromLandscape(final Context mContext, final String playerJson, final int type) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(121);
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.sValue1 = "playerjson";
        paoPaoExBean.sValue2 = playerJson;
        paoPaoExBean.iValue1 = type;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * Forwards the int unchanged in a type-113 bean; no context or page data is attached.
     */
    public static void onTouchEvent(final int iValue1) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(113);
        paoPaoExBean.iValue1 = iValue1;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * Registering sends the callback in a type-122 bean; cancelling sends an empty type-123 bean,
     * so callback is ignored when register is false.
     */
    public static void registerOrCancel(final PlayerCallback callback, final boolean register) {
        if (register) {
            final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(122);
            paoPaoExBean.obj1 = callback;
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
        }
        else {
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(new PaoPaoExBean(123));
        }
    }
    
    /**
     * Picks the route by process: in the host process the bean goes straight to the module,
     * elsewhere through sendDataToHostProcessModule.
     */
    private static void sendDataToPaoPaoModule(final PaoPaoExBean paoPaoExBean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
            return;
        }
        ModuleManager.getInstance().getPaoPaoModule().sendDataToHostProcessModule(paoPaoExBean);
    }
    
    /**
     * Wraps circle id, time and device id in a Bundle under the pp_view_circle_ keys and sends it
     * as type 126; all three are passed as given, null included.
     */
    public static void sendPaopaoSeeRecord(final Context mContext, final String circleId, final String deviceId, final String time) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(126);
        final Bundle bundle = new Bundle();
        bundle.putString("pp_view_circle_id", circleId);
        bundle.putString("pp_view_circle_time", time);
        bundle.putString("pp_view_circle_device_id", deviceId);
        paoPaoExBean.obj1 = bundle;
        paoPaoExBean.mContext = mContext;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
    }
    
    /**
     * activityId must parse as a long: null or non-numeric text makes Long.parseLong throw
     * NumberFormatException to the caller before anything reaches the module. The request goes
     * through getDataFromModule and its return value is dropped.
     */
    public static void showBubble(final String activityId, final Context mContext, final View anchorView) {
        final PaoPaoExBean paoPaoExBean = new PaoPaoExBean(2036);
        final Bundle mExtras = new Bundle();
        mExtras.putLong("activityId", Long.parseLong(activityId));
        paoPaoExBean.obj1 = anchorView;
        paoPaoExBean.mContext = mContext;
        paoPaoExBean.mExtras = mExtras;
        ModuleManager.getInstance().getPaoPaoModule().getDataFromModule(paoPaoExBean);
    }
    
    /**
     * Maps caller page ids to module codes: 13, 27 and 59 give 268435458, 14 and 64 give
     * 268435495, and any other id passes through unchanged, so 27 becomes 268435458 while 5 stays
     * 5.
     */
    private static int switchPageId(final int pageId) {
        if (pageId != 13 && pageId != 27) {
            if (pageId != 59) {
                if (pageId == 14 || pageId == 64) {
                    return 268435495;
                }
                return pageId;
            }
        }
        return 268435458;
    }
}
