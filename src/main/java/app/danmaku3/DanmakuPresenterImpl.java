/*
 * Places a danmaku view in a host container and drives it for playback, pairing it with an
 * AppContext for display settings and a controller that fetches danmaku. The constructor only
 * stores its inputs and sets the static AppContext.context. attach() must run before most other
 * calls, since they use the view, player or controller without checking. attach() builds or reuses
 * the view, applies default settings, then creates a cache-backed or plain fetch handler. Playback
 * calls such as showAt, seekTo and resume pass drawing to the view and fetching to the controller
 * through syncState. applySetting turns each changed flag of a DanmakuSetting into engine calls,
 * and release tears down the view and player under a lock.
 */
package app.danmaku3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.danmaku.sdk.libproxy.DanmakuContainerProxyView;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuGLSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuTextureView;
import com.velreren.danmaku.ui.widget.DanmakuView;

import app.danmaku.cache.AppContext;
import app.danmaku.render.DanmakuDispatcher;
import app.danmaku.render.DanmakuView2;
import org.teldetix.video.tools.PlayerTools;
import app.image.DrawableTask;
import app.log3.DanmakuLog;

import danmaku.load.CacheFetchHandler;
import danmaku.load.DanmakuConfig;
import danmaku.load.DanmakuController;
import danmaku.load.DanmakuFetchHandler;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;

import player.PlayerController;

import settings.DanmakuSetting;
import settings.SettingKeys;
import settings.SettingManager;
import settings.StyleStrategy;

import resources.ResourceIds;

import maskapi.DanmakuMask;

import java.util.HashMap;
import java.util.List;

public class DanmakuPresenterImpl implements DanmakuPresenter {
    /**
     * Chooses the view class in initView: 1 surface, 2 texture, 4 GL surface, 5 bullet GL, and any
     * other value the plain DanmakuView.
     */
    private int viewType;
    ViewGroup container;
    private AppContext player;
    /**
     * Set by initView, and null again after release.
     */
    private DanmakuView2 view;
    private DanmakuConfig config;
    /**
     * Speed factor last derived in applySetting, the setting's speed divided by four.
     */
    private float speedOffset;
    private int speedLevel;
    /**
     * Set by attach; onPlayEvent forwards to it and drops events while it is null.
     */
    private DanmakuDispatcher.DispatchCallback listener;
    private boolean initialized = false;
    /**
     * Guards release only; no other method synchronizes on it.
     */
    private final Object lock = new Object();
    /**
     * Package-visible so TopMarginCallback can read it; when true, initView skips the proxy
     * configuration and the callback reports a zero status height.
     */
    boolean hideTopMargin;
    private PlayerController videoInfo;
    /**
     * Null until attach, then a CacheFetchHandler or a DanmakuFetchHandler depending on the
     * config.
     */
    private DanmakuController controller;

    public DanmakuPresenterImpl(Context context, int viewType, final ViewGroup container, DanmakuConfig config, final PlayerController videoInfo, boolean hideTopMargin) {
        // A static field, so one context is shared by every presenter and the most recently
        // constructed one sets it.
        AppContext.context = context;
        this.hideTopMargin = hideTopMargin;
        this.viewType = viewType;
        this.container = container;
        this.config = config;
        this.videoInfo = videoInfo;
    }

    /**
     * Posted to the container so it runs on the UI thread after pending work. It turns a height
     * share into a line count, for example height 1080, density 3 and maxPercent 30 give
     * floor(1080 * 0.3 / 3) = 108. The same count is stored under keys 1, 5 and 4.
     */
    private void updateDanmakuSize(final DanmakuSetting setting) {
        this.container.post(new Runnable() {
            public void run() {
                // The runnable runs later, and release may have cleared player by then.
                if (player == null) {
                    return;
                }
                float scale = player.getDisplayer().getDensity();
                int viewHeight = player.getDisplayer().getHeight();
                int maxCount;
                if (viewHeight > 0 && scale > 0.0F) {
                    float maxPercent = setting.getMaxPercent();
                    if (maxPercent > 100.0F) {
                        maxPercent = 100.0F;
                    }
                    // number of lines that fit in the allowed share of the view height
                    maxCount = (int) Math.floor(viewHeight * (maxPercent / 100.0F) / scale);
                    if (maxCount < 1) {
                        maxCount = 1;
                    }
                } else {
                    // Used when height or density is not yet positive, for instance before the
                    // displayer has been laid out.
                    maxCount = 3;
                }
                HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                maxLinesPair.put(1, maxCount);
                maxLinesPair.put(5, maxCount);
                maxLinesPair.put(4, maxCount);
                player.setMaxLines(maxLinesPair);
            }
        });
    }

