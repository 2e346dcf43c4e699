/*
 * Abstract FrameLayout base for a vertical video player view. Every constructor runs initView,
 * which inflates the player layout, hides the controls area and starts a per-instance
 * "video_controller" HandlerThread whose Handler subclasses can post work to. Subclasses supply
 * play data, timing, size and the render view, and the remaining hooks here do nothing or return
 * null. A purchase layer is opened through LayerHost and hidden by cancelRequest. release stops
 * the background thread, which otherwise keeps running.
 */
package com.velreren.vertical.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;

import playerlayer.LayerHost;

import preload.PreloadListener;

import preload.PreloadManager;

import preload.PreloadRequest;

import java.util.ArrayList;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.utils.ExceptionUtils;

import player2.ContainerProvider;
import player2.Playable;
import player2.ViewIds;
import player2.LayoutIds;
import player2.PlayerListener;

import playerlayer.InteractListener;

public abstract class BaseVPlayer extends FrameLayout implements Playable {

    /**
     * Bound to handlerThread's looper, so work posted here runs off the main thread.
     */
    protected Handler handler = null;
    protected long currentTime = -1;
    protected Context context;
    protected ViewGroup containerView = null;
    protected boolean isActive = false;
    protected RelativeLayout controlsLayout;
    protected TextView titleView;
    private LayerHost buyRequest;
    private HandlerThread handlerThread = null;
    private ImageView imageView = null;

    public BaseVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseVPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaseVPlayer(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (QYAppFacede.getInstance().getLazyLoder().isNeedLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        this.context = context;
        // Inflated without a parent, so the root's XML layout params are dropped and addView gives
        // it FrameLayout's default match-parent size.
        containerView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.playerLayout, null);
        addView(containerView);
        // Looked up only after addView, since findViewById searches this view's children.
        controlsLayout = (RelativeLayout) findViewById(ViewIds.controlsLayout);
        titleView = (TextView) findViewById(ViewIds.titleView);
        controlsLayout.setVisibility(GONE);

        handlerThread = new HandlerThread("video_controller");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * This field initializer runs after the super constructor but before initView, so getContext
     * is already valid here; log lines are discarded.
     */
    protected PreloadListener feedLoader = new PreloadListener(getContext(), new PreloadListener.LogCallback() {
        @Override
        public void onLog(String info) {
        }
    });

    private void unregisterListener() {
        PreloadManager.getInstance().registerHandler(feedLoader);
        feedLoader.cancelPendingLog();
    }

    public abstract long getDuration();

    public abstract long getCurrentTime();

    public abstract int getPlayDuration();

    public void onPlayData(PlayData data) {

    }

    /**
     * 获取moviejson
     */
    public abstract String getMovieJSON();

    /**
     * 获取播放数据
     */
    public abstract PlayData getPlayData();

    /**
     * Returns null unless a subclass overrides it, so callers must handle null; the same holds for
     * getVideoWaterMarkInfo.
     */
    public PlayerInfo getPlayerInfo() {
        return null;
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return null;
    }

    public void cancelRequest() {
        if (buyRequest != null) {
            buyRequest.hideAll();
        }
    }

    /**
     * All steps share one try, so an exception in one step skips the rest; quitting the looper
     * discards messages still queued.
     */
    public void release() {
        try {
            unregisterListener();
            handler.removeCallbacks(null);
            handlerThread.quit();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Each call builds a new LayerHost and replaces the previous reference, so cancelRequest hides
     * only the latest one; getActivity can yield null.
     */
    protected void startRequest(InteractListener callback) {
        buyRequest = new LayerHost(getActivity(), "", null);
        buyRequest.setLayerVisible(117, null, this, true, callback);
    }

    /**
     * Walks the getBaseContext chain: a ContextThemeWrapper around an Activity returns that
     * Activity, while an application context ends with null.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void onBuyInfo(BuyInfo buyInfo, String aid, String tv_id, InteractListener callback) {

    }

    public void setContainerProvider(ContainerProvider containerProvider) {

    }

    public abstract void setPreloadFeeds(ArrayList<PreloadRequest> preloadFeeds);

    public abstract void setVideoScaleType(int scaleType);

    public abstract void setPlayData(PlayData data);

    public abstract void setVPlayerListener(PlayerListener vPlayerListener);

    public abstract View getRenderView();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

}
