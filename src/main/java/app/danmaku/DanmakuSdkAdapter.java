/*
 * Adapts a danmaku presenter to the DanmakuSdk lifecycle of its base class. The constructor adds a
 * full-size view to the host container, builds the presenter and style parser, and points three
 * forwarding objects at their real handlers. onInit attaches the presenter with settings, style,
 * click listener and data, and the later hooks (start, resume, pause, seek, show, progress, size)
 * forward to it. An AirEntityController asks for mask and spoiler data on start and resume, and
 * the mask manager reacts through the player wrapper. onRelease undoes this and clears the
 * forwarders so that late callbacks reach nothing.
 */
package app.danmaku;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import app.danmaku.cache.AppContext;
import danmaku.render.BubbleStyle;
import app.danmaku3.DanmakuPresenter;
import app.danmaku3.DanmakuPresenterImpl;
import app.log3.DanmakuLog;
import com.velreren.video.iv.danmaku.pub.BaseDanmakuSdk;
import com.velreren.video.iv.danmaku.pub.DanmakuEventDispatcher;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;
import com.velreren.video.iv.danmaku.pub.DanmakuSdk;
import com.velreren.video.iv.danmaku.pub.DanmakuSdkWrapper;
import com.velreren.video.iv.danmaku.pub.EmptyDanmakuSdk;
import com.velreren.video.iv.danmaku.pub.PlayerInfoWrapper;
import danmaku.mask.DanmakuMaskManager;
import danmaku.model.BaseDanmaku;
import danmaku.model.SystemDanmaku;
import parser.DanmakuParser;
import request.job.DanmakuLoader;

public class DanmakuSdkAdapter extends BaseDanmakuSdk implements DanmakuSdk {
    /**
     * Registered with the shared AppContext in the constructor and detached on release.
     */
    private final DanmakuPlayerSync playerSync;
    private AirEntityController airController;
    private DanmakuContainerView view;
    private DanmakuPresenterImpl renderer;
    private DanmakuMaskManager spoilerController;
    private DanmakuStyleParser eventHandler;
    /**
     * The presenter is only given the forwarding objects. Setting their delegates to null on
     * release cuts every path back into this adapter.
     */
    private final ForwardingDispatchCallback drawCallback = new ForwardingDispatchCallback();
    private final ForwardingListener forwardingListener = new ForwardingListener();
    private final ForwardingRenderListener renderListener = new ForwardingRenderListener();
    private final DanmakuEventDispatcher eventDispatcher;
    private final ForwardingDispatchCallback realDrawCallback = new ForwardingDispatchCallback() {
        public void onPrepared() {
            super.onPrepared();
            DebugLog.i("DanmakuSdkAdapter", "mRealDrawCallback prepared");
            // Once the adapter is destroyed it skips the level, listener and height work, but it
            // still attaches the mask if both objects remain.
            if (DanmakuSdkAdapter.this.getState() != DanmakuSdk.State.DESTROYED) {
                DanmakuSdkAdapter.this.setLevel(DanmakuSdkAdapter.this.danmakuPlayer.getLevel());
                if (DanmakuSdkAdapter.this.statusListener != null) {
                    DanmakuSdkAdapter.this.statusListener.onPrepared(DanmakuSdkAdapter.this);
                }

                DanmakuSdkAdapter.this.adjustDanmakuHeight(DanmakuSdkAdapter.this.view);
            }

            if (DanmakuSdkAdapter.this.renderer != null && DanmakuSdkAdapter.this.spoilerController != null) {
                DanmakuSdkAdapter.this.renderer.setMask(DanmakuSdkAdapter.this.spoilerController);
                DanmakuSdkAdapter.this.updateVideoSize();
            }
        }

        public void onDanmakuShown(BaseDanmaku item) {
            super.onDanmakuShown(item);
            DebugLog.i("DanmakuSdkAdapter", "mRealDrawCallback danmakuShown");
        }
    };
    private final ForwardingRenderListener renderCallback = new ForwardingRenderListener() {
        public void onDanmakuClick(BaseDanmaku danmaku) {
            super.onDanmakuClick(danmaku);
            // Only in free mode (see isFreeMode) is a click on a text-mode-8 danmaku activated.
            // The cast assumes every such item is a SystemDanmaku.
            if (ForwardingRenderListener.isFreeMode() && danmaku.getTextMode() == 8) {
                ((SystemDanmaku) danmaku).activate();
            }

        }
    };
    private InvokerPlayer statusListener;
    private PlayerInfoWrapper danmakuPlayer;
    private ViewGroup container;
    private AppContext sdkConfig;
    private final DanmakuLoader requestLoader;