    /**
     * Only raises a size, never lowers it. A positive top limit is checked first (limit 12, font
     * 10 gives 12); otherwise a positive bottom limit applies the same way. Limits of zero or
     * less, or a null player, leave the font unchanged.
     */
    private int clampFontSize(int fontSize) {
        if (this.player != null && this.player.getTopLimit() > 0 && fontSize < this.player.getTopLimit()) {
            return this.player.getTopLimit();
        }
        return (this.player == null || this.player.getBottomLimit() <= 0 || fontSize >= this.player.getBottomLimit()) ? fontSize : this.player.getBottomLimit();
    }

    /**
     * The defaults become transparency 0.86, speed factor 1.25, font 16 and a 30 percent height
     * share once applySetting converts them.
     */
    private DanmakuSetting createDefaultSetting() {
        DanmakuSetting setting = new DanmakuSetting(16383);
        setting.setTransparency(86);
        setting.setSpeed(5);
        setting.setFontSize(16);
        setting.setMaxPercent(30);
        setting.setBlockColours(false);
        setting.setBlockImageEmoji(false);
        setting.setBlockSystem(false);
        setting.setBlockSubtitleArea(true);
        return setting;
    }

    /**
     * Reuses a view already in the container under DANMAKU_VIEW. Otherwise it builds one on the
     * application context, wraps it in a proxy view, and adds both at MATCH_PARENT. The callback
     * is set and the container made visible even when the view is reused.
     */
    private void initView(int viewType, final DanmakuDispatcher.DispatchCallback listener) {
        this.view = (DanmakuView2) this.container.findViewById(ResourceIds.DANMAKU_VIEW);
        if (this.view == null) {
            if (viewType == 1) {
                this.view = new DanmakuSurfaceView(this.container.getContext().getApplicationContext());
            } else if (viewType == 2) {
                this.view = new DanmakuTextureView(this.container.getContext().getApplicationContext());
            } else if (viewType == 4) {
                this.view = new DanmakuGLSurfaceView(this.container.getContext().getApplicationContext());
            } else if (viewType == 5) {
                this.view = new BulletGLSurfaceView(this.container.getContext().getApplicationContext());
            } else {
                this.view = new DanmakuView(this.container.getContext().getApplicationContext());
            }
            this.view.setViewId(ResourceIds.DANMAKU_VIEW);
            this.view.setDebugEnabled(true);
            this.view.setTouchFlag(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            DanmakuContainerProxyView proxyView = new DanmakuContainerProxyView(this.container.getContext(), videoInfo, this.hideTopMargin);
            proxyView.addView((View) this.view, params);
            this.container.addView(proxyView, params);
            if (!this.hideTopMargin) {
                proxyView.applyConfiguration(this.container.getContext(), this.container.getResources().getConfiguration());
            }
            // Only the bullet GL view gets a click callback, which reports the top margin and
            // reapplies configuration on change.
            if (this.view instanceof BulletGLSurfaceView) {
                ((BulletGLSurfaceView) this.view).setClickCallback(new TopMarginCallback(this, proxyView));
            }
        }
        this.view.setCallback(listener);
        this.container.setVisibility(View.VISIBLE);
    }


    private void applyDefaultSetting() {
        applySetting(createDefaultSetting());
    }

    public void setPlayerSize(int top, int bottom) {
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "setPlayerSize height:%d;width:%d", top, bottom);
        // Both values pass unchanged to the view's mask size.
        this.view.setMaskSize(top, bottom);
    }

