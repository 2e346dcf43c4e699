/*
 * Builds one page of a portrait episode grid: it inflates the page layout, wires a RecyclerView to
 * a GridLayoutManager, an item decoration, a LoadingView and an EpisodeBannerView that places ads
 * into the adapter. Episode data reaches the adapter through setItems, while requestEpisode only
 * asks the data manager and switches the loading state from its callback. External events 4 and 15
 * clear or supply the banner ad. A scroll listener toggles the top title background when the grid
 * leaves or returns to its first item, and sends a pingback when a user drag comes to rest. The
 * constructor must run findView before initView, because initView uses the views that findView
 * creates.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.GridSpacingItemDecorationPortrait;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeGridAdapter;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeGridRecyclerAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.request.CardViewV3Request;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.context.QyContext;

/**
 * Acts as the LoadingView click callback, so tapping a retry state calls requestEpisode again with
 * the last album and tv ids.
 */
public class VideoEpisodeGridPage implements LoadingView.IClickCallBack {
    private String mAlbumId;
    private String mTvId;
    private int hashCode = 0;
    /**
     * Holds the last state passed to updateTopTitleBg, so the callback fires only on a change and
     * not on every scroll frame.
     */
    private Boolean mIsScrolled = false;
    private View mView;
    /**
     * Static, so a drag started on any instance arms the same flag for all of them.
     */
    private static boolean mNeedSendScrollPingback;

    private RecyclerView mGridRecyclerView;
    private VideoEpisodeGridRecyclerAdapter mGridAdapter;
    private LoadingView mLoadingView;
    /**
     * One shared instance, which resetItemDecoration removes before it adds it again so the grid
     * never carries it twice.
     */
    private final GridSpacingItemDecorationPortrait mItemDecoration = new GridSpacingItemDecorationPortrait(
            GridSpacingItemDecorationPortrait.SPAN_COUNT, PlayTools.dpTopx(GridSpacingItemDecorationPortrait.SPACEING), true);
    private EpisodeCardV3DataMgr mEpisodeDataMgr;
    private GridLayoutManager mGridLayoutManger;
    private final VideoEpisodeGridAdapter.OnBlockItemClickListener onBlockItemClickListener;
    private final IEventBroadcaster mEventBroadcaster;
    private final int mScene;
    private EpisodeBannerView mEpisodeBannerView;
    private IUpdateTopBg mIUpdateTopBg;
    public static final int INDICATE_HEIGHT = 50;
    /**
     * True only when the data manager has exactly one group block at construction; it gates showAD
     * and the handling of event 15.
     */
    private boolean mCurrentPage = false;

    public VideoEpisodeGridPage(EpisodeCardV3DataMgr episodeCardV3DataMgr, int scene, VideoEpisodeGridAdapter.OnBlockItemClickListener onBlockItemClickListener, IEventBroadcaster eventBroadcaster, IUpdateTopBg iUpdateTopBg) {
        mEpisodeDataMgr = episodeCardV3DataMgr;
        mScene = scene;
        mIUpdateTopBg = iUpdateTopBg;
        hashCode = QYAPPStatus.getInstance().getHashCode();
        this.onBlockItemClickListener = onBlockItemClickListener;
        mEventBroadcaster = eventBroadcaster;
        if (mEpisodeDataMgr != null && mEpisodeDataMgr.getGroupBlocks() != null) {
            if (mEpisodeDataMgr.getGroupBlocks().size() == 1) {
                mCurrentPage = true;
            }
        }

        findView();
        initView();
        if(mCurrentPage){
            showAD();
        }

    }

    /**
     * Sets top padding to two INDICATE_HEIGHT bands (100dp) when there is more than one group,
     * otherwise one band (50dp); turning off clipToPadding lets the rows scroll up under that
     * padded area.
     */
    private void addHeaderView() {
        if (mEpisodeDataMgr != null && mEpisodeDataMgr.getGroupBlocks() != null) {
            if (mGridRecyclerView != null) {
                if (mEpisodeDataMgr.getGroupBlocks().size() > 1) {
                    mGridRecyclerView.setPadding(0, UIUtils.dip2px(INDICATE_HEIGHT * 2), 0, 0);
                } else {
                    mGridRecyclerView.setPadding(0, UIUtils.dip2px(INDICATE_HEIGHT), 0, 0);
                }
                mGridRecyclerView.setClipToPadding(false);
            }
        }
    }

