/*
 * Shows a list of playback rates in a ListView inside a given container and passes choices to a
 * RateView presenter, which supplies rates and player state and performs the switch. release
 * inflates the layout into the container, builds the rate list, installs a RateAdapter and
 * registers for events; show removes the views, unregisters, and clears the view fields and the
 * activity reference. setPresenter has to be called before release, since building the list and
 * the adapter read the presenter without a null check. Row clicks go through onClick, which treats
 * rate 16 for non-VIP users specially, hands a rate without benefit to onRateSelected, or applies
 * it through onVipRateClicked; incoming type-9 control events only move the adapter's highlighted
 * rate.
 */
package player.bitstream;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.util.StatisticsForwarder;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.ContextResolver;
import com.iqiyi.videoview.util.EventBusHelper;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.PlayParamHelper;
import org.velreren.speaker.util.PlayerRateUtils2;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import account.VipStatus;
import app.pingback2.SpeakerPingback;
import player.module.RateHelper;
import player.module.SpeakerPlayerDataCenter;
import landario.utils.CastPbConstants;
import app.deadline.AutoTips;
import app.dialog2.ToastHelper;
import app.vip.ReportKeys;

public class RightPanelBitStreamView implements RatePanel, View.OnClickListener {

    /**
     * Set by setPresenter; source of rates, player info and bit-rate info, and the target of every
     * rate change.
     */
    private RateView presenter;
    /**
     * Used only to drop rates whose label was already seen while the list is built.
     */
    private Map<String, PlayerRate> rateMap;
    /**
     * Same order as the presenter's rates after filtering; a row's Integer tag is its index here.
     */
    private List<PlayerRate> rateList;
    private View view;
    private ListView listView;
    private RateAdapter adapter;
    private ViewGroup container;

    /**
     * 使用WeakReference持有Activity
     */
    private WeakReference<Activity> activityRef;

    public RightPanelBitStreamView(Activity activity, ViewGroup container) {
        activityRef = new WeakReference<>(activity);
        this.container = container;
    }

    /**
     * 转换为码率的标识.
     */
    private String toRateKey(PlayerRate rate) {
        // Two rates with the same label count as duplicates when the list is built.
        return RateHelper.getRateLabel(rate);
    }

