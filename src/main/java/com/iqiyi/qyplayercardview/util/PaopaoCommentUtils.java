/*
 * Sends data from the player's card feed to the PaoPao module by packing a Bundle into a
 * PaoPaoExBean and handing it to ICommunication.getDataFromModule. Visible feed cards go as a
 * parcelable list under bean id 2032, while generic events carry an eventType plus extra string
 * pairs. Topic clicks take one of two paths, chosen by the shared-preference switch read in
 * isPaoPaoNewStyle: they are either sent through the module under bean id 2028 or saved into a
 * local click-info model on a background job. Both topic paths need the current tvId from
 * PlayerDataCenter for the player id and the album id from the feed-switch data manager, and both
 * drop the save when either value is empty.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.adapter.PortraitV3RecyclerViewAdapter;
import com.iqiyi.qyplayercardview.feed.model.PaoPaoTabClickInfoModel;
import com.iqiyi.qyplayercardview.feed.model.bean.ClickEventInfo;
import com.iqiyi.qyplayercardview.repositoryv3.FeedSwitchV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

/**信息流评论功能的辅助方法*/
public class PaopaoCommentUtils {
    /**
     * SharedPreferences key whose int value selects the topic-save path; only a stored value of 3
     * counts as the new style.
     */
    public static final String SP_HALF_SCREEN_STYLE_SWITCH = "interaction_control";

    private static void deliverVideoListCardToPaoPao(int exbeanId, int pageType, ArrayList<Card> feedCardList) {
        ICommunication iCommunication = ModuleManager.getInstance().getPaoPaoModule();
        // Returns silently when the module is not available, so callers get no signal that nothing
        // was delivered.
        if (iCommunication == null) {
            return;
        }
        PaoPaoExBean bean = new PaoPaoExBean(exbeanId);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("listCard", feedCardList);
        // A pageType of 0 maps rpage to the half-play value; any other value sends "paopao_tab".
        bundle.putString("rpage", pageType == 0 ?
                LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY : "paopao_tab");
        bundle.putString("fromModule", "playerVideo");
        bean.mExtras = bundle;
        iCommunication.getDataFromModule(bean);
    }

    /**
     * 构造所有可见的Cards列表，用于保存到泡泡首页
     */
    public static void constructCardListToPaoPao(RecyclerView recyclerView, PortraitV3RecyclerViewAdapter adapter, int pageType) {
        if (recyclerView != null && adapter != null) {
            ArrayList<Card> feedCardList = new ArrayList<>();

            // The adapter turns the on-screen position range of the RecyclerView into the row
            // models shown there.
            int firstVisiblePosition = adapter.getFirstVisiblePosition(recyclerView);
            int lastVisiblePosition = adapter.getLastVisiblePosition(recyclerView);
            List<AbsRowModel> modelList = adapter.getVisibleModelList(firstVisiblePosition, lastVisiblePosition);
            if (modelList == null) {
                return;
            }

            if(CollectionUtils.isNullOrEmpty(modelList)){
                return;
            }

            // Rows without a model holder are skipped, and the card of every other row is added.
            // The list is not de-duplicated, so a card spanning several visible rows appears once
            // per row.
            for (AbsRowModel model : modelList) {
                if (model.getModelHolder() != null) {
                    feedCardList.add((Card) model.getModelHolder().getCard());
                }
            }
            // The list is still sent when it ends up empty, for example when every visible row
            // lacks a model holder.
            deliverVideoListCardToPaoPao(2032, pageType, feedCardList);
        }
    }

    /**
     * 新样式预加载泡泡
     */
    public static void deliverVideoEventToPaoPao(int exbeanId, String eventType, Context context, HashMap<String, String> extraParam) {
        ICommunication iCommunication = ModuleManager.getInstance().getPaoPaoModule();
        PaoPaoExBean bean = new PaoPaoExBean(exbeanId);
        Bundle bundle = new Bundle();
        bundle.putString("fromModule", "playerVideo");
        bundle.putString("eventType", eventType);
        // The extra pairs are copied after the fixed keys. Bundle.putString replaces existing
        // values, so an extra entry named "fromModule" or "eventType" overrides the fixed value.
        if (!com.iqiyi.video.qyplayersdk.util.CollectionUtils.isMapEmpty(extraParam)) {
            for (Map.Entry<String, String> item : extraParam.entrySet()) {
                bundle.putString(item.getKey(), item.getValue());
            }
        }
        bean.mExtras = bundle;
        bean.mContext = context;
        iCommunication.getDataFromModule(bean);
    }