    private void findView() {
        Context context = QyContext.sAppContext;
        // In plugin mode the layout is inflated with the facade's inflater instead of the
        // application context.
        boolean mIsPlugin = QYAppFacede.getInstance().isPlugin();
        if (mIsPlugin) {
            mView = QYAppFacede.getInstance().getLayoutInflater().inflate(R.layout.player_portrait_video_episdoe_gridview, null);
        } else {
            mView = View.inflate(context, R.layout.player_portrait_video_episdoe_gridview, null);
        }
        mGridRecyclerView = mView.findViewById(R.id.gridview);
        View loadingView = mView.findViewById(R.id.loading_view);
        mLoadingView = new LoadingView(context, loadingView);
        mGridRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            String rseat = "";

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This local becomes the new background state: it stays false when the grid is at
                // the top and is set true otherwise, and the same value is passed to
                // updateTopTitleBg and stored in mIsScrolled.
                boolean mIsFullScreenPlay = false;
                if (mGridRecyclerView != null) {
                    if (mGridRecyclerView.getChildAt(0) != null) {
                        // Content moving down (dy < 0) gives "jjxj2_xh", moving up gives
                        // "jjxj2_sh". rseat is never cleared, so a drag
                        // with no movement reuses the previous direction.
                        if (dy < 0) {
                            rseat = "jjxj2_xh";
                        } else if (dy > 0) {
                            rseat = "jjxj2_sh";
                        }
                    }
                }
                if (mGridLayoutManger != null) {
                    // The grid counts as at the top only when item 0 is completely visible. For
                    // example, scrolling from item 0 down to item 3 calls updateTopTitleBg(true)
                    // once; further scrolling does nothing until item 0 is fully shown again,
                    // which calls it with false.
                    if (mGridLayoutManger.findFirstCompletelyVisibleItemPosition() == 0) {
                        //滑动至最顶部
                        if (mIUpdateTopBg == null) {
                            return;
                        } else if (mIsScrolled) {
                            mIUpdateTopBg.updateTopTitleBg(mIsFullScreenPlay);
                            mIsScrolled = mIsFullScreenPlay;
                        }
                    } else {
                        if (mIUpdateTopBg == null ) {
                            return;
                        } else if( !mIsScrolled) {
                            mIsFullScreenPlay = true;
                            mIUpdateTopBg.updateTopTitleBg(mIsFullScreenPlay);
                            mIsScrolled = mIsFullScreenPlay;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A user drag arms the pingback. The later IDLE state, reached after the drag or
                // after a fling that follows it, sends it once, because sendScrollPingback clears
                // the flag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mNeedSendScrollPingback = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mNeedSendScrollPingback) {
                    // If no movement has set a direction yet, nothing is sent and the flag stays
                    // armed for the next idle state.
                    if (!StringUtils.isEmpty(rseat)) {
                        sendScrollPingback(rseat);
                    }
                }
            }
        });

    }

    /**
     * Checks the flag again and clears it before reporting, so repeated idle states without a new
     * drag send nothing.
     */
    private void sendScrollPingback(String rseat) {
        if (mNeedSendScrollPingback) {
            mNeedSendScrollPingback = false;
            DebugLog.d("kunboy", "看点浮层滑动状态发生变化，并且状态为0 ,发射----->");
            StatisticsAnchorTool.onStatisticsSlipDownEpisodePanel(rseat);
        }
    }

    private void initView() {
        Context context = QyContext.sAppContext;
        mGridAdapter = new VideoEpisodeGridRecyclerAdapter(context, mScene, onBlockItemClickListener);
        mGridLayoutManger = new GridLayoutManager(context, GridSpacingItemDecorationPortrait.SPAN_COUNT);
        mGridLayoutManger.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions take every span so they fill a whole row; every other cell
                // takes one span.
                return mGridAdapter.isHeader(position) ? mGridLayoutManger.getSpanCount() : 1;
            }
        });
        mGridRecyclerView.setLayoutManager(mGridLayoutManger);
        mGridRecyclerView.setAdapter(mGridAdapter);
        addHeaderView();
        mEpisodeBannerView = new EpisodeBannerView(context, false, hashCode);
        mEpisodeBannerView.setEventBroadcaster(mEventBroadcaster);
        // When the banner changes, the decoration is rebuilt because the adapter may have gained
        // or lost its header.
        mEpisodeBannerView.setRefreshListener(new EpisodeBannerView.IRefreshListener() {
            @Override
            public void refresh() {
                resetItemDecoration();
            }
        });
        // The page starts out in the COMPLETE state; later calls switch it to LOADING, NET_BUSY or
        // EMPTY_DATA.
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
        mLoadingView.registerListener(this);

        resetItemDecoration();
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(LoadingView.LOAD_STATE state) {
        requestEpisode(mAlbumId, mTvId);
    }

    /**
     * Event 4 clears the ad by passing null and refreshes the grid, but does not consume the
     * event. Event 15 carries the ad bean and is consumed only by the single-group page; every
     * other case returns false.
     */
    public boolean onExternalEvent(int what, Object bean) {
        if (what == 4) {
            readyEpisodeAd(null);
            if(mGridAdapter != null){
                mGridAdapter.notifyDataSetChanged();
            }
        }
        if (mCurrentPage && what == 15) {
            PriveMex<BannerCommonAD> ad = (PriveMex<BannerCommonAD>) bean;
            readyEpisodeAd(ad);
            return true;
        }
        return false;
    }

    /**
     * The banner view updates the adapter, so the grid is refreshed and the decoration is rebuilt
     * to match the adapter's new header state.
     */
    public void readyEpisodeAd(PriveMex<BannerCommonAD> ad) {
        if (mEpisodeBannerView != null) {
            mEpisodeBannerView.readyEpisodeAd(mGridAdapter, ad);
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
            resetItemDecoration();
        }
    }

    /**
     * Drops the grid, data manager, adapter and loading view references, so methods that check
     * these for null become no-ops. mView and the banner view are kept.
     */
    public void release() {
        mGridRecyclerView = null;
        mEpisodeDataMgr = null;
        mGridAdapter = null;
        if (mLoadingView != null) {
            mLoadingView = null;
        }
        mIsScrolled = false;
    }

    /**
     * Detaches the page view from any ViewGroup parent so the view can be attached to a new
     * container.
     */
    public void removeFromParent() {
        ViewParent parent = mView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mView);
        }
    }

    /**
     * 请求数据
     */
    public void requestEpisode(String albumId, String tvid) {
        // Stores the ids so that a retry click in onClick can repeat this request.
        mAlbumId = albumId;
        mTvId = tvid;
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.LOADING);
        if (mEpisodeDataMgr != null) {
            CardViewV3Request.RequestParams params = new CardViewV3Request.RequestParams();
            params.page = "player_tabs";
            // The callback only changes the loading state: NET_BUSY on failure and COMPLETE on
            // success. It is null-guarded because release may run before the request returns.
            mEpisodeDataMgr.requestFullEpisode(albumId, tvid, new IPortraitRequestCallback() {
                @Override
                public void onFail(int errorCode, Object bean) {
                    if (mLoadingView != null) {
                        mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
                    }
                }

                @Override
                public void onSuccess(Object bean) {
                    if (mLoadingView != null) {
                        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                    }
                }
            }, params);

        }
    }

    public void setItems(List<Block> items, String tvId) {
        mTvId = tvId;
        // A null or empty list shows EMPTY_DATA and leaves the adapter's current data unchanged.
        if (StringUtils.isEmptyList(items)) {
            if (mLoadingView != null) {
                mLoadingView.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
            }
        } else {
            if (mGridAdapter != null) {
                if (mLoadingView != null) {
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                }

                mGridAdapter.setData(items);
                mGridAdapter.notifyDataSetChanged();
                if (mEpisodeDataMgr != null && mGridRecyclerView != null) {
                    Block block = mEpisodeDataMgr.getBlockByTvid(mTvId);
                    // Scrolls to the playing episode only when its block is in this page's list,
                    // so pages for other groups keep their scroll position.
                    if (block != null && items.contains(block)) {
                        focusPostion();
                    }
                }
            }
        }
    }

    private void focusPostion() {
        // The position is read at once, but the scroll is posted so that it runs after the layout
        // pass triggered by notifyDataSetChanged. One is added when position 0 is a header. For
        // example, episode index 5 with a header scrolls to item 6, placed 100dp below the top.
        final int pos = mEpisodeDataMgr.getPositionInBlock(mTvId);
        mGridRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mGridLayoutManger != null && mGridAdapter != null) {
                    mGridLayoutManger.scrollToPositionWithOffset(pos + (mGridAdapter.isHeader(0) ? 1 : 0), PlayTools.dpTopx(100));
                }
            }
        });
    }

    /**
     * Shows the NET_BUSY state without making a request, and keeps the ids so that a retry click
     * can request them.
     */
    public void showNetRetry(String albumId, String tvid) {
        mAlbumId = albumId;
        mTvId = tvid;
        if (mLoadingView != null) {
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
        }
    }

    /**
     * Removing the decoration and adding it back invalidates the item layout and avoids
     * duplicates. The header flag comes from the adapter at call time.
     */
    private void resetItemDecoration() {
        mGridRecyclerView.removeItemDecoration(mItemDecoration);
        mItemDecoration.setHasHeader(mGridAdapter.hasHeader());
        mGridRecyclerView.addItemDecoration(mItemDecoration);
    }

    public void update() {
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private void showAD() {
        if (mEpisodeBannerView != null) {
            mEpisodeBannerView.showAD(mGridAdapter);

            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }

            resetItemDecoration();
        }
    }

    /**
     * With more than one group, the padding is 100dp plus one eighth of CommonStatus's port width
     * while an ad is showing; a port width of 1080 adds 135. A single group always gets 50dp,
     * whatever isShowingAd is.
     */
    public void updateAdView(boolean isShowingAd) {
        if (mEpisodeDataMgr != null && mEpisodeDataMgr.getGroupBlocks() != null && mGridRecyclerView != null) {
            if (mEpisodeDataMgr.getGroupBlocks().size() > 1) {
                int paddingTop = isShowingAd ? CommonStatus.getInstance().getPortWidth() / 8 : 0;
                mGridRecyclerView.setPadding(0, UIUtils.dip2px(INDICATE_HEIGHT * 2) + paddingTop, 0, 0);
            } else {
                mGridRecyclerView.setPadding(0, UIUtils.dip2px(INDICATE_HEIGHT), 0, 0);
            }
            mGridRecyclerView.setClipToPadding(false);
        }
    }
}
