/*
 * Hosts the radio station player and lays it out in two modes. Half screen sizes the view to a box
 * derived from the shorter screen side, centred at the top with padding and a visible cover. Full
 * screen fills the parent with no padding and a black anchor background. The view creates and
 * wires a RadioStationPlayerPresenter, passes it taps on the video container, and reapplies the
 * layout when that presenter reports a resize or the configuration changes.
 */
package com.iqiyi.videoview.radiostation.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.radiostation.RadioStationDataController;
import com.iqiyi.videoview.radiostation.panel.RadioStationPanelPresenter;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecore.card.model.item._B;

/**
 * Radio Station Main View
 *
 */
public class RadioStationVideoView extends QiyiVideoView implements IRadioStationContract.IView {

    /**
     * Fractions of the half-screen height used for the container padding; CORVER_RATIO instead
     * turns the half-screen width into that height.
     */
    private static final float LEFT_RATIO = 0.082f;
    private static final float RIGHT_RATIO = 0.082f;
    private static final float TOP_RATIO = 0.108f;
    private static final float BOTTOM_RATIO = 0.167f;
    private static final float CORVER_RATIO = 0.59f;

    /**
     * Starts true, so the first layout applied from initView is the half-screen one.
     */
    private boolean isHalfScreen = true;
    private View mVideoViewContainer;
    private View mVideoCoverView;
    private int mLeftPadding;
    private int mRightPadding;
    private int mTopMargin;
    private int mTopPadding;
    private int mBottomPadding;
    private int mHalfScreenWidth;
    private int mHalfScreenHeight;
    private ViewGroup mListView;
    private View mLoadingView;


    public RadioStationVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        calculateHalfScreenBolder();
    }

    /**
     * Computed once from the shorter screen side, so the result is the same in portrait and
     * landscape. For a 1080 x 1920 screen, the width is 1080 and the height is (int)(1080 * 0.59)
     * = 637. That gives left and right padding of 52, top 68 and bottom 106, plus a 40 dp top
     * margin.
     */
    private void calculateHalfScreenBolder() {
        Point point = new Point();
        UIUtils.getScreenSize(getContext(), point);
        mHalfScreenWidth = point.x > point.y ? point.y : point.x;
        mHalfScreenHeight = (int) (mHalfScreenWidth * CORVER_RATIO);
        mLeftPadding = (int) (mHalfScreenHeight * LEFT_RATIO);
        mRightPadding = (int) (mHalfScreenHeight * RIGHT_RATIO);
        mTopPadding = (int) (mHalfScreenHeight * TOP_RATIO);
        mBottomPadding = (int) (mHalfScreenHeight * BOTTOM_RATIO);
        mTopMargin = ScreenUtils.dipToPx(40);

    }

    /**
     * 拦截触摸事件，不向后方转发，放在内部解决掉
     */
    private void interceptTouchEvent(View videoViewContainer) {
        videoViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP toggles the control panel; the cast relies on the presenter
                // created in initVideoViewPresenter.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ((RadioStationPlayerPresenter)mVideoViewPresenter).switchControlViewVisibility();
                        break;
                    default:
                        break;
                }

                // Returning true for every action, DOWN included, keeps the whole gesture on the
                // container, so the UP event arrives here and touches do not reach views behind
                // it.
                return true;
            }
        });
    }

    @Override
    public ViewGroup getListAnchoView() {
        return mListView;
    }

    public RadioStationPanelPresenter getPanelPresenter() {
        return ((RadioStationPlayerPresenter) mVideoViewPresenter).getPanelPresenter();
    }

    public RadioStationPlayerPresenter getPlayerPresenter() {
        return (RadioStationPlayerPresenter) mVideoViewPresenter;
    }

    /**
     * The views are looked up before resizeVideoView, which needs the container, cover and anchor
     * to be non-null.
     */
    @Override
    protected void initView() {
        mLandscapeControlAnchor = (RelativeLayout) findViewById(R.id.radio_station_controller_view);
        mVideoViewContainer = findViewById(R.id.video_view_container);
        mVideoCoverView = findViewById(R.id.video_cover_container);
        mVideoViewAnchor = (RelativeLayout) findViewById(R.id.video_view); //Anchor View
        mLandscapeRightArea = (LinearLayout) findViewById(R.id.player_landscape_right_area);
        mLoadingView = findViewById(R.id.loading_view);

        resizeVideoView();
        interceptTouchEvent(mVideoViewContainer);
    }

    /**
     * Creates the presenter only once. It registers this view both as the generic view and as the
     * station view, which the presenter needs before onActivityCreate builds its list presenter.
     */
    @Override
    protected void initVideoViewPresenter(boolean isLandscape) {
        if (mVideoViewPresenter == null) {
            mVideoViewPresenter = new RadioStationPlayerPresenter((Activity) getContext(), isLandscape);
            mVideoViewPresenter.setVideoViewAnchor(mVideoViewAnchor);
            mVideoViewPresenter.setView(this);
            ((RadioStationPlayerPresenter) mVideoViewPresenter).setVideoStationView(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Only the layout is reapplied, using the sizes computed at construction.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        resizeVideoView();
    }

    /**
     * The incoming flag is stored as the half-screen state, and the layout is reapplied.
     */
    @Override
    public void onResizeVideoView(boolean isLandscape) {
        isHalfScreen = isLandscape;
        resizeVideoView();
    }

    @Override
    public void onShowOrHideLoadingView(boolean isShow) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces this view's layout params on every call instead of editing the current ones, so
     * rules or margins set elsewhere are dropped. Full screen keeps MATCH_PARENT in both
     * directions.
     */
    public void resizeVideoView() {


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isHalfScreen) {
            layoutParams.height = mHalfScreenHeight;
            layoutParams.width = mHalfScreenWidth;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.topMargin = mTopMargin;
            mVideoViewContainer.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
        } else {
            layoutParams.topMargin = 0;
            mVideoViewContainer.setPadding(0, 0, 0, 0);
        }
        this.setLayoutParams(layoutParams);
        mVideoCoverView.setVisibility(isHalfScreen ? View.VISIBLE : View.GONE);
        // The anchor is transparent in half screen, so the cover shows around the video, and
        // opaque black in full screen.
        mVideoViewAnchor.setBackgroundColor(isHalfScreen ? 0x00000000 : 0xFF000000);
    }

    /**
     * Sets what getListAnchoView returns. If it has not been called before the presenter's
     * onActivityCreate, the list presenter receives null as its anchor.
     */
    public void setListView(ViewGroup listView) {
        mListView = listView;
    }

    @Override
    public void updateCurrentVideo() {
        _B currentB = RadioStationDataController.getInstance().getCurrentB();
        if (currentB != null && currentB.other != null) {
            if (currentB.other.get("channel_logo") == null) {
            }
        }
    }

}
