/*
 * Static helpers that turn card click events (an EventData with its Event, Block, Button and
 * statistics) into navigation: the second-page activity, login, sharing, in-app web views and the
 * player module. Most entry points read fields from event.data and the event or page statistics.
 * They fill an Intent, a router QYIntent, a WebViewConfiguration or a module bean, then start it
 * or send it through ModuleManager. Two handlers instead record click state on block buttons and
 * refresh the card row through CardDataUtils. The class keeps no mutable state.
 */
package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.util.AdCupidTrackingUtils;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.qybasepage.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.card.v3.paopao.PaopaoFeedUtils;
import org.velreren.android.card.v3.utils.PassportUtils;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.card.video.VideoExtroInfo;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.card.v3.block.blockmodel.Block225Model;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryJsonBuilder;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Every member is static, so callers use it through the class name.
 */
public class CardV3BaseIntentUtls {
    /**
     * Passed as the key argument, next to the target URL, when lauchOnlineServiceActivity opens
     * the online-service web activity.
     */
    private static final String ONLINE_SERVICE_URL = "ONLINE_SERVICE_URL";

    /**
     * Serializes the VideoExtroInfo built from the event to JSON for the player's ext_info field;
     * a null build result becomes an empty string.
     */
    private static String buildVideoExtraInfo(Event event) {
        VideoExtroInfo info = VideoExtroInfo.build(event);
        return info != null ? info.toJsonString() : "";
    }

    /**
     * Builds an explicit Intent by class name within the app's own package; callers add extras
     * before starting it.
     */
    public static Intent createSecondPageActivity() {
        Intent intent = new Intent();
        intent.setClassName(CardContext.getContext().getPackageName(), "org.velreren.android.video.activitys.SecondPageActivity");
        return intent;
    }

    /**
     * Returns the auth value of the current user, or null when PassportUtils gives no user;
     * lauchOnlineServiceActivity turns null into an empty query value.
     */
    private static String getCookie() {
        UserInfo info = PassportUtils.getUserInfo();
        return info != null ? info.getAuth() : null;
    }

    /**
     * Picks the player's loading image: loading.img wins when both loading and its img are set,
     * otherwise the flat load_img field is used, which may itself be null. Example: loading
     * present with img null falls back to load_img.
     */
    @Nullable
    private static String getMainLoadImg(@Nullable Event event) {
        if (event == null || event.data == null) {
            return null;
        }
        return (event.data.loading == null || event.data.loading.img == null) ? event.data.load_img : event.data.loading.img;
    }

    /**
     * Records a click on one of four button slots of a Block225Model so its red dot state updates,
     * then refreshes the row. The clicked Button id must be entry_btn_N or msg_btn_N with N from 0
     * to 3. Any other id, a non-Button payload, another block model or isShowRedDot false leaves
     * everything unchanged.
     */
    public static void handleBlock225RedDot(EventData eventData, ICardAdapter iCardAdapter, AbsViewHolder absViewHolder, boolean isShowRedDot) {
        if (eventData == null || eventData.getData() == null) {
            return;
        }
        AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
        if ((blockModel instanceof Block225Model) && isShowRedDot) {
            Block block = blockModel.getBlock();
            if (eventData.getData() instanceof Button) {
                Button button = (Button) eventData.getData();
                // Scans slots 0 to 3 for the one whose entry or message id matches; leaving the
                // loop at 4 means no slot matched.
                int indexOfType = 0;
                while (indexOfType < 4) {
                    // The empty check keeps a null id away from equals; an empty id matches no
                    // slot.
                    if (!TextUtils.isEmpty(button.id) && (button.id.equals("entry_btn_" + indexOfType) || button.id.equals("msg_btn_" + indexOfType))) {
                        break;
                    }
                    indexOfType++;
                }
                if (indexOfType < 4) {
                    List list;
                    // Message button clicked: record it and the first tips button of the same
                    // slot, if any. Example: msg_btn_2 records that button plus the first entry of
                    // tips_btn_2.
                    if (button.id.equals("msg_btn_" + indexOfType)) {
                        ((Block225Model) blockModel).setLastClickDate(button);
                        list = (List) block.buttonItemMap.get("tips_btn_" + indexOfType);
                        if (CollectionUtils.moreThanSize(list, 0)) {
                            ((Block225Model) blockModel).setLastClickDate((Button) list.get(0));
                        }
                    } else {
                        // Entry button clicked: the slot's tips button must exist, and it is
                        // recorded together with the first msg button of the same slot; without a
                        // tips button the method returns before any refresh.
                        LinkedHashMap linkedHashMap = block.buttonItemMap;
                        list = (List) linkedHashMap.get("tips_btn_" + indexOfType);
                        if (CollectionUtils.moreThanSize(list, 0)) {
                            Button button2 = (Button) list.get(0);
                            ((Block225Model) blockModel).setLastClickDate(button2);
                            list = (List) linkedHashMap.get("msg_btn_" + indexOfType);
                            if (CollectionUtils.moreThanSize(list, 0)) {
                                ((Block225Model) blockModel).setLastClickDate((Button) list.get(0));
                            }
                        } else {
                            return;
                        }
                    }
                    // Runs after every setLastClickDate call of the chosen branch, so the rebuilt
                    // row reflects all of them.
                    CardDataUtils.refreshCardRowBlock(iCardAdapter, absViewHolder, eventData);
                }
            }
        }
    }

