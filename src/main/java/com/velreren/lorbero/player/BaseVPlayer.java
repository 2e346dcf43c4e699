/*
 * Abstract FrameLayout base for the vertical short-video player. Construction inflates the player
 * layout into this view and looks up the network-error, error-text and preload-debug views. It
 * also starts a background HandlerThread, and subclasses post player work to its Handler so that
 * work runs off the UI thread. Callers supply the container provider, the mobile traffic listener
 * and the preload feeds afterwards through setters. Subclasses decide how setPreloadFeeds stores
 * the feeds.
 */
package com.velreren.lorbero.player;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.qxsv.player.R;
import com.velreren.lorbero.player.preload.PreloadDebugHelper;
import com.velreren.lorbero.player.preload.PreloadFeed;
import com.velreren.lorbero.player.widget.freeflow.MobileTrafficListener;

import java.util.ArrayList;

import org.teldetix.video.facede.QYAppFacede;

public abstract class BaseVPlayer extends FrameLayout {
    protected Context mContext;
    protected Handler handler = null;
    protected long lastTime = -1;

    private HandlerThread handlerThread = null;
    private ImageView coverImage = null;
    private AnimatorSet showAnimator = null;
    private AnimatorSet hideAnimator = null;
    private boolean pendingFlag = false;
    /**
     * Starts at 1 and is only read here, through getScreenMode.
     */
    private int screenMode = 1;

    private HandlerThread debugThread = null;
    private Handler debugHandler = null;
    protected ViewGroup rootView;
    private boolean debugFlag = false;

    protected TextView preloadDebugText;
    protected TextView errorText;
    protected RelativeLayout networkErrorParent;

    protected ContainerProvider containerProvider;

    /**
     * The callback reads preloadDebugText only when the helper fires it. Field initializers run
     * before the constructor body calls init, so the view must already have been looked up by the
     * time the callback fires.
     */
    protected PreloadDebugHelper preloadDebugHelper = new PreloadDebugHelper(
            mContext,
            new PreloadDebugHelper.TextCallback() {
                @Override
                public void onDebugTextChanged(String text) {
                    preloadDebugText.setText(text);

                }
            });
    private MobileTrafficListener mobileTrafficListener;

    public BaseVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseVPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Unwraps ContextWrapper layers one base context at a time until it reaches an Activity.
     * Returns null when the chain ends at a context that is not a ContextWrapper.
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

    private void init(Context context) {
        // The lazily loaded part of the facade is loaded before any view work, and only when it
        // reports that loading is still needed.
        if (QYAppFacede.getInstance().getLazyLoder().needLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        mContext = context;
        // With a null parent the XML root gets no layout params, so addView gives it FrameLayout's
        // default params, which fill this view.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qx_vertical_short_player_layout, null);
        addView(rootView);
        // These lookups must come after addView, because findViewById searches only this view's
        // own hierarchy.
        networkErrorParent = (RelativeLayout) findViewById(R.id.network_error_parent);
        errorText = (TextView) findViewById(R.id.video_player_error_txt);
        preloadDebugText = (TextView) findViewById(R.id.tv_preload_debug);
        // The preload debug text is made visible only in debug builds; otherwise it keeps the
        // visibility set in the layout.
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            preloadDebugText.setVisibility(VISIBLE);
        }
        networkErrorParent.setVisibility(GONE);
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        handlerThread = new HandlerThread("video_controller");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public int getScreenMode() {
        return screenMode;
    }


    public abstract void setPreloadFeeds(final ArrayList<PreloadFeed> feeds);


    public void setContainerProvider(ContainerProvider containerProvider) {
        this.containerProvider = containerProvider;
    }

    public void setMobileTrafficLayerComponentListener(MobileTrafficListener componentListener) {
        this.mobileTrafficListener = componentListener;
    }

}
