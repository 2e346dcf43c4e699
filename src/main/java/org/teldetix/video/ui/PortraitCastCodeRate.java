/*
 * Bottom pop-up panel that lists the cast stream's selectable bit rates in portrait mode and
 * passes the chosen rate to its IListener. Callers run setRate first, which gathers the current
 * rates for the active protocol and splits them into normal and Dolby lists held in fields. onShow
 * then fills the list from those fields, decides whether the footer ad shows, sends a pingback and
 * locks screen orientation, and onDismiss unlocks it. The VIP flag set while the rates are
 * gathered is what later decides the footer's visibility.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import cast.panel.PlayerDlanController;
import landario.utils.DlanPassportUtils;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.ui.portrait.DlnaRateAdapter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 竖屏码率列表面板(提供上层调用的接口)
 */
public class PortraitCastCodeRate extends PanelInOutAbs implements AbstractDlanController.IDlanRateListListener {
    private static final String TAG = "PortraitCastCodeRate";
    private ListView mRateList;
    private DlnaRateAdapter mRateAdapter;
    private View mPanelView;
    private Activity mActivity;
    private IListener mListener;
    private ImageView mCancel;
    private TextView mHeader;
    private RelativeLayout mRateListFootViewLayout;
    private TextView mDongleAdTxt;
    private String mAdH5Title = "";
    /**
     * Written by getFreshRates and read by updateDongleAdLayoutUi; it stays false for protocol 0.
     */
    private boolean mDlanCurrentRateHasVipRate = false;
    private List<Integer> mNormalRate;
    private List<Integer> mDolbyRate;
    /**
     * Player instance id passed to the orientation lock and to the ad page.
     */
    private int hashCode = 0;

    public PortraitCastCodeRate(Activity activity, IListener listener, int hashcode) {
        this.mActivity = activity;
        this.mListener = listener;
        this.hashCode = hashcode;
    }

    /**
     * Protocol 0 takes the qimo rate list. Any other value collects the vd of each non-null DLNA
     * rate. In that branch the VIP flag is set only when one of those rates is a VIP rate.
     */
    private List<Integer> getFreshRates() {
        List<Integer> rateList = new ArrayList<>();
        if (DlanPlayDataCenter.getInstance().isWhichProtocal() != 0) {
            mDlanCurrentRateHasVipRate = false;
            for (DlanPlayDataCenter.DlanVideoRate rate : DlanPlayDataCenter.getInstance().getDlanVideoRates()) {
                if (rate != null) {
                    rateList.add(rate.vd);
                    if (rate.isVipRate()) { // 有vip项表示dlna当前剧集有vip项
                        mDlanCurrentRateHasVipRate = true;// 该flag用于是否显示底部广告栏
                    }
                }
            }
        } else {
            // The returned list is the one the data center hands back, and the ArrayList made
            // above is dropped.
            rateList = DlanPlayDataCenter.getInstance().getmQimoRateList();
            mDlanCurrentRateHasVipRate = false;
        }
        return rateList;
    }