    /**
     * Recomputes the comma-separated uids of blocks whose default user button has event_key
     * has_update, stores them under circle_sub_update_uid, then refreshes the row. Runs only when
     * isClearSubuid is true and the event carries data, and writes nothing unless the card, its
     * block list and the clicked block are all found.
     */
    public static void handleBlock255GreenCircle(Context context, EventData eventData, ICardAdapter iCardAdapter, AbsViewHolder absViewHolder, boolean isClearSubuid) {
        if (eventData != null && eventData.getData() != null && isClearSubuid) {
            List<String> circleSubUids = new ArrayList<>();
            Card card = CardDataUtils.getCard(eventData);
            Block block = CardDataUtils.getBlock(eventData);
            boolean isClickedHasUpdate = false;
            if (eventData.getData() instanceof Button) {
                Button button = (Button) eventData.getData();
                // The clicked button counts as an update badge when it is the default one
                // (is_default "1") with event_key has_update; its block's uid is then taken out of
                // the list below.
                if (button != null && "1".equals(button.is_default) && "has_update".equals(button.event_key)) {
                    isClickedHasUpdate = true;
                }
            }
            if (card != null && block != null && card.blockList != null) {
                // For each block, the default button in its user list decides whether the block
                // has an update; blocks with an update and a uid add that uid, duplicates
                // included.
                for (Block block2 : card.blockList) {
                    if (block2.buttonItemMap != null) {
                        Button button2 = null;
                        boolean isHasUpdate = false;
                        List<Button> userButtons = block2.buttonItemMap.get("user");
                        if (userButtons != null) {
                            // A later default button overwrites an earlier one, so the last button
                            // with is_default "1" wins.
                            for (Button button3 : userButtons) {
                                if ("1".equals(button3.is_default)) {
                                    button2 = button3;
                                }
                            }
                        }
                        if (button2 != null && "has_update".equals(button2.event_key)) {
                            isHasUpdate = true;
                        }
                        if (!(block2.other == null || block2.other.get("uid") == null)) {
                            if (isHasUpdate) {
                                circleSubUids.add(block2.other.get("uid"));
                            }
                        }
                    }
                }
                if (!(block.other == null || block.other.get("uid") == null)) {
                    if (isClickedHasUpdate) {
                        // List.remove(Object) drops only the first matching uid, so a uid listed
                        // twice keeps one copy.
                        circleSubUids.remove(block.other.get("uid"));
                    }
                }
                // Starts empty so that, with no uids left, an empty string is stored and replaces
                // whatever was saved before.
                String uids = "";
                if (!(CollectionUtils.isNullOrEmpty(circleSubUids) || circleSubUids.size() <= 0)) {
                    Iterator<String> it = circleSubUids.iterator();
                    while (it.hasNext()) {
                        uids = uids + it.next() + ",";
                    }
                    // Example: uids a and b build "a,b," and cutting one character leaves "a,b";
                    // the list is non-empty here, so there is always a trailing comma to cut.
                    uids = uids.substring(0, uids.length() - 1);
                }
                SharedPreferencesFactory.set(context, "circle_sub_update_uid", uids);
                CardDataUtils.refreshCardRowBlock(iCardAdapter, absViewHolder, eventData);
            }
        }
    }

