/*
 * Abstract base for the audio-mode panel. It finds the panel views inside rootLayout, animates the
 * panel in and out, and mirrors playback state into the notification service. The service is bound
 * by setPanelVisible(true) and unbound on false; until onServiceConnected supplies the instance,
 * every forwarding method does nothing. onActivityPause posts the full notification and then syncs
 * the previous and next buttons. An animated hide finishes in the hide listener, which sets
 * rootLayout GONE and releases the AudioPanelView.
 */
package com.iqiyi.videoview.module.audiomode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.AttrResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.util.BlurImageLoader;

import playerdata2.PlayerFlags;

import app.audiomode.AudioModeView;
import app.audiomode.AudioPanelView;

import app.dialog2.ConfirmDialog;

import org.teldetix.video.image.view.PlayerDraweView;

/**
 * 音频面板
 */
public abstract class AudioModePanel implements AudioModeView, View.OnClickListener {
    protected AudioPanelView panel;
    protected RelativeLayout rootLayout;
    protected View panelView;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Last value passed to show3, used to decide whether a hide needs the animation.
     */
    private boolean showing;
    protected Activity activity;
    protected ImageView timerButton;
    protected PlayerDraweView coverView;
    protected TextView titleView;
    /**
     * True from bindService until unbindService; it is checked together with notificationService
     * so unbinding happens only for a bound and connected service.
     */
    private boolean serviceBound;
    private AudioModeNotificationService notificationService;
    /**
     * Stores the service from the LocalBinder on connect and clears it on disconnect; all
     * forwarding calls check that field.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioModeNotificationService.LocalBinder binder = (AudioModeNotificationService.LocalBinder) service;
            notificationService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            notificationService = null;
        }
    };

    /**
     * initViews runs before initAnimations because the animations are loaded from panelView's
     * context.
     */
    public AudioModePanel(Activity activity, AudioPanelView panel) {
        this.activity = activity;
        this.panel = panel;
        this.initViews();
        this.initAnimations();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(panelView.getContext(), AttrResIds.audio_panel_show);
        hideAnimation = AnimationUtils.loadAnimation(panelView.getContext(), AttrResIds.audio_panel_hide);
        // The panel stays on screen while it animates out; only when the animation ends does the
        // root go GONE and the AudioPanelView get released.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                    if (panel != null) {
                        panel.release();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Does nothing unless rootLayout is set. Otherwise it finds the panel views, wires the timer
     * dialog, the title click and a touch listener, calls the onViewInitialized hook and starts
     * loading the blurred cover.
     */
    public void initViews() {
        if (rootLayout == null) {
            return;
        }
        this.panelView = rootLayout.findViewById(IdResIds.audio_mode_panel);
        this.coverView = rootLayout.findViewById(IdResIds.audio_mode_cover);
        this.titleView = rootLayout.findViewById(IdResIds.audio_mode_title);
        this.timerButton = panelView.findViewById(IdResIds.audio_mode_timer);
        this.timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog.Builder().setContent("可以支持24小时内的定时关闭,\n到时间自动退出示例播放器").setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeText("我知道了").setLeftAligned(true)
                        .build(activity).show();
            }
        });

        this.titleView.setOnClickListener(this);
        // Returns false, so touches are not consumed here and the view's normal touch handling
        // still runs.
        this.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        onViewInitialized();
        BlurImageLoader.loadBlurImage(this.coverView, getCoverUrl(), 4, 20);
    }

    /**
     * The cover comes from the album's V2 image in the panel's PlayerInfo. Without a panel, player
     * info or album info, an empty string is returned.
     */
    protected String getCoverUrl() {
        if (panel != null) {
            PlayerInfo playerInfo = this.panel.getPlayerInfo();
            if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
                return playerInfo.getAlbumInfo().getV2Img();
            }
        }
        return "";
    }

    public void onViewInitialized() {

    }

    public void startShowAnimation() {
        if (this.panelView != null) {
            this.panelView.startAnimation(this.showAnimation);
        }
    }

    public void startHideAnimation() {
        if (this.panelView != null) {
            this.panelView.startAnimation(this.hideAnimation);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void hide() {

    }

    /**
     * Showing always goes through showPanel. Hiding animates only when it changes the last shown
     * state and is not the end of a trial watch; otherwise the root is hidden at once. Example:
     * show3(false, false, x) after show3(true, ...) animates, while show3(false, true, x) hides
     * immediately.
     */
    @Override
    public void show3(boolean show, boolean isTrialWatchingEnd, boolean launched) {
        if (rootLayout == null) {
            return;
        }
        if (show) {
            showPanel(isTrialWatchingEnd);
        } else {
            if (!isTrialWatchingEnd && showing != show) {
                startHideAnimation();
            } else {
                rootLayout.setVisibility(View.GONE);
            }
        }
        showing = show;
    }

    /**
     * The show animation runs only when the PlayerFlags from getBlockView report hidden. That flag
     * is cleared first, so a repeated show on a visible panel does not replay the animation.
     */
    private void showPanel(boolean initiative) {
        if (panel == null) {
            return;
        }
        PlayerFlags playerFlags = this.panel.getBlockView();
        this.rootLayout.setVisibility(View.VISIBLE);
        if (playerFlags.isHidden()) {
            playerFlags.setHidden(false);
            this.startShowAnimation();
        }
    }

    /**
     * Pushes previous/next availability and a playing state to the notification, then calls the
     * release hook.
     */
    @Override
    public void initPanel() {
        syncNotification();
        setPlayingState(true);
        release();
    }

    /**
     * Reads the panel's previous/next availability and applies it to the notification.
     */
    private void syncNotification() {
        if (notificationService != null && panel != null) {
            notificationService.updateBackgroundIcon(panel.canPlayPrevious());
            notificationService.updatePlayState(panel.canPlayNext());
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setCoverBitmap(Bitmap bitmap) {
        if (notificationService != null) {
            notificationService.updateCover(bitmap);
        }
    }

    @Override
    public void setTitle(String title) {
        if (notificationService != null) {
            notificationService.updateTitle(title);
        }
    }

    /**
     * Previous is set before next because only updatePlayState reposts the notification, and that
     * repost carries both icon changes.
     */
    @Override
    public void updateControls(boolean canPrevious, boolean canNext) {
        if (notificationService != null) {
            notificationService.updateBackgroundIcon(canPrevious);
            notificationService.updatePlayState(canNext);
        }
    }

    @Override
    public void setPlayingState(boolean state) {
        if (notificationService != null) {
            notificationService.updatePlayPauseButton(state);
        }
    }

    /**
     * Hiding unbinds only when the service is both connected and bound, then clears both fields.
     * Showing binds with BIND_AUTO_CREATE when no service is connected yet, so the service is
     * created if needed; the instance arrives later in onServiceConnected.
     */
    @Override
    public void setPanelVisible(boolean isVisible) {
        if (!isVisible) {
            if (notificationService != null && serviceBound) {
                activity.unbindService(serviceConnection);
                notificationService = null;
                serviceBound = false;
            }
        } else {
            if (notificationService == null) {
                Intent intent = new Intent(activity, AudioModeNotificationService.class);
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                serviceBound = true;
            }
        }
    }

    /**
     * showNotification runs first because it creates the RemoteViews that the updates in
     * syncNotification require. Both steps are skipped when no service is connected.
     */
    @Override
    public void onActivityPause() {
        if (notificationService != null && panel != null) {
            notificationService.showNotification(panel.isPlaying(), panel.getTitle());
        }
        syncNotification();
    }
}