    public DanmakuSdkAdapter(DanmakuPlayerInfo playerInfo, ViewGroup container, AppContext sdk) {
        super(playerInfo);
        DanmakuLog.enabled = DebugLog.isDebug();
        this.danmakuPlayer = new PlayerInfoWrapper(playerInfo);
        this.eventDispatcher = new DanmakuEventDispatcher(this);
        this.container = container;

        // The view must exist before the presenter is built, because the presenter is given it as
        // its container.
        this.view = this.createView(container);

        requestLoader = new DanmakuLoader();
        renderer = this.createRenderer(sdk, playerInfo, this.view, requestLoader);

        sdkConfig = sdk;
        eventHandler = new DanmakuStyleParser(playerInfo, this.renderer);

        // styleListener is declared further down, but like every field initializer it runs before
        // this constructor body, so it is not null here.
        this.forwardingListener.setDelegate(this.styleListener);
        this.drawCallback.setDelegate(realDrawCallback);
        this.renderListener.setDelegate(this.renderCallback);


        this.playerSync = new DanmakuPlayerSync(this.danmakuPlayer);
        sdk.setPlayerSync(this.playerSync);
    }


    private final ForwardingListener styleListener = new ForwardingListener() {
        public void onItemUpdate(BaseDanmaku danmaku, boolean bubbleChanged) {
            super.onItemUpdate(danmaku, bubbleChanged);
            // eventHandler is null after release, so a late update is dropped.
            if (eventHandler != null) {
                eventHandler.parseStyle(danmaku, false);
            }

        }
    };

    private void updateVideoSize() {
        try {
            // The size is pushed only while the mask is showing. Any exception is logged in debug
            // builds and otherwise ignored. The presenter takes height before width.
            Rect rect = this.getPlayerInfo().getVideoBounds();
            if (this.spoilerController != null && this.spoilerController.isShowing()) {
                if (this.renderer != null) {
                    this.renderer.setPlayerSize(rect.height(), rect.width());
                }

            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                android.util.Log.e("DanmakuSdkAdapter", "updatePlayerVideoSize: ", e);
            }
        }

    }


    // values above 200 are capped at 150, all others at 125
    private int clampValue(int value) {
        // Example: 300 gives 150, 180 gives 125, and 90 stays 90.
        return value > 200 ? 150 : Math.min(value, 125);
    }


    private DanmakuContainerView createView(ViewGroup container) {
        DanmakuContainerView view = new DanmakuContainerView(container.getContext(), this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view);
        return view;
    }


    public static DanmakuSdkAdapter create(ViewGroup container, DanmakuPlayerInfo playerInfo, AppContext sdk) {
        AppContext.appContext = QyContext.getAppContext();
        // Settings are applied to the shared AppContext before the adapter is built from it.
        DanmakuSettings.getInstance().applyTo(sdk);
        return new DanmakuSdkAdapter(playerInfo, container, sdk);
    }

    public static class DanmakuContainerView extends FrameLayout {
        /**
         * Starting at -1 makes the first measure count as a change.
         */
        private int lastHeight = -1;
        private final DanmakuSdkAdapter owner;

        public DanmakuContainerView(Context context, DanmakuSdkAdapter owner) {
            super(context);
            this.owner = owner;
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (this.getMeasuredHeight() != this.lastHeight) {
                this.lastHeight = this.getMeasuredHeight();
                // Posting runs the line recalculation after measuring finishes, and only a change
                // in height triggers it.
                this.post(() -> owner.adjustDanmakuHeight(DanmakuContainerView.this));
            }

        }
    }

    private DanmakuPresenterImpl createRenderer(AppContext sdk, DanmakuPlayerInfo playerInfo, ViewGroup container, DanmakuLoader requestLoader) {
        // Type 5 is chosen when the shared GL config exists, and 3 when it does not.
        int renderingType = sdk.getGlConfig() == null ? 3 : 5;
        DanmakuPlayerAdapter manager = new DanmakuPlayerAdapter(playerInfo);
        return new DanmakuPresenterProxy(container.getContext().getApplicationContext(), renderingType, container, requestLoader, manager, false, eventDispatcher);
    }


    private AirEntityController createAirController() {
        return createAirControllerFor(new WeakReference<>(this));
    }

