/*
 * Shows the list panel. initView inflates the panel layout into the anchor and gives its
 * RecyclerView a vertical linear layout. When the player model has a repository, it then attaches
 * one adapter built with the presenter. setPresenter must run before initView, since the adapter
 * keeps the presenter it gets at creation and ignores clicks without one. hideView empties the
 * anchor and drops references to it and the root.
 */
package com.iqiyi.videoview.panelservice.lannedor;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.VideoViewContextUtils;

public class RightPanelLanneDorView implements RightPanelLanneDorContract.IView {
    private Activity mActivity;
    private View mRootView;
    private ViewGroup mAnchorView;
    private RightPanelLanneDorContract.IPresenter mPresenter;
    private IVideoPlayerModel mVideoPlayerModel;

    private RecyclerView mRecyclerView;
    private PlayerLanneDorAdapter mPlayerLanneDorAdapter;

    public RightPanelLanneDorView(Activity activity, ViewGroup anchorView, IVideoPlayerModel videoPlayerModel) {
        mActivity = activity;
        mAnchorView = anchorView;
        mVideoPlayerModel = videoPlayerModel;
    }

    private void initData(Context context) {
        // Without a repository no adapter is set and the list stays empty; the adapter reads that
        // repository in its constructor.
        if (mVideoPlayerModel == null || mVideoPlayerModel.getLanneDorRepository() == null) {
            return;
        }

        if (mPlayerLanneDorAdapter == null) {
            mPlayerLanneDorAdapter = new PlayerLanneDorAdapter(context, mVideoPlayerModel, mPresenter);
            mRecyclerView.setAdapter(mPlayerLanneDorAdapter);
        }
    }

    @Override
    public void hideView() {
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
        mAnchorView = null;
        mRootView = null;
    }

    @Override
    public void initView() {
        Context context = VideoViewContextUtils.getBaseContext(mActivity);
        // Passing the anchor as root attaches the inflated layout to it and returns the anchor, so
        // the list is found under the anchor.
        mRootView = LayoutInflater.from(context).inflate(R.layout.player_right_area_only_you, mAnchorView);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.only_you_item_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        initData(context);
    }

    @Override
    public void onActivityResume() {
        // do nothing
    }

    @Override
    public void setPresenter(RightPanelLanneDorContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateView() {
        // do nothing
    }
}
