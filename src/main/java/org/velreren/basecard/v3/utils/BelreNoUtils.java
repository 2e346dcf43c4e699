/*
 * Prepares and logs video preloading for card blocks. preLoadCardData walks the row models and
 * picks each distinct card whose show_control.preload is "1". It passes every block of such a card
 * to preLoadBlockData, which finds the block's preload event, runs checkPolicy, asks the player
 * module to preload through a PlayerExBean, and records the resulting PreloadType and a QoS log.
 * getCardV3VideoStatistics and fillExtraInfo turn page, card, block and event statistics into the
 * JSON string carried by that bean. The click and show handlers share the
 * SP_VIDEO_PRELOAD_TIMES_TILL_CLICK counter: each show increments it, and a valid click on a card
 * that isGuessYouFollowingCard accepts resets it to 0.
 */
package org.velreren.basecard.v3.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import app.params.AbTestUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.preload.BelreNoManager;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.PreloadType;
import org.velreren.basecard.v3.preload.model.QosParamModel;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.policy.IBelreNoPolicy;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.preload.utils.BelreNoQosHelper;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class BelreNoUtils {

    public static final String OPEN_TYPE = "open_type";
    public static final String PLAY_TIME = "play_time";
    private static final String TAG = "MMM_BelreNoUtils";
    /**
     * Shared-preferences key for the number of shows since the last click;
     * onShowGuessYouFollowingCard increments it and onClickGuessYouFollowingBlock sets it back to
     * 0.
     */
    private static final String SP_VIDEO_PRELOAD_TIMES_TILL_CLICK = "SP_VIDEO_PRELOAD_TIMES_TILL_CLICK";

    /**
     * Each key is looked up with getValueFromPbStr across the four statistics levels and copied
     * under the same name only when the value found is non-empty.
     */
    private static final String[] ALBUM_EXT_INFO_KEYS = new String[]{
            "r_bkt",
            "bkt",
            "r_eventid",
            "e",
            "l_ab",
            "l_parm"
    };

    /**
     * True only when the event data, its Block payload, the event and event.data are all present;
     * callers rely on this before they dereference getEvent().data.
     */
    public static boolean checkEventDataValid(EventData eventData) {
        return eventData != null &&
                eventData.getData() != null &&
                (eventData.getData() instanceof Block) &&
                eventData.getEvent() != null && eventData.getEvent().data != null;
    }

    /**
     * Writes into two caller-owned objects: jsonStatics receives the album keys, tunetype, pos,
     * rtype and isshortv, and jsonStaExt receives sptno, thmid, abtest and grpid. A JSONException
     * from put is not caught here and propagates to the caller.
     */
    public static void fillExtraInfo(JSONObject jsonStatics, JSONObject jsonStaExt,
                                     PageStatistics pageStatistics, CardStatistics cardStatistics,
                                     BlockStatistics blockStatistics, EventStatistics eventStatistics) throws JSONException {
        String value;
        for (int i = 0; i < ALBUM_EXT_INFO_KEYS.length; i++) {
            final String sourceKey = ALBUM_EXT_INFO_KEYS[i];
            value = CardV3StatisticUtils.getValueFromPbStr(sourceKey, true, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
            if (!TextUtils.isEmpty(value)) {
                jsonStatics.put(sourceKey, value);
            }
        }
        if (pageStatistics != null) {
            value = pageStatistics.getTnord();
            if (!TextUtils.isEmpty(value)) {
                jsonStaExt.put("sptno", value);
            }
            if (!TextUtils.isEmpty(pageStatistics.tunetype)) {
                jsonStatics.put("tunetype", pageStatistics.tunetype);
            }
        }

        if (blockStatistics != null) {
            // pos and rtype are written whenever block statistics exist, without an emptiness
            // check, unlike most other keys here.
            jsonStatics.put("pos", blockStatistics.r_rank);
            jsonStatics.put("rtype", blockStatistics.c_rtype);
        }

        // s_tvid is added only together with a non-empty isshortv.
        if (eventStatistics != null && !TextUtils.isEmpty(eventStatistics.isshortv)) {
            jsonStatics.put("isshortv", eventStatistics.isshortv);
            jsonStatics.put("s_tvid", eventStatistics.r_tvid);
        }

        // thmid takes the first non-empty value in the order event, block, card; for example, an
        // empty event thmid and a block thmid "t1" give "t1", and the card is not consulted.
        String thmid = eventStatistics != null ? eventStatistics.thmid : null;
        if (TextUtils.isEmpty(thmid) && blockStatistics != null) {
            thmid = blockStatistics.thmid;
        }

        if (TextUtils.isEmpty(thmid) && cardStatistics != null) {
            thmid = cardStatistics.thmid;
        }

        if (!TextUtils.isEmpty(thmid)) {
            jsonStaExt.put("thmid", thmid);
        }
        value = CardV3StatisticUtils.getValueFromPbStr("abtest", true, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
        // Only null is excluded here, so an empty abtest value is still written.
        if (value != null) {
            jsonStaExt.put("abtest", value);
        }

        value = CardV3StatisticUtils.getValueFromPbStr("grpid", true, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
        // When no statistics level carries grpid, the global A/B group id is used, and it is
        // written only if that is non-empty too.
        if (TextUtils.isEmpty(value)) {
            value = AbTestUtils.getGroupId();
        }

        if (!TextUtils.isEmpty(value)) {
            jsonStaExt.put("grpid", value);
        }
    }

    /**
     * Returns null when block or its card is missing; otherwise returns the JSON text, and on a
     * JSONException it logs the error and returns whatever was put before it. cardInfo has the
     * form rpage,cardInfo:position,cardType,eventDataId,fvType; for example, rpage "home", an
     * empty statistics block, card id "c1", position 3, type 2, isSendCtypeFromEvent false and
     * fvType 1 give "home,c1:3,2,,1".
     */
    public static String getCardV3VideoStatistics(Event event, Block block, boolean isSendCtypeFromEvent, int fvType, String fv) {
        Card card = block != null ? block.card : null;
        if (card == null)
            return null;

        CardStatistics cardStatistics = card.getStatistics();
        PageStatistics pageStatistics = card.page.getStatistics();
        JSONObject jsonStatics = new JSONObject();
        JSONObject jsonStaExt = new JSONObject();
        JSONObject jsonStaAlbumExt = new JSONObject();
        try {
            jsonStatics.put("fromType", cardStatistics.from_type);
            jsonStatics.put("fromSubType", cardStatistics.from_subtype);
            // A non-empty block-level from_subtype overrides the card-level value put on the line
            // before.
            if (block.blockStatistics != null && !TextUtils.isEmpty(block.blockStatistics.from_subtype)) {
                jsonStatics.put("fromSubType", block.blockStatistics.from_subtype);
            }

            if (event.getStatistics() != null) {
                jsonStatics.put("categoryId", event.getStatistics().tcid);
            }
            jsonStatics.put("leafCategoryId", "");
            String cardInfo = cardStatistics.block;
            // Falls back to the card id when the card statistics carry no block value.
            if (TextUtils.isEmpty(cardInfo)) {
                cardInfo = card.id;
            }
            String rpage = "";
            if (card.page != null && card.page.getStatistics() != null) {
                rpage = card.page.getStatistics().rpage;
            }

            // When the page statistics give no rpage, the page id from pageBase is used instead.
            if ((TextUtils.isEmpty(rpage)) && card.page != null && card.page.pageBase != null) {
                rpage = card.page.pageBase.getPageId();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(rpage).append(",")
                    .append(cardInfo).append(":")
                    .append(cardStatistics.getPosition())
                    .append(",").append(card.card_Type);

            if (isSendCtypeFromEvent)
                sb.append(",").append(event.data.id);
            else
                sb.append(",");

            sb.append(",").append(fvType);
            jsonStatics.put("cardInfo", sb.toString());

            if (pageStatistics != null) {
                // "-1" stands in when the page has no from_category_id.
                jsonStatics.put("fromCategoryId", !TextUtils.isEmpty(pageStatistics.from_category_id) ? pageStatistics.from_category_id : "-1");
            }

            BlockStatistics blockStatistics = block.getStatistics();

            EventStatistics eventStatistics = event.getStatistics();

            // vvauto and feedid are added only when block statistics exist, even though vvauto is
            // read from the event.
            if (blockStatistics != null) {
                if (eventStatistics != null && !StringUtils.isEmpty(eventStatistics.vvauto)) {
                    jsonStaAlbumExt.put("vvauto", eventStatistics.vvauto);
                }

                String feedid = blockStatistics.feedid;
                if (!StringUtils.isEmpty(feedid)) {
                    jsonStaAlbumExt.put("feedid", feedid);
                }
            }

            String bdid = event.getStringData("bdid");
            if (bdid != null) {
                jsonStaAlbumExt.put("bdid", bdid);
            }

            // fillExtraInfo must run before the two objects are serialised; both are then nested
            // as JSON strings, not as objects.
            fillExtraInfo(jsonStaAlbumExt, jsonStaExt, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
            jsonStatics.put("albumExtInfo", jsonStaAlbumExt.toString());
            jsonStatics.put("statExt", jsonStaExt.toString());

            if (fv != null) {
                jsonStatics.put("fv", fv);
            }
            if (event.data != null && event.data.is_fan != null) {
                jsonStatics.put("isfan", event.data.is_fan);
            }
        } catch (JSONException ex) {
            CardLog.e(TAG, ex);
        }
        CardLog.d("card_openPlayer", jsonStatics.toString());
        return jsonStatics.toString();
    }

    /**
     * Marks a recent click, stamps the click time, resets the show counter and sends the click
     * log. An empty tv_id returns before any of this state changes.
     */
    private static void onClickGuessYouFollowingBlock(EventData eventData) {
        if (!checkEventDataValid(eventData))
            return;

        final Event.Data data = eventData.getEvent().data;
        if (TextUtils.isEmpty(data.tv_id)) {
            DebugLog.d("PageErrorQosHelper_MMM_BelreNoUtils", "onClickGuessYouFollowingBlock :  tv_id is empty !!!");
            return;
        }
        AnalysePreloadUtils.saveRecentClickData(true);
        AnalysePreloadUtils.setLastClickTime(System.currentTimeMillis());
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_VIDEO_PRELOAD_TIMES_TILL_CLICK, 0);
        BelreNoQosHelper.sendClickLog(eventData, data.tv_id);
    }

    /**
     * card and block must be non-null. Only cards with preload "1" whose block has a preload_key
     * are logged. Cards that isGuessYouFollowingCard accepts go through
     * onClickGuessYouFollowingBlock, which also resets the show counter, and all other cards only
     * send the click log.
     */
    public static void onClickBelreNoBlock(Card card, Block block, EventData eventData) {
        if (!checkEventDataValid(eventData))
            return;

        if (card.show_control != null && "1".equals(card.show_control.preload) && block.show_control != null && !TextUtils.isEmpty(block.show_control.preload_key)) {
            final Event.Data data = eventData.getEvent().data;
            final String tvId = data.tv_id;
            if (TextUtils.isEmpty(tvId))
                return;

            //猜你追看
            if (AnalysePreloadUtils.isGuessYouFollowingCard(card.id)) {
                onClickGuessYouFollowingBlock(eventData);
                return;
            }

            BelreNoQosHelper.sendClickLog(eventData, tvId);
        }
    }

    /**
     * Reads the stored counter with a default of 0, increments it, stores it and logs it; for
     * example, a stored 2 becomes 3, and "3" is sent as times.
     */
    public static void onShowGuessYouFollowingCard(String cardId, String cardTitle) {
        DebugLog.d(TAG, "onShowGuessYouFollowingCard");
        AnalysePreloadUtils.saveRecentClickData(false);
        int times = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_VIDEO_PRELOAD_TIMES_TILL_CLICK, 0);
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_VIDEO_PRELOAD_TIMES_TILL_CLICK, ++times);
        BelreNoQosHelper.collectBelreNoLog(QosParamModel.getBuilder()
                .withSubBizId("times_till_click")
                .withCardId(cardId)
                .withTitle(cardTitle)
                .withTimes("" + times)
                .buildHashMap());
    }

    /**
     * Returns without preloading when the block, card or page is missing, when the page came from
     * cache, when there is no preload_key, when that key has no matching action, or when the
     * action has an empty tv_id. The title is the text of the first meta item, and the position is
     * rseat parsed with a fallback of -1.
     */
    public static void preLoadBlockData(Block block) {
        if (block == null)
            return;

        final Card card = block.card;
        if (card == null || card.page == null)
            return;

        if (card.page.isFromCache()) {
            DebugLog.w(TAG, "page is from cache & return !");
            return;
        }

        if (block.show_control == null || TextUtils.isEmpty(block.show_control.preload_key))
            return;

        Map<String, Event> map = block.actions;
        if (map == null)
            return;

        final Block.ShowControl showControl = block.show_control;
        Event event = map.get(showControl.preload_key);
        if (event == null)
            return;

        String title = CollectionUtils.isNullOrEmpty(block.metaItemList) ? "" : block.metaItemList.get(0).text;
        int position = block.blockStatistics != null ? NumberUtils.parseInt(block.blockStatistics.rseat, -1) : -1;
        Event.Data data = event.data;
        if (data == null || TextUtils.isEmpty(data.tv_id)) {
            DebugLog.w(TAG, "   ===> tv_id is empty !!! : " + title);
            return;
        }
        IBelreNoPolicy strategy = null;
        Pair<Boolean, IBelreNoPolicy> checkPolicyResult = checkPolicy(card.id, data, title, position);
        // A failed policy check stops here, so the player module is never called; checkPolicy has
        // already logged each policy that failed.
        if (!checkPolicyResult.first) {
            return;
        }
        if (checkPolicyResult.second != null) {
            strategy = checkPolicyResult.second;
        }

        final ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();

        final PlayerExBean bean = PlayerExBean.obtain(224, CardContext.getContext());
        final int playTime = data.snip_time_point;
        // The category id comes from r_tcid and is 0 when the event has no statistics.
        bean._cid = event.getStatistics() != null ? StringUtils.parseInt(event.getStatistics().r_tcid) : 0;
        Bundle bundle = new Bundle();
        bundle.putInt(OPEN_TYPE, data.open_type);
        bundle.putInt(PLAY_TIME, playTime);
        bean.bundle = bundle;

        bean.aid = data.album_id;
        bean.tvid = data.tv_id;

        // With ctype 1 the event data id goes into cardInfo, and fvType is always 1 for preloads.
        bean.mStatisticsStr = getCardV3VideoStatistics(event, block, 1 == event.data.ctype, 1, event.data.fv);

        boolean success = false;
        final Object obj = playerModule.getDataFromModule(bean);
        // Only a Boolean true counts as success; null or any other return type is treated as a
        // failed preload.
        if (obj instanceof Boolean && (Boolean) obj) {
            success = true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "   ===> call ACTION_PRELOAD : " + success);
        }
        // A failed call gives NO_PRELOAD, a success without a policy gives PRELOAD, and a success
        // after a passing policy gives POLICY_SUC_PRELOAD; the strategy id is recorded as "" when
        // there is no policy.
        PreloadType preloadType;
        if (!success) {
            preloadType = PreloadType.NO_PRELOAD;
        } else if (strategy == null) {
            preloadType = PreloadType.PRELOAD;
        } else {
            preloadType = PreloadType.POLICY_SUC_PRELOAD;
        }
        AnalysePreloadUtils.savePreloadVideoType(data.tv_id, preloadType, strategy == null ? "" : strategy.getId());
        BelreNoQosHelper.collectBelreNoLog(QosParamModel.getBuilder()
                .withSubBizId(preloadType.getName())
                .withCardId(card.id)
                .withTvId(data.tv_id)
                .withTitle(title)
                .withStrategy(strategy == null ? "" : strategy.getId())
                .buildHashMap());
    }

    // first: whether preloading may go on; second: the policy that passed, if any
    private static Pair<Boolean, IBelreNoPolicy> checkPolicy(String cardId, Event.Data data, String title, int position) {
        // Returns (true, null) when the card is not one isGuessYouFollowingCard accepts or the
        // manager switch is off. Otherwise the first policy returning PASS wins, and each policy
        // that fails before it is saved as POLICY_FAIL_PRELOAD and logged. With no pass, including
        // an empty list, it returns (false, null); for example, A fails and B passes gives one
        // fail log for A and (true, B), and C is never checked.
        IBelreNoPolicy strategy = null;
        boolean isGuessYouFollowingCard = AnalysePreloadUtils.isGuessYouFollowingCard(cardId);
        if (isGuessYouFollowingCard) {
            if (BelreNoManager.getInstance().isSwitchOn()) {
                VideoDataModel model = VideoDataModel.getBuilder()
                        .withTvId(data.tv_id)
                        .withAlbumId(data.album_id)
                        .withTitle(title)
                        .withPosition(position)
                        .build();
                List<IBelreNoPolicy> policyList = BelreNoManager.getInstance().getPolicyList();
                if (!CollectionUtils.isNullOrEmpty(policyList)) {
                    for (IBelreNoPolicy policy : policyList) {
                        if (policy == null) {
                            continue;
                        }
                        if (BelreNoManager.getInstance().checkPolicy(policy, model) == PolicyResult.PASS) {
                            strategy = policy;
                            break;
                        } else {
                            AnalysePreloadUtils.savePreloadVideoType(data.tv_id, PreloadType.POLICY_FAIL_PRELOAD, policy.getId());
                            BelreNoQosHelper.collectBelreNoLog(QosParamModel.getBuilder()
                                    .withSubBizId("policy_fail_preload")
                                    .withCardId(cardId)
                                    .withTvId(data.tv_id)
                                    .withTitle(title)
                                    .withStrategy(policy.getId())
                                    .buildHashMap());
                        }
                    }
                }
                if (strategy == null) {
                    return new Pair<>(false, null);
                }
            }
        }
        return new Pair<>(true, strategy);
    }

    /**
     * Scratch list of cards already handled during one preLoadCardData call; it is static and
     * shared, so preLoadCardData is synchronized and clears it at the end.
     */
    private static ArrayList<Card> sTmpCardList = new ArrayList<>();

    public static synchronized void preLoadCardData(List<AbsRowModel> modelList) {
        if (CollectionUtils.isNullOrEmpty(modelList))
            return;

        for (AbsRowModel absRowModel : modelList) {
            if (absRowModel == null)
                continue;

            final CardModelHolder holder = absRowModel.getCardHolder();
            if (holder == null)
                continue;

            final Card card = holder.getCard();
            // A card shared by several row models is processed once per call.
            if (card == null || sTmpCardList.contains(card))
                continue;

            // The card is recorded before the filters, so a card skipped below is also not
            // re-examined for later rows.
            sTmpCardList.add(card);
            // Cards of type 6 and cards that isGuessYouFollowingCard accepts are skipped here, so
            // this path never reaches checkPolicy's policy branch.
            if (card.show_control == null || !"1".equals(card.show_control.preload) || card.card_Type == 6 || AnalysePreloadUtils.isGuessYouFollowingCard(card.id))
                continue;

            final List<Block> blockList = card.blockList;
            if (blockList == null)
                continue;
            for (Block block : blockList) {
                preLoadBlockData(block);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, String.format(Locale.getDefault(), "   => [cardId:%s][cardType:%d][modelType:%d]", card.id, card.card_Type, absRowModel.getModelType()));
            }
        }
        sTmpCardList.clear();
    }
}