    /**
     * The method is static and holds only a weak reference, so the controller and its player
     * wrapper do not keep the adapter alive through an inner-class link. The get() calls outside
     * setHasMask assume the adapter is still reachable, which holds while it is the caller.
     */
    private static AirEntityController createAirControllerFor(Reference<DanmakuSdkAdapter> danmakuSdkAdapterReferenceSelf) {
        AirEntityController controller = new AirEntityController();
        PlayerInfoWrapper player = new PlayerInfoWrapper(danmakuSdkAdapterReferenceSelf.get().danmakuPlayer) {
            // Each mask result also shows or hides the spoiler mask and resends the video size.
            // After release spoilerController is null, so only the wrapper is updated.
            public void setHasMask(boolean airOpen) {
                super.setHasMask(airOpen);
                DanmakuSdkAdapter danmakuSdkAdapterSelf = danmakuSdkAdapterReferenceSelf.get();
                if (danmakuSdkAdapterSelf != null && danmakuSdkAdapterSelf.spoilerController != null) {
                    danmakuSdkAdapterSelf.spoilerController.setShown(airOpen);
                    danmakuSdkAdapterSelf.updateVideoSize();
                }
            }
        };
        controller.setPlayer(player);
        controller.setCallback(danmakuSdkAdapterReferenceSelf.get().renderer);
        return controller;
    }

    public void setStatusListener(InvokerPlayer listener) {
        this.statusListener = listener;
    }

    /**
     * Type 1 uses the normal tips and count, and type 2 the deep ones. Any other type, empty text
     * or a count of zero shows nothing. Each "xx" in the text becomes the count, so "xx items"
     * with count 3 reads "3 items".
     */
    public void showTips(int type) {

        if (this.danmakuPlayer != null && this.danmakuPlayer.getSpoilerBean() != null) {
            String content;
            if (type == 1) {
                content = this.danmakuPlayer.getSpoilerBean().getTips();
                if (!TextUtils.isEmpty(content) && this.danmakuPlayer.getSpoilerBean().getCount() > 0L) {
                    String format = String.format(content.replace("xx", "%s"), String.valueOf(this.danmakuPlayer.getSpoilerBean().getCount()));
                    this.danmakuPlayer.showTips(format);
                }
            } else if (type == 2) {
                content = this.danmakuPlayer.getSpoilerBean().getDeepTips();
                if (!TextUtils.isEmpty(content) && this.danmakuPlayer.getSpoilerBean().getDeepCount() > 0L) {
                    String format = String.format(content.replace("xx", "%s"), String.valueOf(this.danmakuPlayer.getSpoilerBean().getDeepCount()));
                    this.danmakuPlayer.showTips(format);
                }

            }
        }
    }

    public void refreshMeasure() {
        this.adjustDanmakuHeight(this.view);
    }


    /**
     * A positive maxLines setting is used as it is. Otherwise the line count is the area
     * percentage of the view height divided by the line height, with a minimum of 1. Example: 600
     * px, area 50 and 40 px lines give floor(7.5) = 7. If there is no height or line height yet,
     * nothing is applied and the next measure tries again.
     */
    protected void adjustDanmakuHeight(ViewGroup container) {
        AppContext danmakuConfigManager = this.renderer == null ? null : this.renderer.getPlayer();
        if (this.getState() != DanmakuSdk.State.DESTROYED && danmakuConfigManager != null) {
            DanmakuSettings config = DanmakuSettings.getInstance();
            if (config.getMaxLines() > 0) {
                DanmakuSettings.applyFilterAlpha(danmakuConfigManager, config.getMaxLines());
            } else {
                int danmakuArea = config.getArea();
                float lineHeight = danmakuConfigManager.getDisplayer().getLineHeight();
                int heightPx = container.getMeasuredHeight();
                if (heightPx > 0 && lineHeight > 0.0F) {
                    int danmakuLine = Math.max(1, (int) Math.floor((float) heightPx * ((float) danmakuArea / 100.0F) / lineHeight));
                    DanmakuSettings.applyFilterAlpha(danmakuConfigManager, danmakuLine);
                }
            }
        }

    }


    /**
     * Moves the danmaku down by offset dp from the top of the container; -1 (or less) for none.
     */
    public void setTopOffset(int offset) {
        if (this.view != null) {
            // An offset of 0 or less clears the top padding. Otherwise dp become px, so 10 at
            // density 2.0 gives 20.
            int top = offset <= 0 ? 0 : (int) (offset * this.view.getResources().getDisplayMetrics().density);
            this.view.setPadding(this.view.getPaddingLeft(), top, this.view.getPaddingRight(), this.view.getPaddingBottom());
        }
    }

    /**
     * Needs spoilerController, which exists only between onInit and onRelease.
     */
    public void setMaskVisible(boolean visible) {
        this.spoilerController.setMaskEnabled(visible);
        this.updateVideoSize();
    }


    /**
     * A new controller replaces the old one, so its retry count and in-flight flag start fresh.
     */
    public void clear() {
        super.clear();
        this.renderer.clear();
        if (this.airController != null) {
            this.airController.reset();

        }
        if (this.spoilerController != null) {
            this.spoilerController.reset();
        }
        this.airController = this.createAirController();
    }

    public void setLevel(int l) {
        // The clamped value goes both to the base class and to the presenter's speed.
        super.setLevel(this.clampValue(l));
        this.renderer.setSpeed(this.clampValue(l));
    }

