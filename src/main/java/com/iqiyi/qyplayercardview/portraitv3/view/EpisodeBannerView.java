/*
 * Places a banner ad inside an episode list container and reports its load, start and click events
 * to the ad SDK. readyEpisodeAd takes a new ad, starts its image load through loadAD and attaches
 * the banner. showAD compares the stored ad with the one CurrentADPlayStats holds for this hash
 * code, then reloads, re-sends the success event or resets. The image callbacks and the click
 * listener all read mPriveMex, so release() silences them by clearing it. mParent remembers the
 * last container, so a failed image can be removed from it.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoBaseRecycleViewAdapter;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeGridRecyclerAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageResultListener;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.CurrentADPlayStats;
import org.teldetix.video.tools.CupidDataTools;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.context.QyContext;

public class EpisodeBannerView {
    /**
     * Landscape banner width in dp; portrait uses the full portrait width instead.
     */
    private static final  int RIGHT_PANEL_WIDTH_WIDE_DP_VALUE = 360;
    /**
     * Set only by a successful image load and cleared whenever a new ad is prepared. showAD uses
     * it to choose between reloading the image and re-sending the success event.
     */
    private boolean mIsLoad = false;
    private PriveMex<BannerCommonAD> mPriveMex;
    private PlayerDraweView mAdImage;
    private RelativeLayout mAdView;
    private ImageView mAdTip;
    private Context mContext;
    private Object mParent;
    private IRefreshListener mRefreshListener;
    private IInnerEventListener mInnerEventListener;
    private IEventBroadcaster mEventBroadcaster;
    /**
     * Key passed to CurrentADPlayStats.getInstance to find the ad now playing.
     */
    private int mHashCode = 0;
    private boolean mIsLand = false;

    /**
     * A click first reports the click event and then opens the landing page. Half-screen ads go to
     * the inner event listener if one is set, otherwise to the broadcaster. All other ads open the
     * web container with the click-through URL.
     */
    private View.OnClickListener mImageClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // After release() mPriveMex is null, so clicks do nothing.
            if (mPriveMex != null) {
                //点击广告点击事件上报
                sendStartPingback(mPriveMex.getAdId(), null, AdEvent.AD_EVENT_CLICK);
                CupidTransmitData data = generateAdData();
                if (mPriveMex.getCreativeObject().isShowHalf()) {
                    if (mInnerEventListener != null) {
                        mInnerEventListener.onInnerEvent(LocalEventConstants.Event.PORTRAIT_AD_SHOW_WEBVIEW_HALF, data);
                    } else if (mEventBroadcaster != null) {
                        mEventBroadcaster.broadcastEvent(17, data);
                    }
                } else {
                    WebviewTool.openAdWebviewContainer(QyContext.sAppContext, mPriveMex.getClickThroughUrl(), data);
                }
            }
        }

    };

    /**
     * On failure, the ad SDK receives the error message, the banner is hidden and removed from the
     * last container, and the refresh listener is told. On success, the ad is marked loaded and
     * the start event is sent.
     */
    private ImageResultListener imageListner = new ImageResultListener() {
        @Override
        public void fail(int arg0, String arg1) {
            if (mPriveMex == null) {
                return;
            }
            CupidDataTools.deliverAd(mPriveMex.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, arg1, null);
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
            if (mParent != null) {
                addOrRemoveView(mParent, true);
                if (mRefreshListener != null) {
                    mRefreshListener.refresh();
                }
            }
        }

        @Override
        public void success(Bitmap img, int arg1, int arg2, String url) {
            if (mPriveMex == null) {
                return;
            }
            mIsLoad = true;
            //广告图加载成功回调发送资源加载成功广告事件
            sendStartPingback(mPriveMex.getAdId(), CreativeEvent.CREATIVE_SUCCESS, AdEvent.AD_EVENT_START);
        }
    };

    public EpisodeBannerView(Context context, boolean isLand, int hashCode) {
        this.mContext = context;
        this.mIsLand = isLand;
        this.mHashCode = hashCode;
    }

    /**
     * Called after a failed image load has removed the banner from its container.
     */
    interface IRefreshListener {
        void refresh();
    }

    /**
     * Order matters here. The old banner is removed before the field is replaced, and loadAD()
     * runs before the add, because on first use it inflates the view that the add attaches. The
     * static VideoEpisodePortraitPanel.mHasAd flag follows whether a usable banner ad is present.
     */
    public void readyEpisodeAd(Object parent, PriveMex<BannerCommonAD> priveMex) {
        // 如果已有广告则需要重置广告view
        if (priveMex != null && mPriveMex != null) {
            addOrRemoveView(parent, true);
        }

        mPriveMex = priveMex;
        if (mPriveMex == null || mPriveMex.getCreativeObject() == null
                || StringUtils.isEmpty(mPriveMex.getCreativeObject().getUrl())) {
            // Removal runs when both a container and a banner exist, or when the ad is cleared. An
            // ad without an image URL while no banner exists yet is just stored.
            if ((parent != null && mAdView != null) || mPriveMex == null) {
                VideoEpisodePortraitPanel.mHasAd = false;
                addOrRemoveView(parent, true);
                mIsLoad = false;
            }
            return;
        }
        VideoEpisodePortraitPanel.mHasAd = true;
        mIsLoad = false;
        //添加广告到parent中
        loadAD();
        addOrRemoveView(parent, false);
    }

    /**
     * Checks the container type in this order, and the first match wins: RelativeLayout child,
     * ListView header, then the header slot of either recycler adapter. Any other type is ignored
     * but is still stored as mParent.
     */
    private void addOrRemoveView(Object parent, boolean isRemove) {
        mParent = parent;
        View ad = null;
        if (parent instanceof View) {
            ad = (View) parent;
        }
        if (ad instanceof RelativeLayout) {
            if (isRemove) {
                ((RelativeLayout) ad).removeView(mAdView);
            } else {
                ((RelativeLayout) ad).addView(mAdView);
            }
        } else if (ad instanceof ListView) {
            if (isRemove) {
                ((ListView) ad).removeHeaderView(mAdView);
            } else {
                ((ListView) ad).addHeaderView(mAdView);
            }
        } else if (parent instanceof VideoEpisodeGridRecyclerAdapter){
            if (isRemove) {
                ((VideoEpisodeGridRecyclerAdapter) parent).removeHeaderView();
            } else {
                ((VideoEpisodeGridRecyclerAdapter) parent).addHeaderView(mAdView);
            }
        } else if (parent instanceof VideoBaseRecycleViewAdapter){
            if (isRemove) {
                ((VideoBaseRecycleViewAdapter) parent).removeHeaderView();
            } else {
                ((VideoBaseRecycleViewAdapter) parent).addHeaderView(mAdView);
            }
        }
    }

    /**
     * Packs the current ad's play source, tunnel, click-through URL and app name. With no ad, the
     * data object comes back empty.
     */
    private CupidTransmitData generateAdData() {
        CupidTransmitData data = new CupidTransmitData();
        if (mPriveMex != null) {
            data.setPlaySource(mPriveMex.getCreativeObject().getPlaySource());
            data.setAdTunnel(mPriveMex.getTunnel());
            data.setUrl(mPriveMex.getClickThroughUrl());
            data.setAppName(mPriveMex.getCreativeObject().getAppName());
        }
        return data;
    }

    /**
     * Inflates only once; later calls keep the existing view and its child references.
     */
    private void initAD() {
        if (mAdView == null) {
            mAdView = (RelativeLayout) View.inflate(mContext, R.layout.player_episode_banner_ad, null);
            mAdImage = (PlayerDraweView) mAdView.findViewById(R.id.banner_ad_image);
            mAdTip = (ImageView) mAdView.findViewById(R.id.banner_ad_tip);
        }
    }

    public RelativeLayout getView() {
        return mAdView;
    }

    /**
     * The image loads asynchronously, and its result arrives in imageListner, which is what sets
     * mIsLoad.
     */
    public void loadAD() {
        if (mAdView == null) {
            initAD();
        }
        if (mPriveMex == null || mPriveMex.getCreativeObject() == null) {
            return;
        }
        mAdView.setVisibility(View.VISIBLE);
        sendStartPingback(mPriveMex.getAdId(), CreativeEvent.CREATIVE_LOADING, null);

        mAdImage.setImageURI(mPriveMex.getCreativeObject().getUrl(), imageListner);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdImage.getLayoutParams();
        // The height is one eighth of the width; for example, a portrait width of 1080 px gives a
        // 135 px tall banner.
        lp.width = mIsLand ? PlayTools.dpTopx(RIGHT_PANEL_WIDTH_WIDE_DP_VALUE) : CommonStatus.getInstance().getPortWidth();
        lp.height = lp.width / 8;

        mAdImage.setOnClickListener(mImageClick);
        // 广告标
        mAdTip.setVisibility(mPriveMex.getCreativeObject().isNeedAdBadge() ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前播放的广告与已有广告一致时显示或补发事件，否则重置数据
     */
    public void showAD(Object parent) {
        PriveMex<BannerCommonAD> priveMex = CurrentADPlayStats.getInstance(mHashCode).getPriveMex();
        // Ads are matched by id, so a different ad object with the same id counts as the same ad.
        // A null on either side forces a reset through readyEpisodeAd, which removes the banner
        // when the playing ad is null.
        if (mPriveMex == null || priveMex == null
                || mPriveMex.getAdId() != priveMex.getAdId()) {
            // 栈中无广告或则栈中的广告不是正在展示的广告，则重置数据；
            if (priveMex == null && mPriveMex == null) {
                return;
            }
            readyEpisodeAd(parent, priveMex);
        } else {
            if (!mIsLoad) {
                loadAD();
            } else {
                // 已加载完成时，发送资源加载成功广告事件
                sendStartPingback(mPriveMex.getAdId(), CreativeEvent.CREATIVE_SUCCESS, AdEvent.AD_EVENT_START);
            }
        }
    }

    /**
     * The views and listeners stay referenced; only the context and the ad are dropped, which
     * turns the callbacks and clicks into no-ops.
     */
    public void release() {
        mContext = null;
        mPriveMex = null;
    }

    /**
     * An ad with a creative must also be held. The ad id comes from the caller, while the creative
     * URL sent with each event always comes from the stored ad.
     */
    public void sendStartPingback(int adId, CreativeEvent creativeEvent, AdEvent adEvent) {
        // 大内核或精简大内核才上报事件
        if ((DLController.getInstance().checkIsSimplifiedPridaVia() || DLController.getInstance().checkIsPridaVia())) {
            if (mPriveMex != null && mPriveMex.getCreativeObject() != null) {
                CupidDataTools.deliverAd(adId, creativeEvent, -1, mPriveMex.getCreativeObject().getUrl(), adEvent);
            }
        }
    }

    public void setEventBroadcaster(IEventBroadcaster eventBroadcaster) {
        mEventBroadcaster = eventBroadcaster;
    }

    public void setInnerEventListener(IInnerEventListener innerEventListener) {
        mInnerEventListener = innerEventListener;
    }

    public void setRefreshListener(IRefreshListener listener) {
        mRefreshListener = listener;
    }

}