    /**
     * Starts the welcome route with no parameters.
     */
    public static void intent2MainActivity(Context context) {
        QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
        ActivityRouter.getInstance().start(context, qyIntent);
    }

    /**
     * Opens the passport route with actionid 1 and adds each tracking or hint parameter only when
     * it is non-empty, so null and empty strings are left off the intent rather than sent as blank
     * values.
     */
    public static void intentToLogin(Context context, String rpage, String block, String rseat, String plug, String tipsHint) {
        QYIntent qyIntent = new QYIntent("iqiyi://router/passport");
        qyIntent.withParams("actionid", 1);
        if (!TextUtils.isEmpty(rpage)) {
            qyIntent.withParams("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            qyIntent.withParams("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            qyIntent.withParams("rseat", rseat);
        }
        if (!TextUtils.isEmpty(tipsHint)) {
            qyIntent.withParams("tips_hint", tipsHint);
        }
        if (!TextUtils.isEmpty(plug)) {
            qyIntent.withParams("plug", plug);
        }
        ActivityRouter.getInstance().start(context, qyIntent);
    }

    public static void intentToLogin(Context context, EventData eventData) {
        intentToLogin(context, eventData, null);
    }

    /**
     * Forwards only the event's rseat; rpage, block and plug are empty, so the overload above
     * drops them. A null eventData does nothing, and a missing event or statistics sends no rseat.
     */
    public static void intentToLogin(Context context, EventData eventData, String tipsHint) {
        if (eventData != null) {
            String empty = "";
            intentToLogin(context, empty, empty, (eventData.getEvent() == null || eventData.getEvent().eventStatistics == null) ? empty : eventData.getEvent().eventStatistics.rseat, empty, tipsHint);
        }
    }

    /**
     * Fills a ShareBean from the event and hands it to the share module. Nothing is sent without a
     * context, an event and event.data.
     */
    public static void intentToShare(Context context, EventData eventData) {
        if (context != null && eventData != null) {
            Event event = eventData.getEvent();
            String rpage = null;
            Card card = CardDataUtils.getCard(eventData);
            String bstp;
            if (card == null || card.page == null || card.page.pageBase == null) {
                bstp = null;
            } else {
                PageStatistics statistics = card.page.pageBase.getStatistics();
                rpage = statistics.rpage;
                bstp = statistics.bstp;
            }
            // Event statistics take precedence: a non-null field replaces the page value, while a
            // null one keeps it. Example: page bstp "a" with event bstp null keeps "a".
            if (event != null) {
                EventStatistics statistics2 = event.getStatistics();
                if (statistics2 != null) {
                    if (statistics2.bstp != null) {
                        bstp = statistics2.bstp;
                    }
                    if (statistics2.rpage != null) {
                        rpage = statistics2.rpage;
                    }
                }
                Event.Data data = event.data;
                if (data != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setRpage(rpage);
                    shareBean.setBstp(bstp);
                    shareBean.setUrl(data.shareUrl);
                    shareBean.setTitle(data.webTitle);
                    shareBean.setDes(data.description);
                    shareBean.setBitmapUrl(data.imgUrl);
                    PaopaoFeedUtils.appendMiniAppParams(data, shareBean);
                    // The context travels inside the bean, since sendDataToModule receives only
                    // the bean.
                    shareBean.context = context;
                    ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
                }
            }
        }
    }

    /**
     * Opens the online-service web activity for a non-empty url. With appendCookie, an authcookie
     * query parameter is added even when no user or auth value exists, in which case its value is
     * empty.
     */
    public static void lauchOnlineServiceActivity(Context context, String url, boolean appendCookie) {
        if (!TextUtils.isEmpty(url) && context != null) {
            if (appendCookie) {
                String cookie = getCookie();
                url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "authcookie", TextUtils.isEmpty(cookie) ? "" : cookie);
            }
            CommonWebViewHelper.getInstance().explicitInvokeCommonOnLineServiceActivityWithParams(context, ONLINE_SERVICE_URL, url);
        }
    }