    /**
     * Needs setRate to have filled the lists first, because normalList is added without a null
     * check. The adapter is made once and reused; only its data changes.
     */
    private void setDataAndShowView(List<Integer> normalList, List<Integer> doblyList) {
        if (mRateAdapter == null) {
            mRateAdapter = new DlnaRateAdapter(mActivity, this, true);
        }
        List<Integer> ratelist = new ArrayList<>();
        // The Dolby-or-normal choice applies only when the Dolby list is non-empty and the
        // protocol is 0; in every other case the normal list is shown unchanged.
        if (!StringUtils.isEmptyList(doblyList) && DlanPlayDataCenter.getInstance().isWhichProtocal() == 0) {
            // Stays 0 when there is no current video, so the two lookups below run with 0.
            int videoRate = 0;
            if (DlanPlayDataCenter.getInstance().getCurrentDlanVideo() != null) {
                videoRate = DlanPlayDataCenter.getInstance().getCurrentDlanVideo().getResolution();
            }
            int normalRate = DlanPlayDataCenter.getInstance().getNotDoblyRate(videoRate);
            int doblyRate = DlanPlayDataCenter.getInstance().getDoblyRate(videoRate);
            // The normal list is shown when the current resolution equals the normal rate and the
            // Dolby rate is any nonzero value. For example, videoRate 4, normalRate 4 and
            // doblyRate 6 take this branch. If neither branch matches, ratelist stays empty and
            // the panel shows no rates.
            if ((videoRate == normalRate && doblyRate > 0) || (videoRate == normalRate && doblyRate < 0)) {//正常
                ratelist.addAll(normalList);
            } else if ((videoRate == doblyRate && normalRate > 0) || (videoRate == doblyRate && normalRate < 0)) {//杜比
                ratelist.addAll(doblyList);
            }
        } else {
            ratelist.addAll(normalList);
        }
        // A pingback goes out for every 4K entry, so a list with two 4K rates sends two.
        for (int i = 0; i < ratelist.size(); i++) {
            if (DlanPlayDataCenter.getInstance().judge4KRate(ratelist.get(i))) {
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21,
                        null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                        "cast_4K_block", null);
            }
        }
        mRateAdapter.setRateAdapterData(ratelist);
        mRateList.setAdapter(mRateAdapter);
        mRateAdapter.notifyDataSetChanged();
    }

    private void updateDongleAdLayoutUi() {
        // Does nothing before onCreateView has built the footer.
        if (mRateListFootViewLayout != null) {
            boolean showAd = false;
            PlayerDlanController dlanController = DlanDataManager.getInstance().getPlayerDlanController();
            if (dlanController != null && mDlanCurrentRateHasVipRate) {// dlna当前剧集有vip码率选项且当前用户非vip
                // The ad shows only when the current rates include a VIP rate, a controller
                // exists, the user is not VIP and there is no cast device; every other case hides
                // it.
                if (!DlanPassportUtils.isVip() && !dlanController.hasCastDevice()) {
                    showAd = true;
                }
            }
            if (showAd) {
                mRateListFootViewLayout.setVisibility(View.VISIBLE);
                // Sent each time the ad is shown, so reopening the panel sends it again.
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21,
                        null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                        "cast_ml_dl", null);
            } else {
                mRateListFootViewLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.PlayerBottomInOutPopWindowAnimation;
    }

    @Override
    public float getDimAmount() {
        return 0.5F;
    }

    @Override
    protected int getPanelHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getPanelWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // The view is built once and reused on later calls; the activity argument is not used,
        // mActivity is.
        if (mPanelView == null) {
            mPanelView = View.inflate(ContextUtils.getOriginalContext(mActivity), R.layout.player_portrait_qimo_dlan_rate_list, null);
            mRateList = (ListView) mPanelView.findViewById(R.id.player_module_dlan_rate_list);
            View footView = View.inflate(ContextUtils.getOriginalContext(mActivity), R.layout.dlanmodule_portrait_rate_list_footview, null);
            // The footer is added before any setAdapter call, which older Android ListView
            // releases require for footer views.
            mRateList.addFooterView(footView);
            mCancel = (ImageView) mPanelView.findViewById(R.id.player_module_dlan_list_cancel);
            mHeader = (TextView) mPanelView.findViewById(R.id.player_qimo_dlna_cast_view);
            mHeader.setText(R.string.dlan_play_setting_rate_change);
            mDongleAdTxt = (TextView) footView.findViewById(R.id.rate_list_dongle_ad_txt);
            mRateListFootViewLayout = (RelativeLayout) footView.findViewById(R.id.dlanmodule_layout_portrait_rate_list_footview);
            mAdH5Title = mActivity.getString(R.string.player_cast_buy_tv_guo_title);
            mDongleAdTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the ad page URL from shared preferences. An empty value skips the
                    // jump, but the click pingback is still sent.
                    String h5Url = SharedPreferencesFactory.get(QyContext.sAppContext, "cast_stream", "");
                    if (!TextUtils.isEmpty(h5Url)) {
                        DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode, h5Url, mAdH5Title);
                    }
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20,
                            null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                            "cast_ml_dl", "cast_mldl");
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a cancel tap does nothing, not even the pingback.
                    if (mListener != null) {
                        mListener.onPanelCancel();
                        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20,
                                null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                                null, "cast_qxd_off");
                    }
                }
            });
        }
        return mPanelView;
    }

    @Override
    public void onDismiss() {
        // Undoes the orientation lock taken in onShow for the same hashCode.
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, false);
    }

    @Override
    public void onRateItemSelected(Integer rate) {
        // Forwards the adapter's selection; the panel itself does not store the chosen rate.
        if (mListener != null) {
            mListener.onRateItemSelected(rate);
        }
    }

    @Override
    public void onShow() {
        setDataAndShowView(mNormalRate, mDolbyRate);
        updateDongleAdLayoutUi();
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21,
                null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                "cast_ml_list", null);
        // Holds orientation fixed while the panel is up; onDismiss releases it.
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, true);
    }

    public void setRate() {
        // With no listener the lists are not refreshed, so onShow uses whatever they held before.
        if (mListener != null) {
            List<Integer> rateList = getFreshRates();
            mNormalRate = DlanPlayDataCenter.getInstance().getNormalRateList(rateList);
            mDolbyRate = DlanPlayDataCenter.getInstance().getDoblyRateList(rateList);
        }
    }

    /**
     * Of these callbacks, this panel itself calls only onRateItemSelected and onPanelCancel.
     */
    public interface IListener {
        /**
         * 是否允许展示码率选项对应的倍速选项
         */
        boolean canPlaySpeed();

        /**
         * 处理倍速选择
         *
         * @param index 倍速列表的index
         */
        void onPlaySpeedItemSelected(int index);

        /**
         * 处理音轨选择
         */
        void onAudioTrackItemSelected(int index);

        /**
         * 处理码率选择
         */
        void onRateItemSelected(Integer rate);

        /**
         * 面板关闭
         */
        void onPanelCancel();

        /**
         * 开关弹幕操作
         */
        void doDanmakuSwitch(boolean on);

        /**
         * 获取听筒模式是否开启
         */
        boolean getEarphoneEnabled();

        void doEarphoneSwitch(boolean on);

        void forceEarphoneSync();
    }
}
