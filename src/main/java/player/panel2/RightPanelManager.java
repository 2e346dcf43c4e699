/*
 * Hosts one right-side panel at a time in the landscape player and switches between panels by
 * numeric type. switchToPanel builds the presenter for a type, starts it, attaches this manager
 * and shows the container with or without a slide; openPanel does the same for the banner type
 * only. hidePanel releases the current presenter and records its type as lastType. When a type 31
 * panel opened from type 30 closes, it reopens type 30, using the static pendingRestore flag. The
 * container must be set through bindToActivity or setContainer before switching, and the manager
 * cannot be used after release.
 */
package player.panel2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.iqiyi.videoview.player.VideoViewConfig;

import org.teldetix.video.utils.PlayerResourcesTool;

import java.lang.ref.WeakReference;

import org.velreren.speaker.util.CommonPageUtils;

import player.module.StartCallback;

import player.ui.AnchorPlayerView;

import cast.control.PlayerControlListener;

import player.core.PlayerModel;

import player.control.LandscapeControlCallback;

import app.datetime.ColorUtils2;

import app.video.DanmakuHelper;

import org.velreren.android.corejar.debug.DebugLog;

import player.banner.BannerPresenter;

import player.audiotrack.AudioTrackPresenter;

import player.subtitle.SubtitlePresenter;

import player.rightpanel.RightPanelPresenterImpl;

import player.bitstream.RatePresenter;

import player.bitstream.RatePresenter;

import lannedor.LanneDorPresenter;

import app.albumdetail.AlbumDetailPresenter;


import app.rightpanel.RightPanelPresenter;

import app.contract.RightPanelLoginPanel;

import episode.FeedVideoPresenter;

import app.video.VideoPlayerView;

import player.panel2.EpisodePresenter;

import more.MorePanelPresenter;

public class RightPanelManager implements PanelManager {

    /**
     * Host that approves panel types and receives progress-hint and brightness calls; cleared by
     * release.
     */
    private LandscapeControlCallback panelHost;
    private ViewGroup container;
    private PlayerControlListener callback;
    /**
     * Weak, so the manager does not keep the activity alive; presenters get activityRef.get(),
     * which is null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private PlayerModel playerContext;
    private VideoViewConfig config;
    /**
     * Presenter now in the container, or null after hidePanel or release.
     */
    private PanelPresenter currentPanel;

    /**
     * Moves the container from its place to one width to the right; closePanel plays it for 300 ms
     * to push the panel out.
     */
    private TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 1, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Moves the container from one width to the right back to its place; slideInPanel plays it for
     * 400 ms to bring the panel in.
     */
    private TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 1, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Whether the manager treats the panel as shown; it is updated even when no container is set.
     */
    private boolean visible = false;
    /**
     * Type of the open panel, or -1 when none is open.
     */
    private int currentType = -1;
    private int lastType = -1;
    /**
     * Registered for the player_rpanel_close page in switchToPanel; when that page begins, the
     * current panel hides with animation.
     */
    StartCallback closeListener = new StartCallback() {

        @Override
        public void begin(String showType) {
            hidePanel(true);
        }
    };
    public boolean shouldReopen = false;
    /**
     * Static, so every manager shares it: set when type 31 opens right after type 30 closed, and
     * consumed by the next hidePanel to reopen type 30.
     */
    public static boolean pendingRestore;

    /**
     * Only stores references and sets durations; the container comes later from bindToActivity or
     * setContainer.
     */
    public RightPanelManager(Activity activity, PlayerModel playerContext, LandscapeControlCallback panelHost) {
        activityRef = new WeakReference<Activity>(activity);
        this.playerContext = playerContext;
        this.panelHost = panelHost;

        slideIn.setDuration(300);
        slideOut.setDuration(400);
    }

    /**
     * A type is opened only when the host reports isPanelShowing true for it.
     */
    private boolean isTypeAllowed(int type) {
        return panelHost.isPanelShowing(type);
    }

    /**
     * Slides a visible container out, hides it and unregisters the close page. It clears any
     * running animation first so the slide starts from the panel's resting place.
     */
    private void closePanel() {
        if (container != null && visible) {
            container.clearAnimation();
            slideIn.setDuration(300);
            container.startAnimation(slideIn);
            container.setVisibility(View.GONE);
        }
        CommonPageUtils.hidePage("player_rpanel_close");
        visible = false;
    }