    /**
     * Opens the shared second-page activity for the event URL, or for the menus URL when the event
     * is action_type 302 with sub_type 6. A login flag in the URL can divert to login first;
     * otherwise paging, tab and tracking fields from the event are copied into extras and the
     * activity starts.
     */
    public static void openCommonSecondPage(Context context, EventData eventData) {
        if (eventData != null && eventData.getEvent() != null) {
            String url = "";
            Event event = eventData.getEvent();
            if (event.data != null) {
                url = event.data.url;
            }
            // A menus event ignores event.data.url and uses URLConstants.getMenusUrl instead.
            if (shouldRequestMenus(event)) {
                url = URLConstants.getMenusUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                // The block is used only for the source pingback and the search flag; it comes
                // from an Element's item or from the data itself, and stays null otherwise.
                Block block = null;
                if (eventData.getData() instanceof Element) {
                    Element element = (Element) eventData.getData();
                    if (element.item instanceof Block) {
                        block = (Block) element.item;
                    }
                } else if (eventData.getData() instanceof Block) {
                    block = (Block) eventData.getData();
                }
                // Only a URL whose login query parameter equals "1" needs a login; a logged-out
                // user is sent to login and the page is not opened.
                if (shouldCheckLogin(Uri.parse(url)) && !UserInfoUtils.isLogin()) {
                    intentToLogin(context, eventData);
                    return;
                }
                Intent createSecondPageActivity = createSecondPageActivity();
                // Carries the caller activity's fromVip flag forward when present, so the second
                // page gets the same value.
                if (context instanceof Activity) {
                    Intent activityIntent = ((Activity) context).getIntent();
                    if (activityIntent != null && activityIntent.hasExtra("fromVip")) {
                        createSecondPageActivity.putExtra("fromVip", activityIntent.getBooleanExtra("fromVip", false));
                    }
                }
                // page_st is parsed with a fallback of 0, and categoryId 8194 is added only when
                // it parses to 8194.
                if (StringUtils.toInt(event.data != null ? event.data.page_st : null, 0) == 8194) {
                    createSecondPageActivity.putExtra("categoryId", 8194);
                }
                createSecondPageActivity.putExtra("path", url);
                CardLog.d("card_openCommonSecondPage", "stringBuilder:" + url);
                // type starts as the event's action_type and is replaced with 23 below for
                // rank_list, program_all or menus pages, since putExtra with the same key
                // overwrites.
                createSecondPageActivity.putExtra("type", event.action_type);
                if (event.data != null) {
                    // Reads as: page_t is rank_list or program_all, or the event requests menus.
                    if (!(!"rank_list".equals(event.data.page_t) && !"program_all".equals(event.data.page_t) && !shouldRequestMenus(event))) {
                        createSecondPageActivity.putExtra("type", 23);
                    }
                    // Menus events forward their full tab context; other events send tab_id under
                    // the tab_entity_id key instead.
                    if (shouldRequestMenus(event)) {
                        createSecondPageActivity.putExtra("tab_entity_id", event.data.tab_entity_id);
                        createSecondPageActivity.putExtra("from_type", event.data.from_type);
                        createSecondPageActivity.putExtra("tab_id", event.data.tab_id);
                        createSecondPageActivity.putExtra("page_st", event.data.page_st);
                        createSecondPageActivity.putExtra("from_subtype", event.data.from_subtype);
                    } else {
                        createSecondPageActivity.putExtra("tab_entity_id", event.data.tab_id);
                    }
                    createSecondPageActivity.putExtra("tab_block_id", event.data.tab_block_id);
                    createSecondPageActivity.putExtra("tab_key", event.data.tab_key);
                    if (event.data.is_province == 1) {
                        createSecondPageActivity.putExtra("is_province", true);
                    }
                }
                // Built from block and event; block is null here when the data was neither a Block
                // nor an Element holding one.
                createSecondPageActivity.putExtra("source_pingback", PingbackSourceBuilder.initWith(block, event));
                createSecondPageActivity.putExtra("Bundle", new Bundle());
                // is_search is set only when the block's page type is search.
                if (block != null && "search".equals(block.card.page.pageBase.page_t)) {
                    createSecondPageActivity.putExtra("is_search", true);
                }
                context.startActivity(createSecondPageActivity);
            }
        }
    }

