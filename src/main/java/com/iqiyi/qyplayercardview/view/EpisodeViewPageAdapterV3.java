/*
 * Pager adapter showing one EpisodeGridPageV3 for each group block of the shared
 * EpisodeCardV3DataMgr. The page count changes only in notifyDataSetChanged, which reads the size
 * of the group-block list. instantiateItem fills a page from the block cache or puts it in retry
 * state, and destroyItem moves the page into a reuse pool. Pages send their inner events back
 * through this adapter, which forwards them and, on FULL_EPISODE_BACK, rebuilds every page.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class EpisodeViewPageAdapterV3 extends PagerAdapter implements IInnerEventListener, EpisodePagerAdapter {

    private int mPageCount;
    private EpisodeCardV3DataMgr mDataCenter;
    private IInnerEventListener mInnerEventListener;
    private SparseIntArray mItemsHeight;
    /**
     * Pool of detached pages: destroyItem fills it and getPageFromCache takes from its front.
     */
    private List<EpisodeGridPageV3> mCachePages = new ArrayList<>();
    /**
     * Live pages keyed by pager position.
     */
    private Map<Integer, EpisodeGridPageV3> mPages = new HashMap<>();

    public EpisodeViewPageAdapterV3(EpisodeCardV3DataMgr dataCenter, IInnerEventListener innerEventListener) {
        mDataCenter = dataCenter;
        mInnerEventListener = innerEventListener;
    }

    private EpisodeGridPageV3 getPageFromCache() {
        if (!StringUtils.isEmptyList(mCachePages)) {
            return mCachePages.remove(0);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        view.setDrawingCacheEnabled(false);
        container.removeView(view);
        // A destroyed page is detached and pooled instead of discarded, so the next
        // instantiateItem can reuse it.
        EpisodeGridPageV3 page = mPages.remove(Integer.valueOf(position));
        DebugLog.d("zs0416", "desotry page ; position = ", StringUtils.toStr(position, ""));
        if (page != null) {
            page.removeFromParent();
            mCachePages.add(page);
        }
    }

    @Override
    public int getCount() {
        // Returns the count stored by the last notifyDataSetChanged, so it stays 0 until that has
        // run once.
        int pageCount = mPageCount;
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(pageCount);
        }
        return pageCount;
    }

    public EpisodeCardV3DataMgr getDataMgr() {
        return mDataCenter;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on each
        // notifyDataSetChanged, which is how refreshed block data reaches the pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mDataCenter.getBlockStr(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String blockId = "";
        // A missing list or an out-of-range position leaves blockId empty, and that value then
        // goes through the hasBlockCache check like any other.
        if (mDataCenter.getGroupBlocks() != null && position >= 0 && position < mDataCenter.getGroupBlocks().size()) {
            blockId = mDataCenter.getGroupBlocks().get(position);
        }
        EpisodeGridPageV3 page = getPageFromCache();
        if (page == null) {
            DebugLog.d("zs0416", "init EpisodeGridPage ; position = ", StringUtils.toStr(position, ""));
            page = new EpisodeGridPageV3(mDataCenter, this);
        } else {
            DebugLog.d("zs0416", "page != null ; position = ", StringUtils.toStr(position, ""));
        }
        // Cached blocks are shown at once; otherwise the page waits in retry state with the
        // current album and tv ids, and no request is made here.
        if (mDataCenter.hasBlockCache(blockId)) {
            page.setItems(mDataCenter.getEpisodes(blockId));
        } else {
            page.showNetRetry(mDataCenter.getAlbumId(), mDataCenter.getTvId());
        }
        View pageView = page.getView();
        container.addView(pageView);
        synchronized (mPages) {
            mPages.put(position, page);
        }
        // The drawing cache is turned on here and off again in destroyItem.
        if (!pageView.isDrawingCacheEnabled()) {
            pageView.setDrawingCacheEnabled(true);
        }
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is recomputed before the base call so ViewPager sees the new size; with no
        // manager or no block list, the pager becomes empty.
        mPageCount = (mDataCenter != null && mDataCenter.getGroupBlocks() != null ? mDataCenter.getGroupBlocks().size() : 0);
        super.notifyDataSetChanged();
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object param) {
        if (mInnerEventListener != null) {
            mInnerEventListener.onInnerEvent(event, param);
        }
        // The event has already been forwarded; FULL_EPISODE_BACK then triggers a full refresh of
        // all pages.
        switch (event) {
            // 竖版点击全集返回后刷新当前page
            case FULL_EPISODE_BACK:
                notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }
}
