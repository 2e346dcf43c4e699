package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.ShowScene;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeGridAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.request.CardViewV3Request;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.context.QyContext;

/**
 * One page of the episode card's pager: the episodes of one group in a grid. A tap on an episode
 * is passed on as EPISODE_SELECTED; a page without cached episodes shows the retry state, and a
 * retry that loads the full episode list passes FULL_EPISODE_BACK on, which rebuilds the pages.
 */
public class EpisodeGridPageV3 implements LoadingView.IClickCallBack {
    private final View mView;
    private final GridView mGridView;
    private final LoadingView mLoadingView;
    private final VideoEpisodeGridAdapter mAdapter;
    private EpisodeCardV3DataMgr mEpisodeDataMgr;
    private IInnerEventListener mInnerEventListener;
    private String mAlbumId;
    private String mTvId;

    public EpisodeGridPageV3(EpisodeCardV3DataMgr episodeDataMgr, IInnerEventListener innerEventListener) {
        mEpisodeDataMgr = episodeDataMgr;
        mInnerEventListener = innerEventListener;
        Context context = episodeDataMgr != null && episodeDataMgr.getContext() != null
                ? episodeDataMgr.getContext() : QyContext.sAppContext;
        mView = View.inflate(context, R.layout.player_episode_gridview_v3, null);
        mGridView = (GridView) mView.findViewById(R.id.episode_gridview_v3);
        mLoadingView = new LoadingView(context, mView.findViewById(R.id.loading_view));
        mAdapter = new VideoEpisodeGridAdapter(ShowScene.SCENE_DEFAUT, new VideoEpisodeGridAdapter.OnBlockItemClickListener() {
            @Override
            public void onBlockItemClick(Block block) {
                if (mInnerEventListener != null) {
                    mInnerEventListener.onInnerEvent(LocalEventConstants.Event.EPISODE_SELECTED, block);
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
        mLoadingView.registerListener(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(LoadingView.LOAD_STATE state) {
        requestEpisode(mAlbumId, mTvId);
    }

    /** Does nothing when the page view is not attached to a ViewGroup. */
    public void removeFromParent() {
        ViewParent parent = mView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mView);
        }
    }

    private void requestEpisode(String albumId, String tvId) {
        mAlbumId = albumId;
        mTvId = tvId;
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.LOADING);
        if (mEpisodeDataMgr == null) {
            return;
        }
        CardViewV3Request.RequestParams params = new CardViewV3Request.RequestParams();
        params.page = "player_tabs";
        mEpisodeDataMgr.requestFullEpisode(albumId, tvId, new IPortraitRequestCallback() {
            @Override
            public void onFail(int reason, Object data) {
                mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
            }

            @Override
            public void onSuccess(Object data) {
                mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                if (mInnerEventListener != null) {
                    mInnerEventListener.onInnerEvent(LocalEventConstants.Event.FULL_EPISODE_BACK, data);
                }
            }
        }, params);
    }

    /** An empty list shows EMPTY_DATA; otherwise the state is COMPLETE. */
    public void setItems(List<Block> items) {
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
        mLoadingView.showLoadState(StringUtils.isEmpty(items) ? LoadingView.LOAD_STATE.EMPTY_DATA : LoadingView.LOAD_STATE.COMPLETE);
    }

    /** Requests nothing: stores the ids and shows NET_BUSY, so a retry tap requests them. */
    public void showNetRetry(String albumId, String tvId) {
        mAlbumId = albumId;
        mTvId = tvId;
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
    }
}
