/*
 * Builds the portrait episode panel, which holds a paged episode grid and a tab indicator, and
 * feeds it from the episode data manager through a page adapter. Three flags decide what the next
 * bindViewData pass does: a full rebind with the indicator, a jump to the group of the currently
 * playing video, or a page-count refresh. Each pass clears all three flags. turnPage and
 * setNeedUpdate only set flags, so a caller must then call notifyDataSetChange before the views
 * change. External events go to the page adapter, and top-bar background changes are passed on,
 * with the page count, to the listener given at construction.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeGridAdapter;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.view.EpisodeTabNewIndicator;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.context.QyContext;

/**
 * The middle part which show Episode gridview and title info
 *
 */
public class VideoEpisodeView implements LoadingView.IClickCallBack, IUpdateTopBg
{
    /**
     * the data for the Episode module
     */
    private EpisodeCardV3DataMgr cardDataMgr;

    /**
     * the view content
     */
    private View mView;

    private com.iqiyi.qyplayercardview.view.EpisodeViewPager viewPager;
    private EpisodeTabNewIndicator pageIndicator;
    private ViewGroup indicatorCnt;

    private VideoEpisodeViewPageAdapter mPagerAdapter;

    private boolean mNeedReset = true;
    private boolean mNeedTurnPage = true;
    private boolean mNeedUpdate = false;
    private int mCurrentBlockIndex = 0;

    public static final int EPISODE_TITLE_HEIGHT = 50;

    private VideoEpisodeGridAdapter.OnBlockItemClickListener onBlockItemClickListener;
    private int mScene = -1;
    /**
     * Written only by the reset branch of bindViewData, so changeViewTopPadding and
     * updateTopTitleBg use the group count from the last full reset.
     */
    private int nPageNum = 1;
    private View mShadow;
    private IUpdateTopBg mIUpdateTopBg;
    private IEventBroadcaster mEventBroadcaster;

    public VideoEpisodeView(EpisodeCardV3DataMgr cardDataMgr, int scene,
                            VideoEpisodeGridAdapter.OnBlockItemClickListener blockItemClickListener,
                            IEventBroadcaster eventBroadcaster,
                            IUpdateTopBg iUpdateTopBg){
        this.cardDataMgr = cardDataMgr;
        this.mScene = scene;
        this.mEventBroadcaster = eventBroadcaster;
        // The adapter gets this object as its IUpdateTopBg, so its pages call updateTopTitleBg
        // here, which then forwards to mIUpdateTopBg.
        mPagerAdapter = new VideoEpisodeViewPageAdapter(cardDataMgr, scene, blockItemClickListener, mEventBroadcaster, this);

        // All three flags start true, but the reset branch takes priority, so the first bind does
        // a full rebind and the other two flags are cleared unused.
        mNeedTurnPage = true;
        mNeedReset = true;
        mNeedUpdate = true;

        mIUpdateTopBg = iUpdateTopBg;

        // initView must run first because bindViewData reads viewPager, pageIndicator and
        // indicatorCnt.
        initView();
        bindViewData();
    }

    private void bindViewData() {
        // With no data manager the flags are not cleared and changeViewTopPadding is skipped, so
        // pending work waits for a later call.
        if (cardDataMgr == null) {
            return;
        }
        // At most one branch runs, in priority order reset, then turn page, then update.
        if(mNeedReset) {
            // One page per group block, so 3 groups give 3 pages and a visible indicator, while 1
            // group hides it.
            nPageNum = cardDataMgr.getGroupBlocks().size();

            //设置pageradapter，同时绑定ViewPagerIndicator
            viewPager.setAdapter(mPagerAdapter);
            pageIndicator.setViewPager(viewPager);
            viewPager.setVisibility(cardDataMgr.isEmpty() ? View.GONE : View.VISIBLE);
            indicatorCnt.setVisibility(nPageNum > 1 ? View.VISIBLE : View.GONE);

            // scene 512 never shows the tab indicator
            if(512 == mScene) {
                indicatorCnt.setVisibility(View.GONE);
            }

            mPagerAdapter.setPageCount(nPageNum);
            DebugLog.d("zs0328-2", "mPagerAdapter.notifyDataSetChanged");
            mPagerAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
        } else if(mNeedTurnPage) {
            // mCurrentBlockIndex is set by indexCurrentBlock through turnPage. This branch
            // refreshes the adapter's page count but leaves nPageNum unchanged.
            viewPager.setCurrentItem(mCurrentBlockIndex);
            mPagerAdapter.setPageCount(cardDataMgr.getGroupBlocks().size());
            DebugLog.d("zs0328-2", "mPagerAdapter.notifyDataSetChanged");
            mPagerAdapter.notifyDataSetChanged();
        } else if(mNeedUpdate) {
            int group_num = cardDataMgr.getGroupBlocks().size();
            mPagerAdapter.setPageCount(group_num);

            indicatorCnt.setVisibility(group_num > 1 ? View.VISIBLE : View.GONE);
            DebugLog.d("zs0328-2", "mPagerAdapter.notifyDataSetChanged");
            mPagerAdapter.notifyDataSetChanged();
        }

        // The flags are cleared whichever branch ran, so an update requested alongside a page turn
        // is dropped for this pass.
        mNeedReset = false;
        mNeedUpdate = false;
        mNeedTurnPage = false;

        changeViewTopPadding();

    }