    /**
     * Opens a web view with the caller's title and a fixed right title-bar button whose action key
     * is intercepte_click_for_H5, then plays a push-left transition. autoAddParams is inverted
     * because the builder takes a disable flag; the context is cast to Activity, so callers pass
     * an Activity.
     */
    public static void openCouponsCenterWebView(Context context, String url, String title, boolean autoAddParams) {
        CommonWebViewHelper.getInstance().explicitInvokeCommonWebViewNewActivity(context, new WebViewConfiguration.Builder().setLoadUrl(url).setTitle(title).setBackTVDrawableLeft(R.drawable.integral_back_icon).setDisableAutoAddParams(!autoAddParams).setTitleBarRightBtn("我的代金券", "intercepte_click_for_H5").build());
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openInsideWebView(Context context, String url, String title, boolean autoAddParams, Map<String, Object> map, boolean showTitleBar) {
        // Passes -1 as the back drawable when the caller gives none.
        openInsideWebView(context, url, title, autoAddParams, (Map) map, showTitleBar, -1);
    }

    public static void openInsideWebView(Context context, String url, String title, boolean autoAddParams, Map<String, Object> map, boolean showTitleBar, int backDrawableLeft) {
        // String.valueOf turns a map without the key into the text "null", while a null map gives
        // an empty string.
        String playSource = map != null ? String.valueOf(map.get("playSource")) : "";
        // Title bar visibility maps true to 0 and false to 8, the View VISIBLE and GONE values.
        CommonWebViewHelper.getInstance().explicitInvokeCommonWebViewNewActivity(context, new WebViewConfiguration.Builder().setTitle(title).setTitleBarVisibility(showTitleBar ? 0 : 8).setDisableAutoAddParams(!autoAddParams).setLoadUrl(url).setPlaySource(playSource).setBackTVDrawableLeft(backDrawableLeft).build());
        ((Activity) context).overridePendingTransition(org.velreren.widget.R.anim.slide_in_right_global, org.velreren.widget.R.anim.slide_out_back_noalpha_global);
    }

    /**
     * Like openInsideWebView but sets no title and uses the push-left transition instead of the
     * slide-in pair.
     */
    public static void openInsideWebViewWithNoTitle(Context context, String url, boolean autoAddParams, Map<String, Object> map, boolean showTitleBar, int backDrawableLeft) {
        String playSource = map != null ? String.valueOf(map.get("playSource")) : "";
        CommonWebViewHelper.getInstance().explicitInvokeCommonWebViewNewActivity(context, new WebViewConfiguration.Builder().setTitleBarVisibility(showTitleBar ? 0 : 8).setDisableAutoAddParams(!autoAddParams).setLoadUrl(url).setPlaySource(playSource).setBackTVDrawableLeft(backDrawableLeft).build());
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Sets only title, URL and the auto-param switch, leaving the other builder values at their
     * defaults.
     */
    public static void openPPInsideWebView(Context context, String url, String title, boolean autoAddParams) {
        CommonWebViewHelper.getInstance().explicitInvokeCommonWebViewNewActivity(context, new WebViewConfiguration.Builder().setTitle(title).setDisableAutoAddParams(!autoAddParams).setLoadUrl(url).build());
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openPlayer(Context context, String fc, String fv, EventData eventData) {
        // Uses 1 as the default propertyType.
        openPlayer(context, fc, fv, eventData, 1);
    }

    /**
     * Resolves album, episode, playlist and tracking values from the event, then either hands the
     * ids to the PaoPao module in plugin mode or fills a PlayerExBean through the play-record
     * lookup and sends it to the player module. eventData must be non-null, as getEvent is called
     * on it directly.
     */
    public static void openPlayer(Context context, String fc, String fv, EventData eventData, int propertyType) {
        Event event = eventData.getEvent();
        if (event != null && event.data != null) {
            String extInfo = "";
            String albumId = "";
            String tvId = "";
            String loadImg = "";
            String plistId = "";
            String ps = "";
            int snipTimePoint = event.data.snip_time_point;
            // ctype 1 marks a playlist; only then can event.data.id become plistId.
            boolean isPlist = event.data.ctype == 1;
            // Events carrying both zone_id and ad take their ids from the ad string and leave load
            // image, playlist id and ext info empty; other events read them from event fields.
            if (!TextUtils.isEmpty(event.data.zone_id) && !TextUtils.isEmpty(event.data.ad)) {
                if (event.data.ad.contains("iqiyi_video://")) {
                    // strip the "iqiyi_video://" prefix and read albumId / tvId from the remaining params
                    String adParams = event.data.ad.substring(14);
                    if (adParams.contains("&")) {
                        // Example: albumId=100&tvId=200 splits into two params; albumId=100 yields
                        // 100 after the 8-character prefix and tvId=200 yields 200 after the
                        // 5-character prefix.
                        String[] split = adParams.split("&");
                        for (String param : split) {
                            if (param.contains("albumId=")) {
                                albumId = param.substring(8);
                            }
                            if (param.contains("tvId=")) {
                                tvId = param.substring(5);
                            }
                        }
                    } else {
                        if (adParams.contains("albumId=")) {
                            albumId = adParams.substring(8);
                        }
                        if (adParams.contains("tvId=")) {
                            tvId = adParams.substring(5);
                        }
                    }
                }
            } else {
                albumId = event.data.album_id;
                loadImg = getMainLoadImg(event);
                if (isPlist && !TextUtils.isEmpty(event.data.id)) {
                    plistId = event.data.id;
                }
                // The host activity's albumid extra overrides the playlist id from the event; this
                // path casts the context to Activity.
                String stringExtra = ((Activity) context).getIntent().getStringExtra("albumid");
                if (!TextUtils.isEmpty(stringExtra)) {
                    plistId = stringExtra;
                }
                tvId = event.data.tv_id;
                extInfo = buildVideoExtraInfo(event);
            }
            int _pc = event.data._pc;
            String ctype = String.valueOf(event.data.ctype);
            int label = event.data.label;
            if (!TextUtils.isEmpty(event.data.ps)) {
                ps = event.data.ps;
            }
            // open_type 0 or 4 counts as the default open type for the play-record lookup.
            boolean isDefaultOpenType = event.data.open_type == 0 || event.data.open_type == 4;
            try {
                ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
                Object dataFromModule = playerModule.getDataFromModule(PlayerExBean.obtain(211));
                // Any reply from the player module other than a Boolean counts as false.
                boolean isPluginPlay = dataFromModule instanceof Boolean ? ((Boolean) dataFromModule).booleanValue() : false;
                // In plugin mode with a plugin source, the ids go to the PaoPao module as JSON and
                // the normal player path is skipped.
                if (isPluginPlay && (context instanceof Activity) && "plugin".equals(IntentUtils.getStringExtra(((Activity) context).getIntent(), "source"))) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("tvId", tvId);
                    jSONObject.put("albumId", albumId);
                    jSONObject.put("title", "");
                    PaoPaoExBean paoPaoExBean = new PaoPaoExBean(121);
                    paoPaoExBean.mContext = context;
                    paoPaoExBean.sValue1 = "playerjson";
                    paoPaoExBean.sValue2 = jSONObject.toString();
                    paoPaoExBean.iValue1 = 41;
                    ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);
                    return;
                }
                String videoStatistics = Utility.getCardV3VideoStatistics(eventData, isPlist, propertyType, fv);
                // An explicit fc wins; when it is empty, the event statistics' fc is used if
                // present. Example: fc null and statistics fc "abc" give "abc".
                String playFc = (TextUtils.isEmpty(fc) && event.getStatistics() != null && !TextUtils.isEmpty(event.getStatistics().fc)) ? event.getStatistics().fc : fc;
                PlayerExBean obtain = PlayerExBean.obtain(105, context, videoStatistics);
                // r_tcid is parsed to an int, or 0 when there are no statistics.
                int parseInt = event.getStatistics() != null ? StringUtils.parseInt(event.getStatistics().r_tcid) : 0;
                Object model = eventData.getModel();
                // ignoreRc is true when no model is attached or the block's block_type is 64; it
                // is passed to retrievePageRc with the raw event values.
                boolean ignoreRc = model == null || ((model instanceof AbsBlockModel) && ((AbsBlockModel) model).getBlock() != null && ((AbsBlockModel) model).getBlock().block_type == 64);
                PlayerRecordAdapter.PlayRecordInfo retrievePageRc = new PlayerRecordAdapter().retrievePageRc(ignoreRc, albumId, tvId, event.data.open_type, snipTimePoint, parseInt, playFc, _pc, ctype, isDefaultOpenType);
                // The bean takes category, ids, ctype, start time and fc from the lookup result
                // rather than from the raw event values.
                obtain._pc = retrievePageRc.categoryId;
                obtain.aid = retrievePageRc.albumId;
                obtain.tvid = retrievePageRc.tvId;
                obtain.ctype = retrievePageRc.ctype;
                obtain.isCheckRC = retrievePageRc.isAuto;
                obtain.playTime = retrievePageRc.playTime;
                obtain.fc = retrievePageRc.extInfo;
                obtain.rcCheckPolicy = retrievePageRc.rcType;
                obtain.load_img = loadImg;
                obtain.plist_id = plistId;
                obtain.plt_episode = label;
                obtain.ext_info = extInfo;
                // ps is parsed with 0 as the fallback argument.
                obtain.playSource = StringUtils.parseInt(ps, 0);
                playerModule.sendDataToModule(obtain);
                // The bean is already sent; an empty or "0" tvId is only reported afterwards
                // through the exception handler.
                if (CardTextUtils.isNullOrEmpty(tvId)) {
                    CardV3ExceptionHandler.onEventException(null, eventData, "card_tvid_empty", "The tvId is NULL on open player!", 50, 100);
                } else if (CardTextUtils.validEquals("0", tvId)) {
                    CardV3ExceptionHandler.onEventException(null, eventData, "card_tvid_invalid", "The tvId is 0 on open player!", 50, 100);
                }
            } catch (Exception e) {
                // In debug builds any failure is rethrown as a RuntimeException; otherwise only
                // the stack trace is printed.
                if (CardContext.isDebug()) {
                    throw new RuntimeException(e);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads fv from the event data, stores it for ad tracking, then opens the player with no
     * explicit fc so the statistics fc applies.
     */
    public static void openPlayer(Context context, EventData eventData, int propertyType) {
        if (eventData != null) {
            String fv = null;
            if (eventData.getEvent() != null && eventData.getEvent().data != null) {
                fv = eventData.getEvent().data.fv;
                AdCupidTrackingUtils.setLocalAdFv(fv);
            }
            openPlayer(context, null, fv, eventData, propertyType);
        }
    }

    public static void openVipTennisMatch(Context context) {
        // Routes through a registry JSON for ids 100 and 302 with the qiyibase plugin and
        // selectedTab 1_match.
        ActivityRouter.getInstance().start(context, new RegistryJsonBuilder(100, 302).bizPlugin("qiyibase").addBizParams("selectedTab", "1_match").build());
    }

    private static boolean shouldCheckLogin(Uri uri) {
        // True only for a non-null URI whose login query parameter is exactly "1".
        return uri != null && StringUtils.equals("1", uri.getQueryParameter("login"));
    }

    private static boolean shouldRequestMenus(Event event) {
        // Menus events are action_type 302 with sub_type 6; event must be non-null.
        return event.action_type == 302 && event.sub_type == 6;
    }
}
