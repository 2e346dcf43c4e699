/*
 * Renders the sleep-timer choices as a list inflated into an anchor view. initView inflates the
 * layout, sizes the list and builds the adapter, which calls back into the presenter for the
 * current type, so setPresenter must come first. A row click hides the panel and then reports the
 * chosen type. updateView re-reads the current type. hideView empties the anchor and drops the
 * adapter, so later updates do nothing until initView runs again.
 */
package com.iqiyi.videoview.radiostation.timer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.panelservice.IRightPanelCommonView;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.ScreenUtils;

public class RadioStationTimerView implements View.OnClickListener,
        IRightPanelCommonView<IRadioStationTimerContract.IPresenter> {

    private Activity mActivity;
    private ViewGroup mAnchorView;
    private IRadioStationTimerContract.IPresenter mPresenter;
    private RadioStationTimerAdapter mAdapter;
    private View mViewContainer;
    private List<PlayerSleepTimer.TimerType> mTimerList;
    private ListView mListView;

    /**
     * Row height in dp, used to size the list to fit its rows exactly.
     */
    private static final int DEFAULT_ITEM_HIGHT = 45;

    public RadioStationTimerView(Activity activity, ViewGroup anchorView) {
        mActivity = activity;
        mAnchorView = anchorView;
    }

    @Override
    public void initView() {
        mViewContainer = View.inflate(mActivity, R.layout.radio_station_right_area_video_size, mAnchorView);
        mListView = (ListView) mViewContainer.findViewById(R.id.rateListView);
        // On the first call mTimerList is still null, so the layout's own height is kept. Later
        // calls use the list from the previous initData, giving 4 × 45dp = 180dp.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        if (mTimerList != null) {
            lp.height = mTimerList.size() * ScreenUtils.dipToPx(DEFAULT_ITEM_HIGHT);
        }
        mListView.setLayoutParams(lp);
        initData();
    }


    @Override
    public void onClick(View v) {
        // Only non-current rows carry a timer tag; the active row has no listener at all.
        if (v.getTag() != null && v.getTag() instanceof PlayerSleepTimer.TimerType) {
            PlayerSleepTimer.TimerType type = (PlayerSleepTimer.TimerType) v.getTag();
            mPresenter.hidePanelWithAnim();
            mPresenter.onTimerItemSelected(type);
        }
    }

    @Override
    public void setPresenter(IRadioStationTimerContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void hideView() {
        // Removes every child of the anchor, not just this panel. mTimerList is kept, so the next
        // initView can size the list.
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
        mViewContainer = null;
        mAdapter = null;
        mListView = null;
    }

    @Override
    public void updateView() {
        // Returns early before initView or after hideView.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setCurrentType(mPresenter.getCurrentTimerType());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResume() {

    }

    private void initData() {
        initRateData();
        // Data and current type are set before the adapter is attached, so the first layout
        // already highlights the active row.
        mAdapter = new RadioStationTimerAdapter(mActivity, this);
        mAdapter.setData(mTimerList);
        mAdapter.setCurrentType(mPresenter.getCurrentTimerType());
        mListView.setAdapter(mAdapter);
        mListView.setCacheColorHint(0);//解决滚动的黑色背景
    }

    /**
     * Fixed row order: not enabled, then 15, 30 and 60 minutes.
     */
    private void initRateData() {
        mTimerList = new ArrayList<>();
        mTimerList.add(PlayerSleepTimer.TimerType.NO);
        mTimerList.add(PlayerSleepTimer.TimerType.MINITES15);
        mTimerList.add(PlayerSleepTimer.TimerType.MINITES30);
        mTimerList.add(PlayerSleepTimer.TimerType.MINITES60);
    }
}
