/*
 * Pager adapter showing one EpisodeListPageV3 for each group block of the shared data manager. The
 * page count changes only in notifyDataSetChanged. Each page is filled from the block cache or set
 * to retry, destroyed pages go into a reuse pool, and POSITION_NONE makes every refresh rebuild
 * the pages. Inner events from the pages are forwarded upward, outer events are broadcast to each
 * live page, and scrollToBottom reaches the page at a given position.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 剧集adapter，直接展示列表
 */
public class ListEpisodeViewPageAdapterV3 extends PagerAdapter implements IInnerEventListener, IOutterEventListener, EpisodePagerAdapter {

    private Context mContext;
    private int mPageCount = 0;
    private EpisodeCardV3DataMgr mCardMgr;
    private List<EpisodeListPageV3> mCachePages = new ArrayList<>();

    /**
     * Live pages keyed by position; the add, remove and broadcast paths synchronize on this map.
     */
    private final Map<Integer, EpisodeListPageV3> mPages = new HashMap<Integer, EpisodeListPageV3>();
    private IInnerEventListener mInnerEventListener;

    /**
     * Handed unchanged to each new EpisodeListPageV3.
     */
    private int hashCode = 0;

    public ListEpisodeViewPageAdapterV3(Context context, EpisodeCardV3DataMgr mgr, IInnerEventListener innerEventListener, int hashCode) {
        mContext = context;
        mCardMgr = mgr;
        mInnerEventListener = innerEventListener;
        this.hashCode = hashCode;
    }

    private EpisodeListPageV3 getPageFromCache() {
        if (!StringUtils.isEmptyList(mCachePages)) {
            return mCachePages.remove(0);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EpisodeListPageV3 page;
        View view = (View) object;
        view.setDrawingCacheEnabled(false);
        container.removeView(view);
        synchronized (mPages) {
            // The removed page is detached from its parent and pooled for reuse by the next
            // instantiateItem.
            page = mPages.remove(Integer.valueOf(position));
            page.removeFromParent();
            mCachePages.add(page);
        }
    }

    @Override
    public int getCount() {
        // Zero until notifyDataSetChanged first runs.
        return mPageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the group block string at that position itself.
        return mCardMgr.getGroupBlocks().get(position);
    }

    public EpisodeCardV3DataMgr getmCardMgr() {
        return mCardMgr;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EpisodeListPageV3 page;

        final String albumId = mCardMgr.getAlbumId();
        final String tvId = mCardMgr.getTvId();
        String blockId = "";
        if (mCardMgr.getGroupBlocks() != null && position >= 0 && position < mCardMgr.getGroupBlocks().size()) {
            blockId = mCardMgr.getGroupBlocks().get(position);
        }
        // A pooled page is reused as it is; setItems or showNetRetry below resets what it shows.
        if ((page = getPageFromCache()) == null) {
            page = new EpisodeListPageV3(mContext, mCardMgr, this, hashCode);
        }
        // Cached blocks are shown at once; otherwise the page waits in retry state with the
        // current album and tv ids until the user taps it.
        if (mCardMgr.hasBlockCache(blockId)) {
            page.setItems(mCardMgr.getEpisodes(blockId));
        } else {
            page.showNetRetry(albumId, tvId);
        }
        View view = page.getView();
        container.addView(view);
        synchronized (mPages) {
            mPages.put(position, page);
        }
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the count from the block list before the base call so the pager sees the new
        // size; no manager or no list gives 0.
        mPageCount = (mCardMgr != null && mCardMgr.getGroupBlocks() != null ? mCardMgr.getGroupBlocks().size() : 0);
        super.notifyDataSetChanged();
    }

    /**
     * Only drops the upward listener: pages keep running, but their inner events are no longer
     * forwarded.
     */
    public void release() {
        mInnerEventListener = null;
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object param) {
        if (mInnerEventListener != null) {
            mInnerEventListener.onInnerEvent(event, param);
        }
        return false;
    }


    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        synchronized (mPages) {
            for (Map.Entry<Integer, EpisodeListPageV3> entry : mPages.entrySet()) {
                if (entry == null) {
                    continue;
                }
                EpisodeListPageV3 page = entry.getValue();
                if (page == null) {
                    continue;
                }
                page.onOutterEvent(event, data);
            }
        }
        return false;
    }

    /**
     * If no live page exists at that position, nothing happens.
     */
    public void scrollToBottom(int currentItem) {
        EpisodeListPageV3 tmpPage = mPages.get(currentItem);
        if (null == tmpPage) {
            return;
        }
        tmpPage.scrollToBottom();
    }
}