    protected void onInit() {
        super.onInit();
        if (this.airController != null) {
            this.airController.reset();

        }
        // The mask manager is created once and kept across reinitialisation; its enabled flag is
        // refreshed each time.
        if (this.spoilerController == null) {
            this.spoilerController = new DanmakuMaskManager();
            this.spoilerController.setPlayer(this.danmakuPlayer);
        }
        this.spoilerController.setMaskEnabled(DanmakuSettings.getInstance().isPersonalMaskEnabled());
        this.airController = this.createAirController();
        this.renderer.attach(this.sdkConfig, this.drawCallback);
        this.renderer.getPlayer().setStyle(new BubbleStyle(this.sdkConfig.getStyleConfig()), this.forwardingListener);
        this.renderer.setLayoutResources(new LayoutResources());
        this.renderer.setClickListener(this.renderListener);
        this.renderer.loadData(new DanmakuParser(), this.sdkConfig);
        // This registration is undone in onRelease.
        DanmakuSettings.getInstance().register(this);
    }

    public void stop() {
        super.stop();
        this.renderer.stop();
    }

    protected void onRelease() {
        DanmakuSettings.getInstance().unregister(this);
        this.requestLoader.release();
        this.renderer.clear();
        this.renderer.release();
        if (this.container != null) {
            this.container.removeView(this.view);
        }

        if (this.airController != null) {
            // The shared cache is cleared only when an air controller exists, that is, after
            // onInit.
            this.airController.reset();
            AirEntityController.clearCache();
        }

        if (this.danmakuPlayer != null) {
            this.danmakuPlayer.setCallback(null);
        }

        if (this.spoilerController != null) {
            this.spoilerController.destroy();
            this.spoilerController = null;
        }

        this.playerSync.detach();
        this.view = null;
        this.container = null;
        this.danmakuPlayer = null;
        this.renderer = null;
        this.eventHandler = null;
        this.sdkConfig = null;
        this.forwardingListener.setDelegate(null);
        this.renderListener.setDelegate(null);
        this.drawCallback.setDelegate(null);
        // Later calls through the dispatcher go to an empty SDK instead of this released adapter.
        this.eventDispatcher.setSdk(new DanmakuSdkWrapper(new EmptyDanmakuSdk()));
    }

    protected void onPause() {
        this.renderer.pause();
    }

    protected void onResume() {
        this.renderer.resume(this.danmakuPlayer.getCurrentPosition());
        // Each resume asks for air data again. The controller ignores the call while a request is
        // in flight or after its sixth attempt.
        if (this.airController != null) {
            this.airController.requestAirEntity();
        }
    }

    protected void onSeek(Long position) {
        this.renderer.seekTo(position);
    }

    protected void onStart() {
        // Mask settings and the player are refreshed before playback starts, so setting changes
        // made while stopped take effect.
        if (this.spoilerController != null) {
            this.spoilerController.setMaskEnabled(DanmakuSettings.getInstance().isPersonalMaskEnabled());
            this.spoilerController.setPlayer(this.danmakuPlayer);
        }
        this.renderer.startAt(this.danmakuPlayer.getCurrentPosition());
        if (this.airController != null) {
            this.airController.requestAirEntity();
        }
    }

    protected void onShowChanged(boolean visible) {
        if (visible) {
            // Hiding removes the view from the container, so showing adds it back before making it
            // visible.
            if (this.view.getParent() == null) {
                this.container.addView(this.view);
            }

            this.view.setVisibility(View.VISIBLE);
            if (this.renderer != null && this.danmakuPlayer != null) {
                // Only a resumed SDK restarts drawing at the player position; otherwise the
                // presenter is shown with a null position.
                if (this.getState().isAtLeast(DanmakuSdk.State.RESUME)) {
                    this.renderer.showAt(this.danmakuPlayer.getCurrentPosition());
                    this.renderer.resume(this.danmakuPlayer.getCurrentPosition());
                } else {
                    this.renderer.showAt(null);
                }
            }
        } else {
            this.view.setVisibility(View.GONE);
            this.container.removeView(this.view);
            if (this.renderer != null) {
                this.renderer.pauseAndHide();
            }
        }

    }

    public void onProgressChanged(long position) {
        super.onProgressChanged(position);
        super.onProgressChanged(position);
        // Positions are synced only while the SDK is at least resumed and the presenter still
        // exists.
        if (this.getState().isAtLeast(DanmakuSdk.State.RESUME) && this.renderer != null) {
            this.renderer.syncPosition(position);
        }

    }

    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // Height goes first, matching the order used in updateVideoSize.
        this.renderer.setPlayerSize(height, width);
    }

    public DanmakuPresenter getRenderer() {
        return this.renderer;
    }
}
