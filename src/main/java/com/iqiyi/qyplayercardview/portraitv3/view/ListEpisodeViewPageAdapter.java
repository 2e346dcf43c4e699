/*
 * Pager adapter that shows one episode-list page per group block key held by EpisodeCardV3DataMgr.
 * The page count changes only when notifyDataSetChanged runs, and because getItemPosition reports
 * every item as gone, each such call makes the pager rebuild its pages. Live pages sit in mPages
 * by position; destroyed pages move to mCachePages, and instantiateItem reuses them before
 * building new ones. In page mode, ad data is routed to the page at position 0, or held until that
 * page is instantiated.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeListAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;

public class ListEpisodeViewPageAdapter extends PagerAdapter implements IUpdateTopBg {
    /**
     * Ad data waiting for page 0. It is handed over and cleared the first time page 0 is
     * instantiated in page mode.
     */
    private PriveMex<BannerCommonAD> mPriveMex;

    private Context mContext;
    private final EpisodeCardV3DataMgr mEpisodeCardV3DataMgr;
    private final IEventBroadcaster mEventBroadcaster;
    private final boolean isDownload;
    private final EpisodeListAdapter.OnBlockItemClickListener onBlockItemClickListener;

    /**
     * Stays 0 until notifyDataSetChanged copies in the group-block count.
     */
    private int mPageCount = 0;
    /**
     * Pages currently attached to the pager, keyed by position; adds and removes happen under this
     * map's lock.
     */
    private final Map<Integer, EpisodeListPage> mPages = new HashMap();

    /**
     * Detached pages kept for reuse and taken oldest first.
     */
    private List<EpisodeListPage> mCachePages = new ArrayList();

    private IUpdateTopBg mIUpdateTopBg;

    private int hashCode = 0;

    public ListEpisodeViewPageAdapter(Context context, @NonNull EpisodeCardV3DataMgr episodeCardV3DataMgr,
                                      int hashCode, EpisodeListAdapter.OnBlockItemClickListener onBlockItemClickListener, boolean isDownload,
                                      IEventBroadcaster eventBroadcaster, IUpdateTopBg mIUpdateTopBg) {
        this.mContext = context;
        this.mEpisodeCardV3DataMgr = episodeCardV3DataMgr;
        this.hashCode = hashCode;
        this.onBlockItemClickListener = onBlockItemClickListener;
        this.isDownload = isDownload;
        this.mEventBroadcaster = eventBroadcaster;
        this.mIUpdateTopBg = mIUpdateTopBg;
    }

    /**
     * Removes and returns the oldest cached page, or returns null when the cache is empty.
     */
    private EpisodeListPage getPageFromCache() {
        if (!StringUtils.isEmptyList(mCachePages)) {
            return mCachePages.remove(0);
        }
        return null;
    }

    public void changeViewTopPadding() {
        if (mPages == null) {
            return;
        }
        for (EpisodeListPage iPage : this.mPages.values()) {
            if (iPage != null) {
                iPage.updateListTopPadding();
            }
        }
    }

    /**
     * Turns off the drawing cache that instantiateItem enabled and detaches the view. The page is
     * then moved from mPages to the reuse cache after being removed from its parent.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        view.setDrawingCacheEnabled(false);
        container.removeView(view);
        synchronized (this.mPages) {
            EpisodeListPage removed = this.mPages.remove(Integer.valueOf(position));
            removed.removeFromParent();
            mCachePages.add(removed);
        }
    }

    @Override
    public int getCount() {
        return this.mPageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager destroys and
        // recreates every page instead of keeping the old ones.
        return -2;
    }

    public CharSequence getPageTitle(int position) {
        return this.mEpisodeCardV3DataMgr.getGroupBlocks().get(position);
    }

    public EpisodeCardV3DataMgr getmCardMgr() {
        return this.mEpisodeCardV3DataMgr;
    }

    /**
     * A position outside the group-block list gives an empty block key. The page's data depends on
     * the mode. Outside download mode, a cached block shows that block's episodes. In download
     * mode, full info shows all data. Every other case shows the network retry state with the
     * album and tv ids; for example, download mode without full info gets the retry state.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        String albumId = this.mEpisodeCardV3DataMgr.getAlbumId();
        String tvId = this.mEpisodeCardV3DataMgr.getTvId();

        String blockKey = "";
        if (this.mEpisodeCardV3DataMgr.getGroupBlocks() != null && position >= 0 && position < this.mEpisodeCardV3DataMgr.getGroupBlocks().size()) {
            blockKey = this.mEpisodeCardV3DataMgr.getGroupBlocks().get(position);
        }

        EpisodeListPage episodeListPage = getPageFromCache();
        if (episodeListPage == null) {
            episodeListPage = new EpisodeListPage(this.mContext, this.mEpisodeCardV3DataMgr, this.hashCode, this.onBlockItemClickListener, this.mEventBroadcaster, this);
            if (this.mIsPage) {
                episodeListPage.showAD();
            }
        }

        if (this.isDownload || !this.mEpisodeCardV3DataMgr.hasBlockCache(blockKey)) {
            if (!this.isDownload || !this.mEpisodeCardV3DataMgr.hasFullInfo()) {
                episodeListPage.showNetRetry(albumId, tvId);
            } else {
                List<Block> allData = this.mEpisodeCardV3DataMgr.getAllData();
                episodeListPage.setItems(allData);
            }
        } else {
            List<Block> episodes = this.mEpisodeCardV3DataMgr.getEpisodes(blockKey);
            episodeListPage.setItems(episodes);
        }
        View pageView = episodeListPage.getView();
        container.addView(pageView);
        synchronized (this.mPages) {
            this.mPages.put(position, episodeListPage);
        }
        // The pending ad goes to page 0 once and is then cleared, so later rebuilds of page 0 do
        // not receive it again.
        if (position == 0 && this.mIsPage && this.mPriveMex != null) {
            episodeListPage.readyEpisodeAd(this.mPriveMex);
            this.mPriveMex = null;
        }
        // Applies the top padding used when the static flag on PortraitListEpisodeView is set.
        if (episodeListPage != null && PortraitListEpisodeView.mHasAdVariety) {
            episodeListPage.updateListTopPadding();
        }
        // The drawing cache stays on while the page is attached; destroyItem switches it off.
        if (!pageView.isDrawingCacheEnabled()) {
            pageView.setDrawingCacheEnabled(true);
        }
        return pageView;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Refreshes mPageCount from the current group blocks, or sets 0 when there are none, before
     * the pager queries getCount.
     */
    public void notifyDataSetChanged() {
        if (this.mEpisodeCardV3DataMgr.getGroupBlocks() != null) {
            this.mPageCount = this.mEpisodeCardV3DataMgr.getGroupBlocks().size();
        } else {
            this.mPageCount = 0;
        }
        super.notifyDataSetChanged();
    }

    /**
     * Sends the event to every live page. The returned flag is the one from the page visited last
     * in the map's iteration.
     */
    public boolean onExternalEvent(int resultCode, Object data) {
        boolean ret = false;
        for (Map.Entry<Integer, EpisodeListPage> entry : mPages.entrySet()) {
            if (entry != null) {
                EpisodeListPage iPage = entry.getValue();
                if (iPage != null) {
                    ret = iPage.onExternalEvent(resultCode, data);
                }
            }
        }
        return ret;
    }

    public void readyEpisodeAd(PriveMex<BannerCommonAD> priveMex) {
        // Ads apply only in page mode. If page 0 is not instantiated yet, the ad is kept in
        // mPriveMex instead.
        if (!this.mIsPage)
            return;
        EpisodeListPage iPage = this.mPages.get(0);
        if (iPage != null) {
            iPage.readyEpisodeAd(priveMex);
        } else {
            this.mPriveMex = priveMex;
        }
    }

    public void release() {
    }

    private boolean mIsPage = false;

    /**
     * instantiateItem reads this flag when it builds a new page, so it decides whether that page
     * shows ads.
     */
    public void setPage(boolean isPage) {
        this.mIsPage = isPage;
    }

    /**
     * Acts only on page 0, and only in page mode.
     */
    public void showAD() {
        EpisodeListPage iPage = this.mPages.get(0);
        if (iPage != null && this.mIsPage) {
            iPage.showAD();
        }
    }

    public void updateTopTitleBg(int index, boolean enabled) {
    }

    /**
     * Forwards to the callback given in the constructor; the indexed overload above does nothing.
     */
    public void updateTopTitleBg(boolean enabled) {
        if (this.mIUpdateTopBg != null) {
            this.mIUpdateTopBg.updateTopTitleBg(enabled);
        }
    }
}
