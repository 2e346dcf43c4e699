/*
 * Pages a PreviewEpisodeViewdata in a ViewPager, one PreviewEpisodePage for each entry of its
 * block index list, and reuses pages that were destroyed. instantiateItem takes a cached page or
 * builds one, attaches its content view, records it in mPages by position and refreshes its
 * episode list. It also gives the page a click listener that maps the tapped row to a real Block
 * of that page and forwards it to the adapter's OnBlockItemClickListener. destroyItem moves the
 * page from mPages back to mCachePages. setViewdata must be called before pages are built, and
 * returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.view.EpisodePagerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.PreviewEpisodePage;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoEpisodePortraitPanel;
import com.iqiyi.qyplayercardview.repositoryv3.transfer.PreviewEpisodeViewdata;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;

public class PreviewEpisodeViewPageAdapter extends PagerAdapter implements IUpdateTopBg, EpisodePagerAdapter {

    /**
     * The page instantiated most recently; updateRecyclerViewTopPadding acts on this page alone.
     */
    private PreviewEpisodePage mPreviewEpisodePage;

    private PreviewEpisodeViewdata viewdata;

    private Activity act;

    private OnBlockItemClickListener itemClickListener;

    private List<PreviewEpisodePage> mCachePages = new ArrayList<PreviewEpisodePage>();//缓存的Page
    private Map<Integer, PreviewEpisodePage> mPages = new HashMap<Integer, PreviewEpisodePage>();//已经被加载的Page
    private IUpdateTopBg mIUpdateTopBg;
    private final boolean isMultiEpisode;

    public PreviewEpisodeViewPageAdapter(Activity activity, OnBlockItemClickListener itemClickListener, IUpdateTopBg iUpdateTopBg, boolean isMultiEpisode) {
        this.act = activity;
        this.itemClickListener = itemClickListener;
        this.mIUpdateTopBg = iUpdateTopBg;
        this.isMultiEpisode = isMultiEpisode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, as isViewFromObject compares by
        // identity.
        View pageView = (View) object;
        pageView.setDrawingCacheEnabled(false);
        container.removeView(pageView);
        // The detached page goes back to the cache, so a later instantiateItem may reuse it for a
        // different position.
        PreviewEpisodePage page = mPages.remove(position);
        if (page != null) {
            page.removeFromParent();
            mCachePages.add(page);
        }
    }

    @Override
    public int getCount() {
        // The page count is the size of the block index list, or 0 when viewdata or the list is
        // null.
        return viewdata != null && viewdata.getBlockIndexs() != null ? viewdata.getBlockIndexs().size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the index string at that position, so viewdata must already be set.
        return viewdata.getBlockIndexs().get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // With no viewdata there is nothing to page, and null is returned as the page object.
        if (viewdata == null) {
            return null;
        }
        mPreviewEpisodePage = getPageFromCache();
        if (mPreviewEpisodePage == null) {
            // A new page receives its block infos from the constructor; a cached page gets them
            // only from updateEpisodePage below.
            mPreviewEpisodePage = new PreviewEpisodePage(act, viewdata.getBlockInfos(viewdata.getBlockIndexs().get(position)), viewdata.getBlockIndexs(), viewdata, this, isMultiEpisode);
        }
        // The content view is detached first because a view cannot be added while it still has a
        // parent.
        mPreviewEpisodePage.removeFromParent();
        final View rootView = mPreviewEpisodePage.getContentView();
        container.addView(rootView);
        mPreviewEpisodePage.setTag(position);
        // Replaces any page stored earlier for this position.
        mPages.put(position, mPreviewEpisodePage);
        if (!rootView.isDrawingCacheEnabled()) {
            rootView.setDrawingCacheEnabled(true);
        }
        mPreviewEpisodePage.updateEpisodePage(viewdata.getBlockInfos(viewdata.getBlockIndexs().get(position)));


        PreviewEpisodeItemAdapter.OnBlockItemClickListener clickListener = new PreviewEpisodeItemAdapter.OnBlockItemClickListener() {
            @Override
            public void onBlockPlayViewClick(int index) {
                if (itemClickListener != null) {
                    List<String> blockIndexs = viewdata.getBlockIndexs();
                    if (blockIndexs == null) {
                        return;
                    }

                    // The index string is looked up when the row is clicked, using the position
                    // captured here: tapping row 2 on page 1 reads
                    // getRealBlocksInfos(blockIndexs.get(1)).get(2).
                    String blockStr = blockIndexs.get(position);
                    List<Block> blockList = viewdata.getRealBlocksInfos(blockStr);
                    if (blockList == null) {
                        return;
                    }

                    Block block = blockList.get(index);
                    if (block == null) {
                        return;
                    }
                    itemClickListener.onBlockPlayViewClick(block);
                }
            }

        };

        mPreviewEpisodePage.setItemClickListener(clickListener);
        // The ad view is refreshed only while the panel's static mHasAd flag is set.
        if (mPreviewEpisodePage != null && VideoEpisodePortraitPanel.mHasAd) {
            mPreviewEpisodePage.updateAdView();
        }
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Sends the event to every loaded page and returns the result of the last page visited in
     * HashMap order, or false when no page is loaded.
     */
    public boolean onExternalEvent(int event, Object dataSource) {
        boolean isAd = false;
        for (Map.Entry<Integer, PreviewEpisodePage> entry : mPages.entrySet()) {
            if (entry == null) {
                continue;
            }
            PreviewEpisodePage page = entry.getValue();
            if (page != null) {
                isAd = page.onExternalEvent(event, dataSource);
            }
        }
        return isAd;
    }

    /**
     * Takes the oldest cached page first, or returns null when the cache is empty.
     */
    private PreviewEpisodePage getPageFromCache() {
        if (!StringUtils.isEmptyList(mCachePages)) {
            return mCachePages.remove(0);
        }
        return null;
    }

    public interface OnBlockItemClickListener {
        public void onBlockPlayViewClick(Block block);
    }


    public void setViewdata(PreviewEpisodeViewdata viewdata) {
        this.viewdata = viewdata;

    }

    public void updateRecyclerViewTopPadding() {
        if (mPreviewEpisodePage != null) {
            mPreviewEpisodePage.updateAdView();
        }
    }

    @Override
    public void updateTopTitleBg(boolean hasAd) {
        // Forwards to the IUpdateTopBg passed to the constructor, if any.
        if (mIUpdateTopBg != null) {
            mIUpdateTopBg.updateTopTitleBg(hasAd);
        }

    }

    @Override
    public void updateTopTitleBg(int position, boolean hasAd) {

    }
}
