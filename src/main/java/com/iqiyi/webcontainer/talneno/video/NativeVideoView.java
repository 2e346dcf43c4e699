/*
 * A FrameLayout that hosts one VideoPlayerView for a web container widget and drives playback from
 * flags stored by its setters and by VideoPropertyParser. The overridden attach and detach
 * callbacks record visibility in visibleState, then start, pause or resume playback to match.
 * startPlayer turns the stored flags into a QYPlayerConfig, plays playData, and then sends player
 * commands for looping, precise seek and audio mode. changeOrientation moves the player between
 * this view in portrait and a full-screen FrameLayout kept as the last child of the activity's
 * content view in landscape. startPlayer does nothing until playData is set, and after onDestroy
 * clears videoView most methods return early.
 */
package com.iqiyi.webcontainer.talneno.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiAdListener;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.iqiyi.webview.PluginCall;

import java.util.HashMap;

import app.talneno.TalneNo;
import app.resources.main.DrawableIds;
import logging.Logger2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.utils.ScreenUtils;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 原生播放组件
 */
@SuppressLint("ViewConstructor")
public class NativeVideoView extends FrameLayout implements TalneNo {
    /**
     * The single player view. It is re-parented between this layout and fullScreenLayout, and
     * onDestroy sets it to null, which is why almost every method checks it first.
     */
    protected VideoPlayerView videoView;
    private PlayData playData;
    private HashMap<String, String> contentBuyExtendParams;
    /**
     * The activity's android.R.id.content view, looked up on the first switch to landscape and
     * cached after that.
     */
    private ViewGroup contentView;
    /**
     * Created on the first switch to landscape and reused on later switches. It holds only the
     * player while in full screen.
     */
    private FrameLayout fullScreenLayout;
    private boolean muted = false;
    private boolean uploadVV = false;
    private boolean fitMode = false;
    private boolean loop = false;
    private boolean precisionSeek = false;
    private boolean showAdBack = true;
    /**
     * Three-way setting read by startPlayer: 0 leaves the player default, 1 turns skipping on, and
     * any other value turns it off. autoSkipTrailer below follows the same rule.
     */
    private int autoSkipTitle = 0;
    private int autoSkipTrailer = 0;
    /**
     * -100 means unset. Any other value is sent as player command 2012 in startPlayer.
     */
    private int audioMode = -100;
    VideoViewConfig videoViewConfig;
    private boolean backStage = false;

    /**
     * Null until the first attach or detach, so either call acts the first time. Identity
     * comparison works because only the Boolean.TRUE and Boolean.FALSE constants are ever
     * assigned.
     */
    private Boolean visibleState = null;

    /**
     * The last size passed to doChangeVideoSize, kept so that a repeated size callback does
     * nothing. Returning to portrait resets both to 0.
     */
    private int videoWidth;
    private int videoHeight;
    private GestureDetector gestureDetector;
    PlayerEventListener playerListener;

    /**
     * Set by startPlayer and never cleared. It lets attach tell a first start apart from a resume.
     */
    private boolean started = false;

    private boolean autoPlay = true;

    private int widgetIndex;

    /**
     * Builds the player right away, so videoView exists before any setter or property update runs.
     */
    public NativeVideoView(Context context,int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        initView();
    }

    /**
     * Resizes only when the size has changed and both sides are non-zero. For example, with a
     * cached 0x0 and a callback of 1280x720 on a laid-out surface, it calls
     * doChangeVideoSize(1280, 720, 1, 3) and caches 1280x720, and a second 1280x720 callback does
     * nothing. Fit mode, a player that is not a direct child (full screen), or a zero surface size
     * all return before the cache is updated, so a later callback tries again.
     */
    private void resizeVideo(int realVideoWidth, int realVideoHeight) {
        if (fitMode)
            return;
        if ((realVideoWidth != videoWidth || realVideoHeight != videoHeight) && realVideoWidth != 0 && realVideoHeight != 0) {
            if (videoView == null || videoView.getQYVideoView() == null)
                return;
            if (videoView.getParent() != this)
                return;
            QYVideoView qyVideoView = videoView.getQYVideoView();
            if (qyVideoView.getSurfaceHeight() == 0 || qyVideoView.getSurfaceWidth() == 0)
                return;
            qyVideoView.doChangeVideoSize(realVideoWidth, realVideoHeight, 1, 3);
            videoWidth = realVideoWidth;
            videoHeight = realVideoHeight;
        }
    }

