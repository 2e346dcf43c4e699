/*
 * Floating panel that shows playlist blocks in a vertical list, driven by a presenter through
 * IView. setPresenter must come before show, and show loads the data and sends a card-show
 * pingback. Item taps go through performPlaylistItemClick, which asks the presenter to open the
 * block's page and then hide the panel. A scroll listener reports scroll direction and the visible
 * blocks when scrolling settles, and shows the title shadow whenever the first item is not fully
 * visible.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.IRecomendBlockShowListener;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPlaylistPanelContracts;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PlaylistAdapter;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

public class VideoPlaylistPanel extends AbstractFloatPanel implements IPlaylistPanelContracts.IView {

    private static final String TAG = "VideoPlaylistPanel";

    private RecyclerView mRecyclerView;
    private PlaylistAdapter mAdapter;
    private IPlaylistPanelContracts.IPresenter mPresenter;
    private View mCloseBtn;
    private TextView mTitle;
    private RelativeLayout mTitleRelative;
    private View mShadowView;
    private IRecomendBlockShowListener mOnRecomendBlockShow;
    private List<Block> mDatas;

    public VideoPlaylistPanel(Activity activity, IRecomendBlockShowListener onRecomendBlockShow) {
        super(activity);
        this.mOnRecomendBlockShow = onRecomendBlockShow;
        // initView must run before bindAdapter, which uses mRecyclerView.
        initView();
        bindAdapter();
    }

    private void bindAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new PlaylistAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollListener());
    }

    private void initView() {
        mCloseBtn = mContentView.findViewById(R.id.close);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.video_type_1);
        mTitle = (TextView) mContentView.findViewById(R.id.title);
        mTitleRelative = (RelativeLayout) mContentView.findViewById(R.id.layout_title);
        mShadowView = mContentView.findViewById(R.id.shadow_title);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPresenter must have been called before the close button is tapped.
                mPresenter.hidePanel();
            }
        });
    }

    /**
     * lastPos is turned into an exclusive end. For example, with visible positions 2 to 5 it
     * becomes 6 and blocks 2 to 5 are sent. If the positions fall outside mDatas, an empty list is
     * still sent.
     */
    private void sendBlockItemShowPingback(LinearLayoutManager manager) {
        if(manager == null)
            return;
        int firstPos = manager.findFirstVisibleItemPosition();
        int lastPos = manager.findLastVisibleItemPosition();

        List<Block> blocks = new ArrayList<>();
        if(mDatas != null && firstPos >= 0 && mDatas.size() >= ++lastPos){
            blocks.addAll(mDatas.subList(firstPos, lastPos));
        }

        if(mOnRecomendBlockShow != null){
            mOnRecomendBlockShow.sendBlockItemShowPingback(blocks);
        }
    }

    private void updateTopBg(boolean show) {
            // The alpha is set on every call; only the shadow depends on show.
            mTitleRelative.setAlpha(0.96f);
            mShadowView.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.panel_video_type1, null);
    }

    @Override
    public boolean onExternalEvent(int event, Object object){
        // Only event 4 is handled: it redraws the list. The method always returns false, so it
        // never reports the event as consumed.
        switch (event){
            case 4:
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    /**
     * Without a presenter the tap is ignored.
     */
    public void performPlaylistItemClick(Block block){
        if(mPresenter != null){
            mPresenter.enterRNPage(block);
            mPresenter.hidePanel();
        }
    }

    @Override
    public void setPanelTitle(String title) {
        if(mTitle != null)
            mTitle.setText(title);
    }

    @Override
    public void setPresenter(IPlaylistPanelContracts.IPresenter presenter) {
        this.mPresenter = presenter;
    }



    @Override
    public void show(List<Block> datas) {
        super.show();
        this.mDatas = datas;
        mAdapter.setData(mDatas);
        mAdapter.notifyDataSetChanged();

        // Needs a presenter, just like the close button.
        mPresenter.sendCardShowPingback();
    }

    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener{
        /**
         * Starts at -1, so the first settle with a child almost always counts as movement.
         */
        private int mLastTop = -1;
        private boolean firstScreenHasSend = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0) != null) {
                // 首先解决上下反复滚动的发送问题
                if (mLastTop != recyclerView.getChildAt(0).getTop()) {
                    // Passes true when the first child's top has decreased since the last report.
                    if (mLastTop > recyclerView.getChildAt(0).getTop()) {
                        mPresenter.sendScrollPingback(true); //下滑
                    } else {
                        mPresenter.sendScrollPingback(false); // 上滑
                    }
                    mLastTop = recyclerView.getChildAt(0).getTop();
                }
                // Visible blocks are reported on every idle settle, even when the direction report
                // was skipped.
                sendBlockItemShowPingback(manager);
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
            // Sends the first-screen report once, the first time onScrolled runs while item 0 is
            // visible; RecyclerView also calls onScrolled after a layout pass.
            if (!firstScreenHasSend && manager != null && manager.findFirstVisibleItemPosition() == 0) {
                sendBlockItemShowPingback(manager);
                firstScreenHasSend = true;
            }
            if(manager != null) {
                // Any other result, including -1 for an empty list, shows the shadow.
                if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    updateTopBg(false);
                } else {
                    updateTopBg( true);
                }
            }
        }
    }
}