    /**
     * Shows the container at once, without the slide used by slideInPanel; switchToPanel uses it
     * when panel is false.
     */
    public void showPanel() {
        if (container != null && !visible) {
            container.setVisibility(View.VISIBLE);
        }
        visible = true;
    }

    /**
     * Makes the container visible before starting the slide so the animation is drawn; if it is
     * already visible, the view is left alone.
     */
    private void slideInPanel() {
        if (container != null && !visible) {
            container.setVisibility(View.VISIBLE);
            container.clearAnimation();
            slideOut.setDuration(400);
            container.startAnimation(slideOut);
        }
        visible = true;
    }

    /**
     * Releases the current presenter and records the closed type. Type 30 skips the slide-out, but
     * its container is still set GONE. Called with no panel open, it still moves currentType into
     * lastType, so lastType becomes -1.
     */
    @Override
    public void hidePanel(boolean animate) {
        if (currentPanel != null) {
            if (animate && currentType != 30) {
                closePanel();
            }
            currentPanel.release();
            currentPanel = null;
            if (container != null && container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
            }
            visible = false;
        }
        // Recorded before currentType is reset, so the next switchToPanel can tell which type just
        // closed.
        lastType = currentType;
        currentType = -1;
        panelHost.setBrightnessLevel(lastType);
        // Tells the player that the right panel is closed, whether or not one was open.
        playerContext.getPlayerCallback().setRightPanelShowing(false);
        // Trace: type 30 closes, then type 31 opens and sets pendingRestore. Hiding type 31 stores
        // 31 in lastType, and switchToPanel(30, false) reopens type 30 without a slide. That call
        // does not set the flag again, since its type is not 31, and the flag is then cleared.
        if (pendingRestore) {
            switchToPanel(30, false);
            pendingRestore = false;
        }
        DanmakuHelper.refreshDanmaku(playerContext);
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Empties the old container, then looks up the area by resource name in the activity; if the
     * activity is gone, the emptied old container stays in use.
     */
    public void bindToActivity(ViewGroup container) {
        if (this.container != null) {
            this.container.removeAllViews();
        }
        if (activityRef != null && activityRef.get() != null) {
            this.container = activityRef.get().findViewById(PlayerResourcesTool.getResourceIdForID("player_landscape_right_area"));
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Forwards activity resume to the current presenter, if any; pausePanel does the same for
     * pause.
     */
    public void resumePanel() {
        if (currentPanel != null) {
            currentPanel.onActivityResume();
        }
    }

    /**
     * Drops every reference and releases the presenter. Afterwards hidePanel and switchToPanel
     * would dereference the cleared host or model, so the manager must not be used again.
     */
    public void release() {
        CommonPageUtils.hidePage("player_rpanel_close");
        if (container != null) {
            container = null;
        }
        if (currentPanel != null) {
            currentPanel.release();
            currentPanel = null;
        }
        if (playerContext != null) {
            playerContext = null;
        }
        if (panelHost != null) {
            panelHost = null;
        }
        activityRef = null;
    }

    public void setCallback(PlayerControlListener callback) {
        this.callback = callback;
    }

    public void setConfig(VideoViewConfig config) {
        this.config = config;
    }

    /**
     * Closes any visible panel first, then builds a presenter only for type 10; for other types
     * currentPanel stays as it was and, when not null, is attached and shown again. In debug
     * builds failures are rethrown; otherwise they are logged and the method returns.
     */
    public void openPanel(int type, View sourceView, boolean show) {
        try {
            closePanel();
            currentType = type;
            if (type == 10) {
                currentPanel = new BannerPresenter(activityRef.get(), container, sourceView);
                currentPanel.start7();
            }
            panelHost.showProgressHint(type);
            if (currentPanel != null) {
                currentPanel.attach(this);
                if (show) {
                    slideInPanel();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Checks the type with the host, marks a pending restore when moving from type 30 to 31, then
     * builds and starts that type's presenter and registers the close page. It then attaches the
     * presenter and shows the container, with a slide only when panel is true. A type with no case
     * keeps the previous presenter, which is attached and shown again.
     */
    public void switchToPanel(int type, boolean panel) {
        if (!isTypeAllowed(type)) {
            return;
        }
        if (lastType == 30 && type == 31) {
            pendingRestore = true;
        }
        currentType = type;
        // Needs a container: this call has no null check and runs outside the try.
        container.setBackgroundColor(ColorUtils2.parseColor("#F00B0B0B"));
        try {
            switch (type) {
                case 0:
                    // The episode choice: the album's episodes (type 31 lists the videos around it).
                    currentPanel = new app.speaker.episode.AnchorPlayerView(activityRef.get(), container, playerContext);
                    currentPanel.start7();
                    break;
                case 1:
                    currentPanel = new RatePresenter(activityRef.get(), playerContext, container, panelHost);
                    currentPanel.start7();
                    break;
                case 2:
                    currentPanel = new AudioTrackPresenter(activityRef.get(), playerContext, container);
                    currentPanel.start7();
                    break;
                case 4:
                    currentPanel = new SubtitlePresenter(activityRef.get(), playerContext, container);
                    currentPanel.start7();
                    break;
                case 5:
                    // Type 5 also receives the view config and the control listener before start7.
                    RightPanelPresenterImpl rightPanelPresenter = new RightPanelPresenterImpl(activityRef.get(), playerContext, container, panelHost);
                    currentPanel = rightPanelPresenter;
                    rightPanelPresenter.setVideoViewConfig(config);
                    ((RightPanelPresenterImpl) currentPanel).setVideoPusher(callback);
                    currentPanel.start7();

                    break;
                case 11:
                    currentPanel = new speedrate.RatePresenter(activityRef.get(), playerContext, container, panelHost);
                    currentPanel.start7();
                    break;
                case 18:
                    currentPanel = new AlbumDetailPresenter(activityRef.get(), playerContext, container, this);
                    currentPanel.start7();
                    break;
                case 34:
                    currentPanel = new VideoPlayerView(activityRef.get(), playerContext, container);
                    currentPanel.start7();
                    break;
                case 14:
                    currentPanel = new LanneDorPresenter(activityRef.get(), container, panelHost, playerContext);
                    currentPanel.start7();
                    break;
                case 31:
                    currentPanel = new AnchorPlayerView(activityRef.get(), container, playerContext);
                    currentPanel.start7();
                    break;
                case 23:
                    currentPanel = new app.speaker.panel.AlbumDetailPresenter(activityRef.get(), playerContext, container, this);
                    currentPanel.start7();
                    break;
                case 24:
                    currentPanel = new RightPanelPresenter(activityRef.get(), playerContext, container, this);
                    currentPanel.start7();
                    break;
                case 25:
                    currentPanel = new EpisodePresenter(activityRef.get(), container, playerContext);
                    currentPanel.start7();
                    break;
                case 26:
                    currentPanel = new FeedVideoPresenter(activityRef.get(), container, playerContext);
                    currentPanel.start7();
                    break;
                // These types share one panel class, which is told its type; panel is forced to
                // false so it appears without a slide.
                case 27:
                case 29:
                case 30:
                case 32:
                case 33:
                    currentPanel = new RightPanelLoginPanel(activityRef.get(), playerContext, container, this, type);
                    currentPanel.start7();
                    panel = false;
                    break;
                case 28:
                    currentPanel = new MorePanelPresenter(activityRef.get(), container, playerContext);
                    currentPanel.start7();
                    break;
            }
            CommonPageUtils.showPage("player_rpanel_close", closeListener);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        // Runs even when no presenter was built, so the host gets the hint for any allowed type.
        panelHost.showProgressHint(type);
        if (currentPanel != null) {
            currentPanel.attach(this);
            if (panel) {
                slideInPanel();
            } else {
                showPanel();
            }
        }
        // Danmaku is refreshed after every switch, as after every hide.
        DanmakuHelper.refreshDanmaku(playerContext);

    }

    public void pausePanel() {
        if (currentPanel != null) {
            currentPanel.pause();
        }
    }

    /**
     * Sets the container directly; unlike bindToActivity, it leaves the old container's children
     * in place.
     */
    public void setContainer(ViewGroup panelContainer) {
        container = panelContainer;
    }
}