    /**
     * 获取当前播放泡泡某条视频对应的专辑id
     */
    public static String getPaoPaoFunctionAlbumId() {
        FeedSwitchV3DataMgr feedSwitchV3DataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        // Falls back to an empty string when no feed-switch manager exists, and the topic-save
        // paths treat that as "no album".
        return feedSwitchV3DataMgr != null ? feedSwitchV3DataMgr.getPid() : "";
    }

    /**
     * 点击点评选项时，需要将选项信息注册到泡泡首页
     */
    public static void saveTopicInfo(final int playerId, final String eventId, final String recordType, final Context context) {
        // All four inputs are required; a playerId of 0 is treated as having no player.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(recordType) || context == null || playerId == 0) {
            return;
        }

        // The preference switch is read on every call, so changing it takes effect on the next
        // click.
        if (isPaoPaoNewStyle()) {//新样式泡泡
            saveFullScreenTopicInfo(playerId, eventId, recordType, context);
       } else {//老样式泡泡
            // The tvId and album id are read when the posted job runs, not at the moment of the
            // click. If the playing video changes in between, the saved record uses the newer
            // values.
            JobManagerUtils.postPriority(new Runnable() {
                @Override
                public void run() {
                    String tvId = PlayerDataCenter.getInstance(playerId).getCurrentPlayVideoTvId();
                    String pid = getPaoPaoFunctionAlbumId();

                    if (TextUtils.isEmpty(tvId) || TextUtils.isEmpty(pid)) {
                        return;
                    }

                    ClickEventInfo eventInfo = new ClickEventInfo();
                    eventInfo.setTvId(tvId);
                    eventInfo.setAlbumid(pid);
                    eventInfo.setEventId(eventId);
                    eventInfo.setRecord_type(recordType);

                    PaoPaoTabClickInfoModel model = PaoPaoTabClickInfoModel.getInstance(context.getApplicationContext());
                    // initData runs before every saveClickInfo call on the shared model instance.
                    model.initData();
                    model.saveClickInfo(eventInfo);
                }
            }, 1, "videoDB");
        }
    }


    /**
     * 是否是泡泡新接口
     */
    public static boolean isPaoPaoNewStyle() {
        // When the key has never been stored, the default of 0 applies, which keeps the old style.
        return SharedPreferencesFactory.get(QyContext.sAppContext, SP_HALF_SCREEN_STYLE_SWITCH, 0) == 3;
    }


    /**
     * 新样式泡泡，全屏注册热词
     * */
    public static void saveFullScreenTopicInfo(int playerId, String bubbleEntity, String bubbleType, Context mContext) {
        // Rechecks the switch, so a direct call while the old style is active does nothing.
        if (isPaoPaoNewStyle() && !TextUtils.isEmpty(bubbleEntity) && !TextUtils.isEmpty(bubbleType)) {
            String mTvId = PlayerDataCenter.getInstance(playerId).getCurrentPlayVideoTvId();
            String paoPaoEventPid = getPaoPaoFunctionAlbumId();

            if (TextUtils.isEmpty(mTvId) || TextUtils.isEmpty(paoPaoEventPid)) {
                return ;
            }

            ICommunication iCommunication = ModuleManager.getInstance().getPaoPaoModule();
            // Unlike the old-style path, this runs on the calling thread and passes the caller's
            // context on the bean.
            PaoPaoExBean bean = new PaoPaoExBean(2028);
            bean.mContext = mContext;

            Bundle bundle = new Bundle();
            bundle.putString("tvId", mTvId);
            bundle.putString("paoPaoEventPid",paoPaoEventPid);
            bundle.putString("bubbleEntity",bubbleEntity);
            bundle.putString("bubbleType",bubbleType);
            bundle.putString("fromModule", "playerVideo");
            bundle.putString("eventType", "saveFullScreenTopic");
            bundle.putString("paoPaoEventPid",getPaoPaoFunctionAlbumId());
            bundle.putInt("commentType", 3);
            bean.mExtras = bundle;

            iCommunication.getDataFromModule(bean);
        }
    }

}