    /**
     * Creates the player, applies the default config, wires up the listeners, and adds the player
     * as a full-size child. The gesture detector feeds long presses to playerListener through
     * onInterceptTouchEvent.
     */
    private void initView() {
        videoView = new VideoPlayerView(getContext());

        videoViewConfig = createDefaultConfig();

        videoView.configureVideoView(videoViewConfig);

        videoView.onActivityCreate();

        videoView.setBackgroundColor(Color.BLACK);

        videoView.setQiyiAdListener(new QiyiAdListener() {
        });

        videoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
            @Override
            public void onPlayerComponentClicked(long id, Object object) {
                // Only component id 16 is forwarded. Clicks on other components are ignored here.
                if (16 == id) {
                    if (playerListener != null) {
                        playerListener.onComponentClicked();
                    }
                }
            }
        });

        // The click listener above reads this field only when a click arrives, so it is safe to
        // assign it after registering that listener.
        playerListener = new PlayerEventListener(this);
        videoView.setVideoViewListener(playerListener);

        addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(getContext(), new NativeGestureListener());
    }

    /**
     * Keeps fullScreenLayout as the last child of the content view so it draws on top. It creates
     * and adds the layout on first use, re-adds it if it was detached, and moves it to the end if
     * other views were added after it. If the content view cannot be found it returns without
     * changes, and fullScreenLayout may stay null.
     */
    private void attachFullScreenLayout(Activity activity) {
        if (contentView == null) {
            contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (contentView == null)
            return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (fullScreenLayout == null) {
            fullScreenLayout = new FrameLayout(activity);
            contentView.addView(fullScreenLayout, lp);
        } else {
            if (fullScreenLayout.getParent() == null) {
                contentView.addView(fullScreenLayout, lp);
            } else {
                if (contentView.indexOfChild(fullScreenLayout) != contentView.getChildCount() - 1) {
                    removeFromParent(fullScreenLayout);
                    contentView.addView(fullScreenLayout, lp);
                }
            }
        }
    }

    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup. Exceptions from
     * removeView are printed and not rethrown.
     */
    public static void removeFromParent(View view) {
        if (view == null)
            return;
        try {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) viewParent;
                parentView.removeView(view);
            }
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window's attribute object. Writing it back with
     * setAttributes is what applies the change.
     */
    private void setFullScreenWindowFlag(Activity activity, boolean visible) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (visible) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        activity.getWindow().setAttributes(params);
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
    }

    @Override
    public void attach() {
        if (visibleState != Boolean.TRUE) {
            visibleState = Boolean.TRUE;
            if (getVisibility() == View.VISIBLE) {
                if (!started) {
                    if(autoPlay) {
                        startPlayer();
                    }
                } else {
                    if (resumeOnShow) {
                        startPlayback();
                        resumeOnShow = false;
                    }
                }
            }
        }
    }

    @Override
    public void detach() {
        if (visibleState != Boolean.FALSE) {
            visibleState = Boolean.FALSE;
            if (videoView != null && videoView.getQYVideoView() != null && videoView.getQYVideoView().isPlaying()) {
                pausePlayback();
                resumeOnShow = true;
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        resizeVideo(width, height);
    }

    @Override
    public void updateProperties(JSONObject object) {
        if (object != null && VideoPropertyParser.applyProperties(this, object) && autoPlay) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 只有在屏幕上可见时才开始播放
                    if (getGlobalVisibleRect(new Rect())) {
                        startPlayer();
                    }
                }
            });
        }
    }

    /**
     * Set by detach when it paused playback. Cleared by attach when it resumes and by startPlayer.
     */
    private boolean resumeOnShow = false;

    /**
     * setMute only stores the flag. This method pushes it to the player and is called on resume
     * and from the mute button.
     */
    public void applyMute() {
        if (videoView != null)
            videoView.setMute(muted);
    }

    /**
     * Replaces the stored config and reapplies it to the live player if there is one.
     */
    public void updateConfig(VideoViewConfig videoViewConfig) {
        this.videoViewConfig = videoViewConfig;
        if (videoView != null) {
            videoView.configureVideoView(videoViewConfig);
        }
    }

    /**
     * Turns off every mask-layer and option-more component. It keeps hot-page and immersive mode
     * on the mask layer and auto-skip and auto-off in the option-more menu.
     */
    public VideoViewConfig createDefaultConfig() {
        VideoViewConfig cf = new VideoViewConfig();
        MaskLayerConfigBuilder maskLayerBuilder = new MaskLayerConfigBuilder();
        maskLayerBuilder.disableAll();
        maskLayerBuilder.hotPageMode(true);
        maskLayerBuilder.immersiveMode(true);
        cf.maskLayerConfig(maskLayerBuilder.build());
        cf.optionMoreConfig(new OptionMoreConfigBuilder().disableAll().autoSkip(true).autoOff(true).build());
        return cf;
    }

    /**
     * A one-shot capture. The wrapper passes the bitmap on and then unregisters itself, so later
     * captures need a new call. A null listener or a missing player means nothing is captured and
     * the listener is never called.
     */
    public void capturePicture3(final ICapturePictureListener listener) {//截屏
        if (listener != null) {
            if (videoView != null && videoView.getQYVideoView() != null) {
                videoView.getQYVideoView().setCapturePictureListener(new ICapturePictureListener() {
                    @Override
                    public void onCapturePicture(Bitmap bitmap) {
                        listener.onCapturePicture(bitmap);
                        videoView.getQYVideoView().setCapturePictureListener(null);
                    }
                });
                videoView.getQYVideoView().capturePicture();
            }
        }
    }

    /**
     * Reads the player through the presenter and returns 0 when there is no player yet or after
     * destroy.
     */
    public long getDuration() {
        if (videoView != null && videoView.getVideoPlayerPresenter() != null) {
            QYVideoView qyVideoView = videoView.getVideoPlayerPresenter().getQYVideoView();
            if (qyVideoView != null) {
                return qyVideoView.getDuration();
            }
        }
        return 0;
    }

    /**
     * Returns the player's buffer length as the playable duration, or 0 when no player is
     * available.
     */
    public int getPlayableDuration() {
        if (videoView != null && videoView.getVideoPlayerPresenter() != null) {
            QYVideoView qyVideoView = videoView.getVideoPlayerPresenter().getQYVideoView();
            if (qyVideoView != null) {
                return qyVideoView.getBufferLength();
            }
        }
        return 0;
    }

    /**
     * Returns the wrapping VideoPlayerView, not the QYVideoView inside it. The result is null
     * after onDestroy.
     */
    public VideoPlayerView getQYVideoView() {
        return videoView;
    }

    public VideoViewConfig getVideoViewConfig() {
        return videoViewConfig;
    }

    @Override
    public String getViewId() {
        return "web_native_video_view";
    }

    @Override
    public int getWidgetIndex() {
        return widgetIndex;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {//屏幕发生变化，还是用全屏还是用半屏
        post(new Runnable() {
            @Override
            public void run() {
                if (!portraitBottomDisable) {
                    changeOrientation(newConfig.orientation);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            if (videoView != null)
                videoView.onActivityDestroy();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        removeAllViews();
        videoView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPause() {
        if (visibleState != Boolean.FALSE) {
            if (videoView != null)
                videoView.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        if (visibleState != Boolean.FALSE) {
            // Mute is reapplied after the player resumes, so the stored flag takes effect again.
            if (videoView != null) {
                videoView.onActivityResume();
                applyMute();
            }
        }
    }

    /**
     * Returns an empty string when there is no player.
     */
    public String invokePlayerCommand(int cmd, String json) {
        if (videoView != null && videoView.getQYVideoView() != null)
            return videoView.getQYVideoView().invokeQYPlayerCommand(cmd, json);
        return "";
    }

    public boolean isLandscape() {
        return videoView != null && videoView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returning early on an unchanged orientation avoids re-parenting the player twice. The new
     * orientation is stored on the player before the Activity check, so a non-Activity context
     * records it without moving any views.
     */
    public void changeOrientation(int newOrientation) {
        //直接屏幕切换的时候注意不要重复切换
        if (videoView == null)
            return;
        if (newOrientation == videoView.getOrientation())
            return;
        videoView.setOrientation(newOrientation);
        Activity activity = null;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null)
            return;
        // Portrait: if the player sits in the full-screen layout, both are detached. A player with
        // no parent is then put back into this view with the full-screen flag cleared. A player
        // that already has another parent is left where it is.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullScreenLayout != null && fullScreenLayout == videoView.getParent()) {
                //只处理全屏模式还原到半屏的情况
                removeFromParent(videoView);
                removeFromParent(fullScreenLayout);
            }
            if (videoView.getParent() == null) {
                setFullScreenWindowFlag(activity, false);
                Configuration cf = new Configuration();
                cf.orientation = Configuration.ORIENTATION_PORTRAIT;

                videoView.onConfigurationChanged(cf);

                addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Resetting the cached size makes the next size callback resize the surface again
                // inside this view.
                videoWidth = 0;
                videoHeight = 0;
            }
            // Removing and re-adding the mute button puts it after the player, so the FrameLayout
            // draws it on top.
            if (muteButton != null && muteButton.getParent() != null) {
                removeView(muteButton);
                addView(muteButton);
            }
        } else {
            // Landscape: the player is told the new orientation first, then moved into the topmost
            // full-screen layout. Any earlier children of that layout are cleared, and the player
            // takes focus. If the layout cannot be created, the player stays where it was.
            Configuration cf = new Configuration();
            cf.orientation = Configuration.ORIENTATION_LANDSCAPE;

            videoView.onConfigurationChanged(cf);

            attachFullScreenLayout(activity);
            if (fullScreenLayout != null) {
                removeFromParent(videoView);
                try {
                    fullScreenLayout.removeAllViews();
                    fullScreenLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    videoView.setFocusable(true);
                    videoView.setFocusableInTouchMode(true);
                    videoView.requestFocus();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Sends a user-tagged pause request.
     */
    public void pausePlayback() {
        if (videoView != null)
            videoView.pause(RequestParamFactory.createUserRequest("WebQiyiVideoView"));
    }

    /**
     * This setter and the other flag setters below only store their value. Most take effect at the
     * next startPlayer call.
     */
    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    //能否自动开始播放
    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }

    public void setAutoSkipTitle(int autoSkipTitle) {
        this.autoSkipTitle = autoSkipTitle;
    }

    public void setAutoSkipTrailer(int autoSkipTrailer) {
        this.autoSkipTrailer = autoSkipTrailer;
    }

    public void setBackStage(boolean backStage) {
        this.backStage = backStage;
    }

    /**
     * Also passes the map to the listener right away. startPlayer passes it again on each start.
     */
    public void setContentBuyExtendParameter(HashMap<String, String> contentBuyExtendParams) {
        this.contentBuyExtendParams = contentBuyExtendParams;
        if (playerListener != null)
            playerListener.setContentBuyExtendParameter(this.contentBuyExtendParams);
    }

    /**
     * Read by resizeVideo. When it is true, size callbacks never resize the surface.
     */
    public void setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Stores the flag only. It reaches the player on the next startPlayer, onResume, applyMute or
     * mute-button tap.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
    }

    /**
     * While true, onConfigurationChanged ignores orientation changes.
     */
    private boolean portraitBottomDisable = false;

    public void setPortraitBottomDisable(boolean portraitBottomDisable) {
        this.portraitBottomDisable = portraitBottomDisable;
    }

    public void setPrecisionSeek(boolean precisionSeek) {
        this.precisionSeek = precisionSeek;
    }

    public void setShowAdBack(boolean showAdBack) {
        this.showAdBack = showAdBack;
    }

    public void setUploadVV(boolean uploadVV) {
        this.uploadVV = uploadVV;
    }

    public void startPlayback() {
        if (videoView != null)
            videoView.start(RequestParamFactory.createUserRequest("WebQiyiVideoView"));
    }
    //开始播放
    public void startPlayer() {
        // Needs playData and a live player. Without them the call returns without changing
        // started.
        if (playData == null || videoView == null)
            return;
        try {
            // started is set before anything can throw, so even after a failed doPlay, attach
            // treats the view as started and does not auto-start again.
            started = true;
            resumeOnShow = false;

            QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder().isNeedUploadVV(uploadVV).build();
            QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().adButton(8, showAdBack).readAdMuteOperation(true).build();
            QYPlayerControlConfig.Builder builder = new QYPlayerControlConfig.Builder();
            // With autoSkipTitle at 1, skipping is turned on. At 2 it is turned off. At 0 the
            // builder keeps its default.
            if (autoSkipTitle != 0)
                builder.isAutoSkipTitle(autoSkipTitle == 1);
            if (autoSkipTrailer != 0)
                builder.isAutoSkipTrailer(autoSkipTrailer == 1);
            builder.errorCodeVersion(2);
            builder.backstagePlay4UnLive(backStage);
            QYPlayerControlConfig controlConfig = builder.build();
            QYPlayerConfig qyPlayerConfig = new QYPlayerConfig.Builder().statisticsConfig(statisticsConfig).adConfig(adConfig).
                    controlConfig(controlConfig).build();
            videoView.getVideoPlayerPresenter().getQYVideoView().setQYPlayerConfig(qyPlayerConfig);//播放前设置config

            videoView.doPlay(playData);

            // The commands go to the player after doPlay, each in its own try block, so one
            // failing command does not stop the rest. An audioMode of 1, for example, is sent as
            // the JSON {"enabled":1}.
            if (loop) {
                try {
                    invokePlayerCommand(19, "{\"loopplay\":1}");
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (precisionSeek) {
                try {
                    invokePlayerCommand(20, "{\"enable\":1}");
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (audioMode != -100) {
                try {
                    invokePlayerCommand(2012, "{\"enabled\":" + audioMode + "}");
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            // Mute is applied after doPlay so the new playback starts with the stored setting.
            playerListener.setContentBuyExtendParameter(contentBuyExtendParams);
            videoView.setMute(muted);
        } catch (UnsupportedOperationException e) {
            ExceptionUtils.printStackTrace(e);
            Logger2.error("doPlay fail:", e);
        }
    }

    /**
     * Created on first show, placed 10dp from the top-left corner, and kept after it is hidden.
     */
    private ImageView muteButton = null;
    //静音切换按钮
    public void showMuteButton(boolean show) {
        // Each show refreshes the icon from muted and installs a fresh click listener. A tap flips
        // muted, swaps the icon, and applies the change at once. Hiding sets the button to GONE
        // and does not remove it.
        if (show) {
            if (muteButton == null) {
                muteButton = new ImageView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = ScreenUtils.dipToPx(10);
                lp.topMargin = ScreenUtils.dipToPx(10);
                addView(muteButton, lp);
            }
            muteButton.setVisibility(View.VISIBLE);
            muteButton.setImageResource(muted ? DrawableIds.mutedIcon : DrawableIds.unmutedIcon);
            muteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    muted = !muted;
                    muteButton.setImageResource(muted ? DrawableIds.mutedIcon : DrawableIds.unmutedIcon);
                    applyMute();
                }
            });
        } else {
            if (muteButton != null)
                muteButton.setVisibility(View.GONE);
        }
    }

    public void setCornerRadius(final int radius) {
        // The radius is in dp and is converted on each outline pass. For example, 8 becomes
        // dipToPx(8) corners over the view's current size. Zero or a negative value turns clipping
        // off but leaves the last outline provider in place.
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils.dipToPx(radius));
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
    }

    public void invokeFromPlugin(PluginCall call) {
        // Plugin calls go to the event listener and are dropped if it is null.
        if (playerListener != null) {
            playerListener.handlePluginCall(call);
        }
    }

    @Override
    public View getNativeView() {
        return this;
    }

    /**
     * Only long press is overridden. The detector's other callbacks keep their default behaviour.
     */
    private class NativeGestureListener extends GestureDetector.SimpleOnGestureListener {//为了实现长按
        @Override
        public void onLongPress(MotionEvent e) {
            if (playerListener != null) {
                playerListener.onLongPress();
            }
        }
    }
}
