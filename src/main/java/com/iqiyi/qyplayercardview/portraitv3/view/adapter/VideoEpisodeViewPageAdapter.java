/*
 * Supplies a ViewPager with one episode grid page per block and reuses page objects. destroyItem
 * detaches a page and parks it in a cache list, and instantiateItem takes a page from that cache
 * or builds a new one, then registers it by position in mPages and fills it from the data manager.
 * External events go to every page in mPages, and top-bar background updates coming from the pages
 * are forwarded to the outer IUpdateTopBg. setPageCount must be called before the pager reads
 * getCount.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.view.EpisodePagerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoEpisodeGridPage;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoEpisodePortraitPanel;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class VideoEpisodeViewPageAdapter extends PagerAdapter implements IUpdateTopBg, EpisodePagerAdapter {
    private int mScene = -1;
    private EpisodeCardV3DataMgr mDataCenter;
    private IEventBroadcaster mEventBroadcaster;
    private int mPageCount;
    private SparseIntArray mItemsHeight;
    private VideoEpisodeGridAdapter.OnBlockItemClickListener onBlockItemClickListener;
    /**
     * Holds the most recently instantiated page, which need not be the visible one;
     * updateRecyclerViewTopPadding acts only on it.
     */
    private VideoEpisodeGridPage mVideoEpisodeGridPage;
    /**
     * Detached pages wait here for reuse and are taken back in the order they were added.
     */
    private List<VideoEpisodeGridPage> mCachePages = new ArrayList();
    /**
     * Live pages keyed by adapter position; each entry is added in instantiateItem and removed in
     * destroyItem.
     */
    private Map<Integer, VideoEpisodeGridPage> mPages = new HashMap();
    private IUpdateTopBg mIUpdateTopBg;

    public VideoEpisodeViewPageAdapter(EpisodeCardV3DataMgr dataMgr,
                                       int scene,
                                       VideoEpisodeGridAdapter.OnBlockItemClickListener listener,
                                       IEventBroadcaster eventBroadcaster, IUpdateTopBg updateTopBg) {

        mScene = scene;
        onBlockItemClickListener = listener;
        mDataCenter = dataMgr;
        mEventBroadcaster = eventBroadcaster;
        mIUpdateTopBg = updateTopBg;
    }

    private VideoEpisodeGridPage getPageFromCache() {
        // Returns null when the cache is empty, which tells instantiateItem to build a new page.
        return !StringUtils.isEmptyList(mCachePages) ? mCachePages.remove(0) : null;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Turns off the drawing cache that instantiateItem turned on, before the view leaves the
        // container.
        view.setDrawingCacheEnabled(false);
        container.removeView(view);
        VideoEpisodeGridPage page = mPages.remove(position);
        DebugLog.d("zs0416", "desotry page ; position = ", StringUtils.toStr(position, ""));
        // A page goes back to the cache only if one was registered for this position.
        if (page != null) {
            page.removeFromParent();
            mCachePages.add(page);
        }
    }

    public int getCount() {
        int pageNum = mPageCount;
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(pageNum);
        }
        // Returns 0 until setPageCount has been called.
        return pageNum;
    }

    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged makes the ViewPager destroy and re-instantiate
        // every page, so each page is refilled from the data manager.
        return POSITION_NONE;
    }

    public CharSequence getPageTitle(int position) {
        return mDataCenter.getBlockStr(position);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        String albumId = mDataCenter.getAlbumId();
        String tvId = mDataCenter.getTvId();
        String blockId = "";
        List<String> groupBlocks = mDataCenter.getGroupBlocks();
        // If the group list is null or the position is out of range, blockId stays empty and is
        // passed to getEpisodes as is.
        if ((null != groupBlocks) && (position >= 0) && (position < groupBlocks.size())) {
            blockId = groupBlocks.get(position);
        }
        mVideoEpisodeGridPage = getPageFromCache();
        if (mVideoEpisodeGridPage == null) {
            DebugLog.d("zs0416", "init EpisodeGridPage ; position = ", StringUtils.toStr(position, ""));
            // The page is given this adapter as its IUpdateTopBg, so its background updates arrive
            // in updateTopTitleBg below.
            mVideoEpisodeGridPage = new VideoEpisodeGridPage(mDataCenter, this.mScene, this.onBlockItemClickListener, this.mEventBroadcaster, this);
        } else {
            DebugLog.d("zs0416", "page != null ; position = ", StringUtils.toStr(position, ""));
        }
        View v = mVideoEpisodeGridPage.getView();
        container.addView(v);
        // A reused page that lands on a new position replaces any earlier map entry for that
        // position.
        mPages.put(position, mVideoEpisodeGridPage);
        if (!v.isDrawingCacheEnabled()) {
            v.setDrawingCacheEnabled(true);
        }
        // For scene 512, the page gets the full data set only when hasFullInfo is true and
        // otherwise shows a retry view; every other scene gets the episodes of this position's
        // block.
        if (mScene != 512) {
            mVideoEpisodeGridPage.setItems(mDataCenter.getEpisodes(blockId), tvId);
        } else if ((512 == mScene) && (mDataCenter.hasFullInfo())) {
            mVideoEpisodeGridPage.setItems(mDataCenter.getAllData(), tvId);
        } else {
            mVideoEpisodeGridPage.showNetRetry(albumId, tvId);
        }
        if (mVideoEpisodeGridPage != null) {
            // Applies the static panel-wide ad flag as it stands when the page is created.
            mVideoEpisodeGridPage.updateAdView(VideoEpisodePortraitPanel.mHasAd);
        }
        return v;
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }


    public boolean onExternalEvent(int eventType, Object defaultValue) {
        boolean result = false;
        java.util.Set<Map.Entry<Integer, VideoEpisodeGridPage>> entry = mPages.entrySet();
        for (Map.Entry<Integer, VideoEpisodeGridPage> page : entry) {
            if (page != null) {
                VideoEpisodeGridPage gridPage = page.getValue();
                if (gridPage != null) {
                    // Each page's result overwrites the previous one, so the method returns the
                    // result of the last page in HashMap order, or false when there are no pages.
                    result = gridPage.onExternalEvent(eventType, defaultValue);
                }
            }
        }
        return result;
    }

    public void setPageCount(int pageCount) {
        // The pager sees a changed count only after notifyDataSetChanged.
        mPageCount = pageCount;
    }

    public void updateRecyclerViewTopPadding() {
        if (mVideoEpisodeGridPage != null) {
            mVideoEpisodeGridPage.updateAdView(true);
        }
    }

    @Override
    public void updateTopTitleBg(int position, boolean bg) {

    }

    @Override
    public void updateTopTitleBg(boolean hasAd) {
        if (mIUpdateTopBg != null) {
            mIUpdateTopBg.updateTopTitleBg(hasAd);
        }
    }


}
