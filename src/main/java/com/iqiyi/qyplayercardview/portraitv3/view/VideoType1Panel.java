/*
 * Shows a vertical list of card blocks in a floating panel and passes clicks, hiding and pingback
 * reporting to a presenter supplied through setPresenter. The constructor looks up the views and
 * then wires a LinearLayoutManager, a PanelDataType1Adapter and a scroll listener. The presenter
 * must be set before show, any scroll or a close click, because those paths call it directly.
 * show(manager) stores the manager's blocks in mDatas, hands them to the adapter, sends a
 * card-show pingback and posts a first scroll chosen by the alias name. The scroll listener
 * reports scroll direction and the visible blocks, and toggles the title shadow.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.IRecomendBlockShowListener;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PanelDataType1Adapter;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.ShowControl;

/**
 * 竖屏视频页面板
 */
public class VideoType1Panel extends AbstractFloatPanel implements IPanelType1Contracts.IView {
    private static final String TAG = "VideoType1Panel";
    private RecyclerView mRecyclerView;
    private View mCloseBtn;
    private TextView mTitle;
    private RelativeLayout mTitleRelative;
    private View mShadowView;
    /**
     * Key passed to PlayerDataCenter.getInstance and to the adapter, so the current-video lookups
     * read this player's state.
     */
    private int mHashCode;
    private IPanelType1Contracts.IPresenter mPresenter;
    private PanelDataType1Adapter mAdapter;
    /**
     * The same list object given to the adapter in show, so an index here is an adapter position,
     * which the visibility pingback and getPlayingPosition rely on.
     */
    private List<Block> mDatas;
    /**
     * Parsed with CardV3InternalName.valueOfwithDefault in scrollToCorrectPosition to pick the
     * initial scroll behaviour.
     */
    private String mAliasName;
    private IRecomendBlockShowListener mOnRecomendBlockShow;

