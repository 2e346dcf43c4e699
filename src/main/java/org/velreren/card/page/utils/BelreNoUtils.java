/*
 * Preloads player data for the cards now on screen in a card list. tryPreloadVideo reads a feature
 * switch once from shared preferences and maps the list's visible positions to row models through
 * the adapter. It then walks each card and block whose show_control asks for preloading and sends
 * one PlayerExBean per qualifying block to the player module. The two static flags are shared by
 * every call and act as a lazily filled, process-wide cache of that switch.
 */
package org.velreren.card.page.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * 推荐流、频道列表预加载能力封装
 */
public class BelreNoUtils {

    /**
     * Set to true by the first call that gets past the null checks. From then on isSwitchOn is
     * used as is and the preference is not read again, so this class does not pick up a later
     * change to the stored value.
     */
    private static boolean hasLoadSP;
    private static boolean isSwitchOn;

    private static final String TAG = "BelreNoUtils";

    /**
     * Values for the fromType argument. Only VIDEO_PRELOAD_SOURCE_SEARCH changes behaviour; any
     * other value is handled like the recommend source.
     */
    public static final int VIDEO_PRELOAD_SOURCE_SEARCH = 1;
    public static final int VIDEO_PRELOAD_SOURCE_RECOMMEND = 2;

    /**
     * Bundle keys under which the block's open type and snippet start time are passed to the
     * player module.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final String PLAY_TIME = "play_time";

    /**
     * 融合推荐流和垂直频道的预加载能力
     *
     * @param adapter      数据适配器，对外暴露 RecyclerView 上当前展示的卡片数据
     * @param recyclerView 列表控件
     * @param fromType     预加载来源：VIDEO_PRELOAD_SOURCE_SEARCH 从搜索态预加载；VIDEO_PRELOAD_SOURCE_RECOMMEND 从推荐信息流预加载
     */
    public static void tryPreloadVideo(ICardAdapter adapter, PtrSimpleLayout recyclerView, int fromType) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // 没有读缓存，先从sp获取
        if (!hasLoadSP) {
            // The switch counts as on only when the stored int is exactly 1; a missing key yields
            // the default 0, which means off.
            int value = SharedPreferencesFactory.get(recyclerView.getContext(), "PRELOAD_PLAYER_DATA_SWITCH", 0);
            isSwitchOn = value == 1;
            hasLoadSP = true;
        }
        // 开关没有打开，不执行预加载逻辑
        if (!isSwitchOn) {
            return;
        }
        // 获取屏幕上第一个和最后一个到底展示的指针
        int first = recyclerView.getFirstVisiblePosition();
        int last = recyclerView.getLastVisiblePosition();
        // 从搜索态进入时，index减1
        if (fromType == VIDEO_PRELOAD_SOURCE_SEARCH) {
            // In search mode both positions are moved one back before the adapter lookup. For
            // example, first 3 and last 7 become 2 and 6. A position of 0 is left as is, so
            // neither goes negative.
            if (first > 0) first--;
            if (last > 0) last--;
        }
        // 获取到当前首屏的卡片数据
        List<AbsRowModel> models = adapter.getVisibleModelList(first, last);
        // A null or empty list of visible models ends the call with nothing sent.
        if (CollectionUtils.isNullOrEmpty(models)) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, String.format("[first:%d][last:%d][size:%d]", first, last, models.size()));
        }
        // 遍历卡片数据，对配置了预加载的block去预加载
        for (AbsRowModel model : models) {
            if (model == null) {
                continue;
            }
            CardModelHolder cardHolder = model.getCardHolder();
            if (cardHolder == null) {
                continue;
            }
            Card card = cardHolder.getCard();
            if (card == null) {
                continue;
            }
            // 检查下这个卡片是否需要预加载
            if (card.show_control == null || !"1".equals(card.show_control.preload)) {
                continue;
            }
            if (card.blockList == null) {
                continue;
            }
            for (Block block : card.blockList) {
                // 检查这个block的配置信息
                Block.ShowControl control = block.show_control;
                // A block takes part only if it names a non-empty preload_key and its actions map
                // holds an event under that key whose data carries a non-null tv_id. Failing any
                // of these skips just that block, not the rest of the card.
                if (control == null || TextUtils.isEmpty(control.preload_key)) {
                    continue;
                }
                // 获取这个预加载的事件
                Map<String, Event> eventMap = block.actions;
                if (eventMap == null) {
                    continue;
                }
                Event event = eventMap.get(control.preload_key);
                if (event == null) {
                    continue;
                }
                Event.Data data = event.data;
                if (data == null || data.tv_id == null) {
                    continue;
                }
                // 开始预加载
                ICommunication player = ModuleManager.getInstance().getPlayerModule();
                PlayerExBean exbean = PlayerExBean.obtain(224, recyclerView.getContext());
                int playTime = data.snip_time_point;
                // The category id is parsed from the event's r_tcid statistic and falls back to 0
                // when the event has no statistics.
                int cid = event.getStatistics() != null ? StringUtils.parseInt(event.getStatistics().r_tcid) : 0;
                Bundle bundle = new Bundle();
                bundle.putInt(OPEN_TYPE, data.open_type);
                bundle.putInt(PLAY_TIME, playTime);
                exbean.bundle = bundle;
                exbean.aid = data.album_id;
                exbean.tvid = data.tv_id;
                exbean._cid = cid;
                // The statistics string is built from the event and block, with whether ctype
                // equals 1 passed as a boolean flag.
                String from = Utility.getCardV3VideoStatistics(event, block, event.data.ctype == 1, 1, event.data.fv);
                exbean.mStatisticsStr = from;
                player.sendDataToModule(exbean);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, String.format("   => [cardId:%s][cardType:%d][modelType:%d]", card.id, card.card_Type, model.getModelType()));
            }
        }
    }

}