    public void setStyleStrategy(StyleStrategy strategy) {
        SettingManager.getInstance().setStrategy(strategy);
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "setStyleStrategy :" + strategy);
    }

    /**
     * A null position shows the view where it stands. In either case a forced fetch follows for
     * the same position, null included.
     */
    public void showAt(Long position) {
        if (position == null) {
            this.view.show();
        } else {
            this.view.showAt(position);
        }
        syncState(true, position);
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "show positionMs:" + position);
    }

    public void start() {
        this.view.start();
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "start");
    }

    public void startAt(Long position) {
        if (position == null) {
            start();
        } else {
            this.view.startPlaying(position);
        }
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "start positionMs:" + position);
    }

    public void stop() {
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "stop");
        this.view.stop();
    }

    @Override
    public void setEventListener(BaseDanmaku item) {
        // Adds the single item straight to the view; nothing is stored as a listener.
        this.view.addDanmaku(item);
    }

    @Override
    public void seekTo(Long position) {
        // The controller decides whether the new position needs data. If it does, a forced fetch
        // runs; if not, the view simply resumes drawing at that position.
        if (this.controller.shouldFetch(position)) {
            syncState(true, position);
        } else {
            this.view.resumeAt(position);
        }
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "seekTo positionMs:" + position + ";videoInfoTime:" + this.videoInfo.getCurrentPosition());
    }

    @Override
    public boolean isPaused() {
        boolean isPaused = this.view.isPaused();
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "isPaused:%b", isPaused);
        return isPaused;
    }

    @Override
    public void onPlayEvent(boolean open, DanmakuList list) {
        if (this.listener != null) {
            this.listener.onDanmakusUpdated(open, list);
        }
    }

    @Override
    public void addDanmaku(DanmakuList danmakuList) {
        this.view.setVisibleDanmakus(danmakuList);
    }

    @Override
    public AppContext getPlayer() {
        return player;
    }


    /**
     * Shrinks the view by the status-bar height only when asked and when the container is taller
     * than that bar. For example, 1920 minus 72 gives 1848. Otherwise, including a container not
     * yet laid out (height 0), the height goes back to MATCH_PARENT.
     */
    public void adjustLayoutHeight(boolean reduce) {
        ViewGroup.LayoutParams params = ((View) this.view).getLayoutParams();
        int reduceBy = PlayerTools.getStatusBarHeight(this.container.getContext());
        int newHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        if (reduce && this.container.getHeight() > reduceBy) {
            newHeight = this.container.getHeight() - reduceBy;
        }
        params.height = newHeight;
        ((View) this.view).setLayoutParams(params);
        ((View) this.view).requestLayout();
    }

    public void clear() {
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "clear");
        // Freezes the view before resetting, then drops the controller's cached data if a
        // controller exists.
        this.view.setDanmakuFrozen(true);
        this.view.resetDanmakus();
        if (this.controller != null) {
            this.controller.clearCache();
        }
    }

    public void pauseAndHide() {
        this.view.pause();
        this.view.hide();
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "pause and hide");
        // Unlike pause, the controller is used without a null check, so attach must have run.
        this.controller.cancel();
    }


    /**
     * The order matters. The player must be set before applyDefaultSetting, which calls player
     * methods, and the view must exist. The controller is created last and receives this presenter
     * so it can call back.
     */
    public void attach(AppContext player, DanmakuDispatcher.DispatchCallback listener) {
        this.player = player;
        this.listener = listener;
        initView(viewType, listener);
        applyDefaultSetting();
        if (this.config != null && this.config.isCacheEnabled()) {
            this.controller = new CacheFetchHandler(player, this.videoInfo, this.config, this);
        } else {
            this.controller = new DanmakuFetchHandler(player, this.videoInfo, this.config, this);
        }
    }

    @Override
    public void pause() {
        this.view.pause();
        if (this.controller != null) {
            this.controller.cancel();
        }
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "pause");
    }

    /**
     * Each flag is handled only when hasChanged reports it, so a partial setting touches only
     * those parts; a null setting does nothing. Transparency 86 becomes 0.86, and speed 5 becomes
     * 5 / 4 = 1.25.
     */
    public void applySetting(DanmakuSetting setting) {
        if (setting != null) {
            float speed;
            if (setting.hasChanged(1)) {
                float transparency = ((float) setting.getTransparency()) / 100.0f;
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_TRANSPARENCY, percent:%f", transparency);
                this.player.setTransparency(transparency);
            }
            if (setting.hasChanged(2)) {
                // The clamped size goes to the engine and its font key, while the log shows the
                // raw setting value.
                int fontSize = clampFontSize(setting.getFontSize());
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_FONT, font:%s", String.valueOf(setting.getFontSize()));
                this.player.setTextSize(fontSize, SettingKeys.FONT_KEY + fontSize);
                updateDanmakuSize(setting);
            }
            if (setting.hasChanged(4)) {
                speed = (setting.getSpeed() * 1.0f) / ((float) 4);
                this.speedOffset = speed;
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SPEED, speed:%s", String.valueOf(setting.getSpeed()));
                this.player.setSpeed(speed, this.speedLevel);
            }
            // Flag 8 and the font flag both recompute the line count, because font size and height
            // share both feed it.
            if (setting.hasChanged(8)) {
                updateDanmakuSize(setting);
            }
            if (setting.hasChanged(32)) {
                boolean blockColours = setting.isBlockColours();
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_COLOURS, blockColours:%b", Boolean.valueOf(blockColours));
                if (blockColours) {
                    // Blocking passes -1 to the engine; clearing uses unblockColours.
                    this.player.blockColours(-1);
                } else {
                    this.player.unblockColours();
                }
            }
            if (setting.hasChanged(64)) {
                boolean blockImageEmoji = setting.isBlockImageEmoji();
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_IMAGE_EMOJI, blockImageEmoji:%b", Boolean.valueOf(blockImageEmoji));
                this.player.setBlockImageEmoji(blockImageEmoji);
            }
            if (setting.hasChanged(128)) {
                List<String> blockKeywords = setting.getBlockKeywords();
                // A null list skips the call, so the keywords already set stay in place.
                if (blockKeywords != null) {
                    StringBuilder sb = new StringBuilder();
                    // Joined without separators, and only for the log line.
                    for (String s : blockKeywords) {
                        sb.append(s);
                    }
                    DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords:%s", sb);
                    this.player.setBlockKeywords(blockKeywords);
                }
            }
            if (setting.hasChanged(1024)) {
                boolean blockTop = setting.isBlockTop();
                this.player.setBlockTop(blockTop);
            }
            if (setting.hasChanged(2048)) {
                boolean blockBottom = setting.isBlockBottom();
                this.player.setBlockBottom(blockBottom);
            }
            this.player.refresh();
            // Applied after refresh(): this flag changes the view's layout height rather than
            // engine state.
            if (setting.hasChanged(16)) {
                boolean blockSubtitleArea = setting.isBlockSubtitleArea();
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block:%b", Boolean.valueOf(blockSubtitleArea));
                adjustLayoutHeight(blockSubtitleArea);
            }
            if (setting.hasChanged(512)) {
                boolean blockSystem = setting.isBlockSystem();
                DanmakuLog.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SYSTEM, blockSystem:%b", Boolean.valueOf(blockSystem));
                this.player.setBlockSystem(blockSystem);
            }
        }
    }

    /**
     * Takes a percentage, so 150 becomes 1.5 for both player and controller. Before attach, when
     * player is null, it does nothing.
     */
    public void setSpeed(int speed) {
        if (this.player != null) {
            float speedPercent = ((float) speed) / 100.0f;
            this.player.setPlaybackSpeed(speedPercent);
            if (this.controller != null) {
                this.controller.setSpeed(speedPercent);
            }
        }
    }

    public void syncPosition(Long position) {
        if (this.controller != null) {
            this.controller.onSeek(position);
        }
    }

    public void loadData(DrawableTask data, AppContext context) {
        this.view.setDataSource(data, context);
    }

    /**
     * Nulling player makes any pending size update return early. The controller is cancelled but
     * kept.
     */
    public void release() {
        synchronized (this.lock) {
            DanmakuLog.debug("DanmakuSdkPresenterImpl", "release");
            if (this.view != null) {
                this.view.hideAndCaptureTime();
                this.view.release();
                this.view = null;
            }
            if (this.player != null) {
                this.player.releaseResources();
                this.player = null;
            }
            if (this.controller != null) {
                this.controller.cancel();
            }
        }
    }

    /**
     * Passes the force flag and position straight to the controller, which must exist.
     */
    public void syncState(boolean force, Long position) {
        this.controller.fetchDanmakus(force, position);
    }

    public void resume(Long position) {
        // Drawing resumes first, then a forced fetch refills data at the position.
        this.view.resumeDrawing();
        syncState(true, position);
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "resume positionMs:" + position);
    }

    /**
     * Hands the bubble layouts to the engine's settings; before attach there is none to take them.
     */
    public void setLayoutResources(app.danmaku.LayoutResources resources) {
        if (this.player != null) {
            this.player.setLayoutResources(resources);
        }
    }

    public void setMask(DanmakuMask mask) {
        this.view.setDanmakuMask(mask);
    }

    public void setClickListener(DanmakuView2.ClickListener listener) {
        this.view.setOnDanmakuClickListener(listener);
    }
}