    /**
     * Returns true only when the playing tvId's group index differs from the stored one. For
     * example, with stored index 0 and a tvId in group 2, it stores 2, marks that block as current
     * and returns true.
     */
    private boolean indexCurrentBlock(String albumId, String tvId) {
        boolean ret = false;
        if (cardDataMgr != null) {
            int index = cardDataMgr.getEpisodeGroupIndex(tvId);
            if(mCurrentBlockIndex != index) {
                ret = true;
                mCurrentBlockIndex = index;
                cardDataMgr.setBlockNow(tvId);
            }
        }
        return ret;
    }

    private View initView() {
        Context context = QyContext.sAppContext;
        mView = LayoutInflater.from(context).inflate(R.layout.player_portrait_episode_model_v3, null);
        viewPager = (com.iqiyi.qyplayercardview.view.EpisodeViewPager)mView.findViewById(R.id.episode_viewpager);
        pageIndicator = (EpisodeTabNewIndicator)mView.findViewById(R.id.episode_indicator);
        indicatorCnt = (ViewGroup)mView.findViewById(R.id.indicator_cnt);
        mShadow = mView.findViewById(R.id.shadow_inc);

        //1．设置透明底色
        pageIndicator.setDividerColor(0);

        //2．设置indicator宽高
        pageIndicator.setIndicatorHeight(UIUtils.dip2px( 3));
        pageIndicator.setIndicatorWidth(UIUtils.dip2px(  12));

        //3．设置text大小和颜色select

        pageIndicator.setTextSize(UIUtils.dip2px(  16));
        pageIndicator.setTextColorResource(R.color.player_video_episode_panel_tab_color);

        //4．居中
        pageIndicator.setSelectTabToCenter(true);

        //配置padding
        pageIndicator.setIndicatorBottomPadding(UIUtils.dip2px(  10));

        //setTypeface
        pageIndicator.setTypeface(CardFontFamily.getTypeFace(pageIndicator.getContext(), "avenirnext-medium"), Typeface.NORMAL);

        // Dragging the tabs records a scroll statistic for the current player instance, identified
        // by the app status hash code.
        pageIndicator.setCustomOnScrollListener(new EpisodeTabNewIndicator.CustomScrollListener() {
            @Override
            public void onDragged() {
                StatisticsAnchorTool.onStatisticPortraitEpisodeScrollDragTag(QYAPPStatus.getInstance().getHashCode());
            }
        });
        pageIndicator.setOnTabClickListner(new EpisodeTabNewIndicator.OnTabClickListner() {
            @Override
            public void onTabClick() {

            }
        });

        return mView;
    }

    /**
     * get the panel view content
     */
    public View getContentView() {
        return mView;
    }

    /**
     * The only public way to apply flags set by turnPage or setNeedUpdate.
     */
    public void notifyDataSetChange() {
        bindViewData();
    }

    @Override
    public void onClick(LoadingView.LOAD_STATE load_state) {
    }

    /**
     * Returns false when there is no adapter; otherwise returns the adapter's result.
     */
    public boolean onExternalEvent(int event, Object object) {
        boolean retVal = false;
        if (mPagerAdapter != null) {
            retVal = mPagerAdapter.onExternalEvent(event, object);
        }
        return retVal;
    }

    public void setNeedUpdate( boolean b) {
        mNeedUpdate = b;
    }

    /**
     * Looks up the playing video in the data center for the current player hash code. It only sets
     * the flag, so the page moves on the next notifyDataSetChange.
     */
    public void turnPage() {
        int hashcode = QYAPPStatus.getInstance().getHashCode();
        String albumId = PlayerDataCenter.getInstance(hashcode).getCurrentPlayVideoAlbumId();
        String tvId = PlayerDataCenter.getInstance(hashcode).getCurrentPlayVideoTvId();
        boolean reLocationed = indexCurrentBlock(albumId, tvId);
        if(reLocationed) {
            mNeedTurnPage = true;
        }
    }

    /**
     * Positions the indicator below the title by its top margin: 50dp plus, when an ad is shown,
     * one eighth of the portrait width. With a width of 1080 px that adds 135 px. With fewer than
     * 2 pages the indicator is hidden.
     */
    public void changeViewTopPadding() {
        if(indicatorCnt != null) {
            if(nPageNum < 2) {
                indicatorCnt.setVisibility(View.GONE);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)indicatorCnt.getLayoutParams();
                int margin_top = 0;
                if(VideoEpisodePortraitPanel.mHasAd){
                    margin_top += CommonStatus.getInstance().getPortWidth()/8;
                }
                params.setMargins(0, UIUtils.dip2px(EPISODE_TITLE_HEIGHT) + margin_top, 0, 0);
                indicatorCnt.requestLayout();
                indicatorCnt.setVisibility(512 == mScene ? View.GONE : View.VISIBLE);
            }
        }

        // When an ad is shown, the adapter also updates its list top padding and rebinds every
        // page.
        if(mPagerAdapter != null && VideoEpisodePortraitPanel.mHasAd){
            mPagerAdapter.updateRecyclerViewTopPadding();
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without a listener. With two or more pages the indicator becomes nearly opaque
     * and the shadow follows show. The listener receives the page count so it can make the same
     * decision.
     */
    @Override
    public void updateTopTitleBg(boolean show) {
        if(mIUpdateTopBg != null) {
            if(nPageNum >= 2) {
                indicatorCnt.setAlpha(0.96f);
                mShadow.setVisibility(show?View.VISIBLE:View.GONE);
            }

            mIUpdateTopBg.updateTopTitleBg(nPageNum, show);
        }
    }

    /**
     * The variant with a type argument is a no-op.
     */
    @Override
    public void updateTopTitleBg(int type, boolean show) {

    }
}