    public VideoType1Panel(Activity context, int hashCode, String aliasName, IRecomendBlockShowListener onRecomendBlockShow) {
        super(context);
        this.mHashCode = hashCode;
        this.mAliasName = aliasName;
        this.mOnRecomendBlockShow = onRecomendBlockShow;
        // initView must run first, because bindAdapter uses the mRecyclerView it finds; both rely
        // on mContentView already being set when the super constructor returns.
        initView();
        bindAdapter();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.panel_video_type1, null, false);
    }

    private void bindAdapter() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplication());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new PanelDataType1Adapter(mHashCode, this);
        this.mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Top of the first child at the last idle state; it starts at -1, so the first idle
            // state whose top differs reports a direction.
            private int mLastTop = -1;
            private boolean firstScreenHasSend = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0) != null) {
                    // Direction is reported only when the first child's top has moved since the
                    // last idle. For example, a top going from 0 to -120 makes mLastTop the larger
                    // value and sends true.
                    if (mLastTop != recyclerView.getChildAt(0).getTop()) {
                        if (mLastTop > recyclerView.getChildAt(0).getTop()) {
                            mPresenter.sendScrollPingback(true);
                        } else {
                            mPresenter.sendScrollPingback(false);
                        }
                        mLastTop = recyclerView.getChildAt(0).getTop();
                    }
                    // Sent on every idle state, even when nothing moved.
                    sendBlockItemShowPingback(layoutManager);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // onScrolled also fires after a layout that changes the visible range, so this
                // sends the first-screen visibility pingback once while item 0 is still visible.
                if (!firstScreenHasSend && layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                    sendBlockItemShowPingback(layoutManager);
                    firstScreenHasSend = true;
                }
                if (layoutManager != null) {
                    // The shadow shows whenever item 0 is not fully visible, including when
                    // findFirstCompletelyVisibleItemPosition returns -1.
                    updateTopBg(layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
                }
            }
        });
    }

    /**
     * The click pingback goes out before the presenter plays the block; the presenter's result is
     * returned unchanged.
     */
    public boolean play(Block block) {
        mPresenter.sendClickPingback(block);
        return mPresenter.play(block);
    }

    /**
     * 初始化，滑动到正确的位置
     */
    private void scrollToCorrectPosition(AbstractCardDataMgr manager) {
        // play_like scrolls by a pixel distance derived from the card's show_control, play_subject
        // jumps to the block now playing, and any other name only logs.
        final RecyclerView recyclerView = mRecyclerView;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = -1;
        CardV3InternalName cardName = CardV3InternalName.valueOfwithDefault(mAliasName);
        Runnable scrollTask = null;
        switch (cardName) {
            case play_like:
                scrollTask = getPlayLikeScrollTask(manager, recyclerView, layoutManager);
                break;
            case play_subject:
                // This is -1 when no block matches the current tv id or when mDatas is empty.
                position = getPlayingPosition();
                scrollTask = getPlaySubjectScrollTask(layoutManager, position);
                break;
            //这里可以添加更多的卡片ID
            default:
                DebugLog.i(TAG, "card type=", cardName.toString(), ", card aliasName=", mAliasName);
        }
        if (scrollTask != null) {
            // The task is posted to the view's queue rather than run inline, so it runs after show
            // has returned and the new data has been handed to the adapter.
            recyclerView.post(scrollTask);
        }
    }

    /**
     * 视频相关推荐列表需要滑动到正确位置
     */
    private Runnable getPlayLikeScrollTask(final AbstractCardDataMgr manager, final RecyclerView recyclerView, final LinearLayoutManager layoutManager) {
        Runnable scrollTask;
        scrollTask = new Runnable() {
            @Override
            public void run() {
                // The panel can be released between posting and running, so the task does nothing
                // then.
                if (isReleased()) {
                    return;
                }
                if (layoutManager != null && layoutManager.getChildCount() > 0) {
                    // The first child's height is taken as the height of every row.
                    int itemHeight = layoutManager.getChildAt(0).getHeight();
                    // The default of 4 rows applies only when the card has no show_control. With
                    // show_control, show_num is used when show_all is not 1 and show_num is at
                    // least 0; otherwise 0 means no scroll.
                    int movePositionNumer = 4;
                    //如果配置了显示blcok的数量num，则滑动到正确的小图位置
                    if (manager.mCard != null && manager.mCard.show_control != null) {
                        ShowControl show_control = manager.mCard.show_control;
                        if (show_control.show_all != 1 && show_control.show_num > -1) {
                            movePositionNumer = manager.mCard.show_control.show_num;
                        } else {
                            movePositionNumer = 0;
                        }
                    }
                    if (recyclerView != null) {
                        int scrollNum = calculateCorrectScrollItems(itemHeight, movePositionNumer);
                        // For example, 4 rows of 300px with dpTopx(20) giving 60 scrolls 1140px,
                        // stopping short of the target row by that margin; 0 rows scrolls nothing.
                        int scrollDistance = (scrollNum != 0) ? scrollNum * itemHeight - PlayTools.dpTopx(20) : 0;
                        recyclerView.smoothScrollBy(0, scrollDistance);
                    }
                }
            }
        };
        return scrollTask;
    }

    /**
     * 列表播放推荐需要滑动到正确位置
     */
    private Runnable getPlaySubjectScrollTask(final LinearLayoutManager layoutManager, final int position) {
        Runnable scrollTask;
        scrollTask = new Runnable() {
            @Override
            public void run() {
                if (isReleased() || layoutManager == null) {
                    return;
                }
                // This jumps without animation, putting the playing item PlayTools.dpTopx(130)
                // pixels below the list's top edge.
                layoutManager.scrollToPositionWithOffset(position, PlayTools.dpTopx(130));
            }
        };
        return scrollTask;
    }

    /**
     * 计算滑动到第几个item
     *
     * @param itemheight         是每个item的高度
     * @param moveToItemPosition 是需要移动到第几个item
     * @return 如果 itemheight * itemcouont 不足够移动到第nitem个，则返回0
     */
    private int calculateCorrectScrollItems(int itemheight, int moveToItemPosition) {
        // Visible list height is the panel content height minus PlayTools.dpTopx(60).
        int screenHeight = mContentView.getHeight() - PlayTools.dpTopx(60);
        float nitemNup = (float) screenHeight / itemheight;
        // For example, 1500px of content with dpTopx(60) giving 180 leaves 1320px; 300px rows give
        // 4.4, which rounds to 4 rows on screen.
        int containNum = Math.round(nitemNup);
        //item数量足够时滑动到num，否则不滑动
        if (mAdapter.getItemCount() >= moveToItemPosition + containNum) {
            return moveToItemPosition;
        }
        return 0;
    }

    /**
     * 获取当前正在播放的视频的position
     */
    private int getPlayingPosition() {
        // A block matches when its click event's tv_id equals the tv id of the video this player
        // is playing.
        PlayerDataCenter center = PlayerDataCenter.getInstance(mHashCode);
        String curPlayEpisodeTvid = center.getCurrentPlayVideoTvId();
        List<Block> blocks = mDatas;
        if (blocks == null || blocks.size() <= 0 || TextUtils.isEmpty(curPlayEpisodeTvid))
            return -1;
        for (Block item : blocks) {
            if (item != null && (item.getClickEvent() != null) && (item.getClickEvent().data != null)
                    && curPlayEpisodeTvid.equals(item.getClickEvent().data.tv_id)) {
                // The index of the first matching block is returned; -1 comes back when the list
                // is null or empty, the current tv id is empty, or nothing matches.
                return blocks.indexOf(item);
            }
        }
        return -1;
    }

    @Override
    public void show(AbstractCardDataMgr manager) {
        super.show();
        // mDatas must be assigned before scrollToCorrectPosition, because getPlayingPosition reads
        // it.
        mDatas = manager.getAllData();
        mAdapter.setData(mDatas);
        mAdapter.notifyDataSetChanged();
        sendCardPingback();
        scrollToCorrectPosition(manager);
    }

    @Override
    public void show(List<Block> list) {

    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {

    }

    private void initView() {
        mCloseBtn = mContentView.findViewById(R.id.close);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.video_type_1);
        mTitle = (TextView) mContentView.findViewById(R.id.title);
        mTitleRelative = (RelativeLayout) mContentView.findViewById(R.id.layout_title);
        mShadowView = mContentView.findViewById(R.id.shadow_title);
        // The close button hides through the presenter, so the presenter must be set before the
        // user can tap it.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.hidePanel();
            }
        });
    }

    @Override
    public void setPresenter(IPanelType1Contracts.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void hidePanel() {
        if (mPresenter != null) {
            mPresenter.hidePanel();
        }
    }

    @Override
    public void setPanelTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    private void sendBlockItemShowPingback(LinearLayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        List<Block> tempList = new ArrayList<>();
        // The pre-increment turns the inclusive last visible position into the exclusive end that
        // subList needs. For example, positions 2 to 5 give subList(2, 6), four blocks, and
        // require at least 6 items.
        if (mDatas != null && firstPosition >= 0 && mDatas.size() >= ++lastPosition) {
            tempList.addAll(mDatas.subList(firstPosition, lastPosition));
        }
	    // The list is reported even when empty, for example when nothing is laid out and both
	    // positions are -1.
	    if(mOnRecomendBlockShow != null) {
            mOnRecomendBlockShow.sendBlockItemShowPingback(tempList);
        }
    }

    private void sendCardPingback() {
        mPresenter.sendCardShowPingback();
    }

    private void updateTopBg(boolean showShadow) {
        //这里要根据第一个Item所在位置显示/隐藏顶部阴影
        mTitleRelative.setAlpha(0.96f);
        mShadowView.setVisibility(showShadow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onExternalEvent(int eventType, Object object) {
        // Only event type 4 rebinds every row; the method returns false for every event.
        if (eventType == 4) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        return false;
    }
}