    /**
     * 设置adapter
     */
    private void setupAdapter() {
        try {
            // The activity may be gone or cleared by show, in which case the adapter receives
            // null.
            adapter = new RateAdapter(activityRef != null ? activityRef.get() : null, this);
            adapter.setRates(this.rateList);
            adapter.setLoggedIn(presenter.isVipUser());
            // Highlights the rate currently playing, or nothing when the presenter has no bit-rate
            // info.
            adapter.setSelectedRate(getCurrentRate());
            if (presenter != null) {
                PlayerInfo playerInfo = presenter.getPlayerInfo();
                adapter.setPlayerInfo(playerInfo);
            }
            listView.setAdapter(adapter);
            listView.setCacheColorHint(0);
        } catch (Exception e) {
            // Debug builds rethrow so setup errors surface; otherwise the trace is printed and the
            // list may stay without an adapter.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成码率列表
     */
    private void buildRateList() {
        // 生成码率列表
        this.rateMap = new HashMap<>();
        // Both collections are rebuilt from scratch on every call, so repeated release calls do
        // not accumulate entries.
        rateList = new ArrayList<>();
        List<PlayerRate> list = presenter.getRates();
        for (PlayerRate rate : list) {
            // The first rate with a label wins, but a 50 fps rate is skipped without recording its
            // label: for rates [A label L1 at 50 fps, B label L1 at 25 fps, C label L2], the list
            // becomes [B, C].
            if (!rateMap.containsKey(toRateKey(rate))) {
                // 帧率是50的码率不显示
                if (rate.getFrameRate() != 50) {
                    rateMap.put(toRateKey(rate), rate);
                    rateList.add(rate);
                }
            }
        }
    }

    /**
     * 选择对应位置的码率
     */
    private void selectRate(int position) {
        if (presenter == null) {
            return;
        }
        List<PlayerRate> rateList = this.rateList;
        if (rateList != null && rateList.size() > 0) {
            // Only the first listed rate is examined, whatever position is passed; if it is
            // restricted, the panel is not shown at all.
            PlayerRate lockedRate = rateList.get(0);
            if (lockedRate.isRestricted()) {
                return;
            }
            if (PlayerRateUtils.isZqyhRate(lockedRate)) {
                boolean hasBenefit = PlayerMemberBenefitTool.hasVipRateBenefit(lockedRate.getCtype(), lockedRate.getS(),
                        lockedRate.getUt(), lockedRate.getVut());
                if (hasBenefit) {
                    // 有码率权益，不拦截
                } else {
                    // 没码率权益，停留在当前码率
                    presenter.updateRate(lockedRate);
                }
            }
        }
        // Reached unless the first rate is restricted, after the presenter may have been told to
        // stay on that rate.
        presenter.showRatePanel(position);
    }

    @Override
    public void show() {
        try {
            if (container != null && container.getChildCount() != 0) {
                // Clears the panel's inflated views from the shared container.
                container.removeAllViews();
            }
            // Stops event delivery before the adapter it would update is dropped.
            EventBusHelper.unregister(this);
            view = null;
            adapter = null;
            listView = null;
            // With the reference cleared, a later release inflates with the application context.
            activityRef = null;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hide() {
        // Re-syncs the highlight to the playing rate; does nothing until release has created the
        // adapter.
        if (adapter != null) {
            adapter.setSelectedRate(getCurrentRate());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void release() {
        // view
        Context context = null;
        // Prefers the activity; falls back to the application context when the reference was
        // cleared by show or collected.
        if (null != activityRef && activityRef.get() != null) {
            context = activityRef.get();
        } else {
            context = QyContext.getAppContext();
        }
        context = ContextResolver.getOriginalOrGlobalContext(context);
        int resIds = ScreenUtils2.isLargeScreen() ? LayoutResIds.rateListLarge :  LayoutResIds.rateList;
        // With a non-null root, View.inflate attaches the layout to the container and returns the
        // container, so view and the lookup below refer to it.
        view = View.inflate(context, resIds, container);
        listView = view.findViewById(IdResIds.rateListView);
        // The list must exist before setupAdapter, which hands rateList to the adapter.
        buildRateList();
        setupAdapter();
        // 注册事件监听
        EventBusHelper.register(this);
        // 关掉AutoTips提示
        AutoTips.dismiss();


        // Records the panel opening as a click on the full-play data_rate block.
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("data_rate"));
    }

    @Override
    public void onRateSelected(PlayerRate rate) {
        try {
            if (presenter == null) {
                return;
            }
            // For ctype 1 with s other than 0 or -1, the user is sent to the VIP page and nothing
            // else runs; an s of 0 or -1 continues.
            if (rate.getCtype() == 1 && rate.getS() != 0 && rate.getS() != -1) {
                // Landscape picks the full-play rpage, portrait the half-play one.
                String baseline = PlayTools.isLandscape(activityRef.get()) ? CastPbConstants.VALUE_RPAGE_FULL_PLAY : CastPbConstants.VALUE_RPAGE_HALF_PLAY;
                VipStatus.jumpToVipPage(activityRef.get(), baseline, "ply_screen", "BFQ-5ygmbp", false);
                return;
            }
            int[] vutArray = rate.getVut();
            // Only the first vut entry is checked, and it defaults to 0 when the array is null or
            // empty.
            int vut = 0;
            PlayerInfo playerInfo = presenter.getPlayerInfo();
            if (playerInfo != null) {
                String rChannelId = playerInfo.getAlbumInfo().getId();
                if (vutArray != null && vutArray.length > 0) {
                    vut = vutArray[0];
                }
                // A vut of 7 only logs an event and a vut of 14 only shows a toast; any other
                // value sends the show pingback and the bundled event below.
                if (vut == 7) {
                    StatisticsForwarder.logEventWithArgs("a0226bd958843452", "lyfeh7jy54ogokdz", rChannelId, "", "9b878799cab86963");
                    return;
                } else if (vut == 14) {
                    ToastHelper.showCustomToast(activityRef.get(), "暂不支持体育会员售卖，请到星河视频手机端APP购买后使用", 0);
                    return;
                }
                Map<String, String> ext = new HashMap<>();
                Bundle b = new Bundle();
                b.putString("appoint", "1");
                b.putString("s2", "full_ply");
                b.putString("s3", "data_rate");
                b.putString("s4", "clarity_vip");
                // Album ids come from the data center keyed by the video hash code, not from
                // playerInfo above.
                ext.put(ReportKeys.rTcid, "" + SpeakerPlayerDataCenter.getInstance(presenter.getVideoHashCode()).getPlayerInfo().getAlbumInfo().getCid());
                ext.put(ReportKeys.rTaid, "" + SpeakerPlayerDataCenter.getInstance(presenter.getVideoHashCode()).getPlayerInfo().getAlbumInfo().getId());
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("data_rate").rseat("clarity_vip").addParams(ext), true);
                // The bundle carries the same full_ply, data_rate and clarity_vip values as the
                // pingback.
                StatisticsForwarder.logEventWithBundle("a0226bd958843452", "lyfeh7jy54ogokdz", rChannelId, "P-VIP-0004", "b5ed5bc3ccb0e264", b);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public PlayerRate getCurrentRate() {
        // Null when the presenter has no bit-rate info; the presenter must already be set.
        BitRateInfo bitRateInfo = presenter.getBitRateInfo();
        if (bitRateInfo != null) {
            return bitRateInfo.getCurrentBitRate();
        } else {
            return null;
        }
    }

    /**
     * Delivered on the main thread, so the adapter is updated on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent event) {
        if (event != null) {
            try {
                DebugLog.e("RightPanelBitStreamView", "handlePlayerControlEvent, event = " + event.toString());
                // 切换码率
                if (event.getType() == 9) {
                    String contentStr = event.getContent();
                    // Only type 9 is handled; its content must be an integer rate, otherwise the
                    // parse throws and lands in the catch below.
                    int rate = Integer.valueOf(contentStr);
                    BitRateInfo bitRateInfo = presenter.getBitRateInfo();
                    if (bitRateInfo != null) {
                        List<PlayerRate> rates = bitRateInfo.getAllBitRates();
                        if (!CollectionUtils.isCollectionEmpty(rates)) {
                            // The highlight moves only in the adapter; the presenter is not asked
                            // to switch.
                            PlayerRate selectedRate = PlayerRateUtils2.findRateByType(rate, rates);
                            if (adapter != null) {
                                adapter.setSelectedRate(selectedRate);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setPresenter(RateView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Rate rows carry their position in rateList as an Integer tag; views without one are
        // ignored here.
        if ((v.getId() == IdResIds.rateNameView || v.getId() == IdResIds.rateSelectView) && v.getTag() != null
                && v.getTag() instanceof Integer) {
            // 码率项的点击事件
            int position = (int) v.getTag();
            PlayerRate rate = rateList.get(position);
            RateHelper.getRateLabel(rate);
            // The label goes into the pingback's rseat.
            String rateName = PlayParamHelper.rateToLabel(rate.getRate());
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("data_rate").rseat(rateName), false);
            boolean rate16 = rate.getRate() == 16;
            if (rate16) {
                // For rate 16 when neither VIP check passes, 16 is stored as the data center
                // index, the list is hidden, and 350 ms later the presenter gets rate index 32;
                // the rate is not applied here.
                if (!VipStatus.isVip() && !presenter.isVipUser()) {
                    SpeakerPlayerDataCenter.getInstance(presenter.getVideoHashCode()).index = rate.getRate();
                    presenter.hideRateList();
                    // Posted on the container so it runs after the list has been hidden.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.setRateIndex(32);
                        }
                    }, 350);
                    return;
                }
            }
            int[] vut = rate.getVut();
            // Without a benefit the rate is handed to updateRate and onRateSelected and is not
            // applied.
            boolean invalid = !PlayerMemberBenefitTool.hasVipRateBenefit(rate.getCtype(), rate.getS(), rate.getUt(), vut);
            if (invalid) {
                if (presenter != null) {
                    presenter.updateRate(rate);
                }
                onRateSelected(rate);
                return;
            }
            // The toast is informational only; the 512 rate is still applied on that channel.
            if (BuildConfigUtils.isChannelKeyOne() && rate.getRate() == 512) {
                ToastHelper.showTextToast(QyContext.getAppContext(),"网络内同时观影用户较多时，若有卡顿现象您可尝试切换至标清480P进行观看");
            }
            onVipRateClicked(rate);
        }

        if (v.getId() == IdResIds.rateAction && presenter != null) {
            // The action view's tag is passed as the position for selectRate.
            selectRate((Integer) v.getTag());
        }
    }

    @Override
    public void onVipRateClicked(PlayerRate rate) {
        if (presenter != null) {
            // The rate is applied before the list hides and event 1 is dispatched with it.
            presenter.selectRate(rate);
            presenter.hideRateList();
            presenter.dispatchEvent(1, rate);
            // 暂停状态下切换码率后恢复播放
            BaseState pausedState = (BaseState) presenter.getCurrentState();
            // Playback is resumed only when the current state reports a pause, so switching rate
            // while paused also restarts playback.
            if (pausedState != null && pausedState.isOnPaused()) {
                presenter.start(RequestParamFactory.userRequestParam());
            }
        }
        // The highlight is updated even without a presenter, so the list can show a rate that was
        // not applied.
        if (adapter != null) {
            adapter.setSelectedRate(rate);
            adapter.notifyDataSetChanged();
        }
    }
}
