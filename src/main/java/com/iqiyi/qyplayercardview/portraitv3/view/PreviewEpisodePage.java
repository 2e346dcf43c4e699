package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PreviewEpisodeItemAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.transfer.PreviewEpisodeViewdata;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;

import java.util.List;

import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.QYAPPStatus;

/**
 * One page of the preview (trailer) episode pager: the episodes of one block index in a list
 * (the block indexes and the view data are the pager's; the page shows what it is given),
 * under the episode banner ad when there is one. Scrolling away from the top (and back) tells the
 * panel to change its title background.
 */
public class PreviewEpisodePage {
    private final RelativeLayout mContentView;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PreviewEpisodeItemAdapter mAdapter;
    private final IUpdateTopBg mUpdateTopBg;
    private EpisodeBannerView mEpisodeBannerView;
    private boolean mIsScrolled;

    public PreviewEpisodePage(Activity activity, List<PreviewEpisodeViewdata.PerEpisodeInfo> episodeInfos,
                              List<String> blockIndexs, PreviewEpisodeViewdata viewdata,
                              IUpdateTopBg updateTopBg, boolean isMultiEpisode) {
        mUpdateTopBg = updateTopBg;
        mContentView = new RelativeLayout(activity);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView = new RecyclerView(activity);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PreviewEpisodeItemAdapter(activity, isMultiEpisode);
        mAdapter.setEpisodeInfos(episodeInfos);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mUpdateTopBg == null) {
                    return;
                }
                // Only a change between "at the top" and "scrolled" is reported.
                boolean scrolled = mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0;
                if (scrolled != mIsScrolled) {
                    mIsScrolled = scrolled;
                    mUpdateTopBg.updateTopTitleBg(scrolled);
                }
            }
        });
        mContentView.addView(mRecyclerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEpisodeBannerView = new EpisodeBannerView(activity, false, QYAPPStatus.getInstance().getHashCode());
    }

    public View getContentView() {
        return mContentView;
    }

    /** The pager position this page shows. */
    public void setTag(int position) {
        mContentView.setTag(position);
    }

    /** Shows the episodes of another block index (a reused page is refilled this way). */
    public void updateEpisodePage(List<PreviewEpisodeViewdata.PerEpisodeInfo> episodeInfos) {
        mAdapter.setEpisodeInfos(episodeInfos);
        mAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(PreviewEpisodeItemAdapter.OnBlockItemClickListener listener) {
        mAdapter.setItemClickListener(listener);
    }

    /** Room at the top of the list for the banner ad while one shows. */
    public void updateAdView() {
        int paddingTop = VideoEpisodePortraitPanel.mHasAd ? CommonStatus.getInstance().getPortWidth() / 8 : 0;
        mRecyclerView.setPadding(0, paddingTop, 0, 0);
        mRecyclerView.setClipToPadding(false);
    }

    /**
     * Event 4 takes the banner ad away; event 15 brings one (a PriveMex of a banner) and is
     * consumed. Other events are not.
     */
    @SuppressWarnings("unchecked")
    public boolean onExternalEvent(int event, Object data) {
        if (mEpisodeBannerView == null) {
            return false;
        }
        if (event == 4) {
            mEpisodeBannerView.readyEpisodeAd(mContentView, null);
            updateAdView();
        } else if (event == 15 && data instanceof PriveMex) {
            mEpisodeBannerView.readyEpisodeAd(mContentView, (PriveMex<BannerCommonAD>) data);
            updateAdView();
            return true;
        }
        return false;
    }

    /** Does nothing when the page view is not attached to a ViewGroup. */
    public void removeFromParent() {
        ViewParent parent = mContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mContentView);
        }
    }
}
