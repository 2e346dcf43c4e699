/*
 * Drives an audio-only panel for the player together with a matching system notification. The
 * constructor calls initView to look up the panel's views and load the cover, then initAnim to
 * build the animations. Sliding the content in, or swinging the bar onto the disc, ends by
 * starting the disc's spin. Sliding out ends by hiding the root and calling closeAudio on the
 * presenter. The notification reuses one RemoteViews and one builder. Each notification button
 * sends a broadcast with action "audio.mode.receiver" and an "actionType" extra, and every update
 * re-posts under NOTIFICATION_ID.
 */
package com.iqiyi.videoview.module.audiomode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.core.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.BlurImageLoader;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;

/**
 * Subclasses must supply onClick, which the play_video button is wired to, and must assign
 * rootLayout in initView before calling super.initView.
 */
public abstract class PanelAudioViewAbstract implements View.OnClickListener,
        IPanelPiecePlayAudioInteract.IPlayAudioView {

    //通知channel_id
    private static final String NOTIFICATION_CHANNEL_ID = "audio_notification_channel_id";
    //通知id
    public static final int NOTIFICATION_ID = 300;
    //通知的play，pause，next，close请求码
    private static final int NOTIFICATION_ACTION_PLAY_CODE = 200;
    /**
     * Each button gets its own request code because all four broadcast intents share one action
     * and differ only in extras, which PendingIntent matching ignores. With a single code,
     * FLAG_UPDATE_CURRENT would merge them into one PendingIntent carrying whichever extra was set
     * last.
     */
    private static final int NOTIFICATION_ACTION_PAUSE_CODE = 201;
    private static final int NOTIFICATION_ACTION_NEXT_CODE = 202;
    private static final int NOTIFICATION_ACTION_CLOSE_CODE = 203;
    protected TextView playVideoButton;
    //唱片
    protected PlayerDraweView jukeBoxImg;
    protected ImageView jukeBoxBarImg;
    protected PlayerDraweView backgroundView;

    /**
     * Disc spin with a linear interpolator; started when the content slide-in or the bar's play
     * swing finishes.
     */
    private Animation mJukeBoxRotateAnim;
    /**
     * Kept in a field so beginPlayAnim can reattach it before each swing.
     */
    private Animation.AnimationListener mBarRotateListener;
    /**
     * Both bar animations are orientation-specific and are replaced by initJuBoxBarAnim at
     * construction and on every orientation change.
     */
    private Animation mBarRotateAnim;
    private Animation mBarRotateBackAnim;
    private Animation mContentInAnim;
    private Animation mContentOutAnim;

    protected IPanelPiecePlayAudioInteract.IPlayAudioPresent mPlayAudioPresent;
    protected FitWindowsRelativeLayout rootLayout;

    protected Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * The builder and the RemoteViews are created lazily and then reused, so later update calls
     * edit the same views as the last posted notification.
     */
    private NotificationCompat.Builder mAudioNotificationBuilder;
    private RemoteViews mNotificationRemotViews;
    /**
     * Only assigned when the album has no cover URL.
     */
    protected int defaultCoverRes;
    protected View mContentView;

    /**
     * initAnim dereferences mContentView, jukeBoxImg and jukeBoxBarImg, so the overriding initView
     * must already have filled them; otherwise a NullPointerException is thrown here. Subclass
     * field initializers have not yet run when initView is called from this constructor.
     */
    public PanelAudioViewAbstract(Context context,
            IPanelPiecePlayAudioInteract.IPlayAudioPresent iPlayAudioPresent) {
        this.mContext = context;
        this.mPlayAudioPresent = iPlayAudioPresent;
        mNotificationManager = (NotificationManager) this.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        initView();
        initAnim();
    }

    @Override
    public void initJukeBoxImg() {
        // Without a root layout the disc fields stay null, and every later null check on them
        // skips the work.
        if (rootLayout == null) {
            return;
        }

        jukeBoxImg = (PlayerDraweView) rootLayout.findViewById(R.id.jukeboxImg);
        jukeBoxBarImg = rootLayout.findViewById(R.id.jukeboxBarImg);

        String coverUrl = getAlbumCoverUrl();
        // A null or empty URL falls back to a drawable chosen by the orientation at this moment,
        // set as background rather than image. onScreenOrientationChange does not revisit this
        // choice.
        if (!StringUtils.isEmpty(coverUrl)) {
            jukeBoxImg.setImageURI(coverUrl);
        } else {
            if (ScreenTool.isLandScape(mContext)) {
                defaultCoverRes = R.drawable.audio_mode_cd_land_default;
            } else {
                defaultCoverRes = R.drawable.audio_mode_cd_portrait_default;
            }
            jukeBoxImg.setBackgroundResource(defaultCoverRes);
        }
    }

    /**
     * Returns an empty string when the presenter, its player info or the album info is missing;
     * otherwise returns whatever getV2Img gives.
     */
    protected String getAlbumCoverUrl() {
        if (mPlayAudioPresent == null) {
            return "";
        }
        String coverUrl = "";
        PlayerInfo playerInfo = mPlayAudioPresent.getVideoPlayerInfo();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            coverUrl = playerInfo.getAlbumInfo().getV2Img();
        }
        return coverUrl;
    }

    @Override
    public void initView() {
        // The base class inflates nothing, so it stops here unless a subclass has already set
        // rootLayout.
        if (rootLayout == null) {
            return;
        }

        mContentView = rootLayout.findViewById(R.id.contentRL);
        backgroundView = (PlayerDraweView) rootLayout
                .findViewById(R.id.default_back_ground_view);
        playVideoButton = (TextView) rootLayout.findViewById(R.id.play_video);
        playVideoButton.setOnClickListener(this);
        // Returning true consumes every touch on the panel, so nothing beneath it receives events.
        // Each event is still forwarded to the presenter first.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPlayAudioPresent != null) {
                    mPlayAudioPresent.onTouch(event);
                }

                //单击屏幕，发送点击pingback
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    QYPlayerSDKPingBackTool.onStatisticAudioModePanelClick(true);
                }

                return true;
            }
        });
        // The cover is set first. The blurred background below uses the same getAlbumCoverUrl
        // result, which may be empty.
        initJukeBoxImg();
        //背景图片设置
        BlurImageLoader.loadBlurImage(backgroundView, getAlbumCoverUrl(), 4, 20);
    }

    private void initAnim() {
        mContentInAnim = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.audio_mode_right_in);
        mJukeBoxRotateAnim = AnimationUtils.loadAnimation(jukeBoxImg
                .getContext(), R.anim.audio_mode_juke_box_rotate);
        // A linear interpolator keeps the disc turning at a constant rate instead of easing at the
        // start and end.
        mJukeBoxRotateAnim.setInterpolator(new LinearInterpolator());
        // Uses the orientation at construction; onScreenOrientationChange reloads these animations
        // later.
        initJuBoxBarAnim(ScreenTool.isLandScape(mContext));

        mContentInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the spin here makes it begin only after the content has finished
                // sliding in.
                if (jukeBoxImg != null) {
                    jukeBoxImg.startAnimation(mJukeBoxRotateAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mContentOutAnim = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.audio_mode_right_out);
        mContentOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // closeAudio is deferred until the slide-out ends, and it runs only if rootLayout
                // is still set.
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);

                    if (mPlayAudioPresent != null) {
                        mPlayAudioPresent.closeAudio();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Each call builds new instances, which discards any duration set earlier: 0 from showView or
     * 500 from beginPlayAnim.
     */
    private void initJuBoxBarAnim(boolean isLand) {
        if (isLand) {
            mBarRotateBackAnim = AnimationUtils.loadAnimation(jukeBoxBarImg
                    .getContext(), R.anim.audio_mode_juke_box_bar_land_return);
            mBarRotateAnim = AnimationUtils.loadAnimation(jukeBoxBarImg
                    .getContext(), R.anim.audio_mode_juke_box_bar_land_play);
        } else {
            mBarRotateBackAnim = AnimationUtils.loadAnimation(jukeBoxBarImg
                    .getContext(), R.anim.audio_mode_juke_box_bar_return);
            mBarRotateAnim = AnimationUtils.loadAnimation(jukeBoxBarImg
                    .getContext(), R.anim.audio_mode_juke_box_bar_play);
        }

        mBarRotateListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (jukeBoxImg != null) {
                    jukeBoxImg.startAnimation(mJukeBoxRotateAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Only the play swing has a listener, so the swing back never restarts the spin.
        mBarRotateAnim.setAnimationListener(mBarRotateListener);

        // fillAfter keeps the bar at its end pose, on or off the disc, instead of snapping back to
        // its layout position when the animation finishes.
        mBarRotateBackAnim.setFillAfter(true);
        mBarRotateAnim.setFillAfter(true);
    }

    @Override
    public void showView(boolean isShow, boolean isFromInit){
        if (rootLayout == null) {
            return;
        }
        // With a presenter and repository it always slides in, and the spin follows. Without a
        // repository and on init, it spins if playing or parks the bar otherwise. Without a
        // repository and not on init, it spins.
        if (isShow) {
            rootLayout.setVisibility(View.VISIBLE);
            if (mPlayAudioPresent != null
                    && mPlayAudioPresent.getAudioModeRepository() != null) {
                // The flag is reset before the slide-in starts.
                mPlayAudioPresent.getAudioModeRepository().setAudioFromButtonClick(false);
                beginInAudioAnim();
            } else {
                if (isFromInit) {
                    if (mPlayAudioPresent != null && mPlayAudioPresent.isPlaying()) {
                        if (jukeBoxImg == null) {
                            return;
                        }
                        jukeBoxImg.startAnimation(mJukeBoxRotateAnim);
                    } else {
                        if (jukeBoxBarImg != null) {
                            // A zero duration parks the bar at rest instantly. The setting stays
                            // on this shared instance, so later stopPlayAnim swings are also
                            // instant until initJuBoxBarAnim reloads it.
                            mBarRotateBackAnim.setDuration(0);
                            jukeBoxBarImg.startAnimation(mBarRotateBackAnim);
                        }
                    }
                } else {
                    if (jukeBoxImg == null) {
                        return;
                    }
                    jukeBoxImg.startAnimation(mJukeBoxRotateAnim);
                }
            }
        } else {
            // Not on init, it slides out, then hides and closes audio. On init, it hides at once
            // and closeAudio is not called.
            if (!isFromInit) {
                beginOutAudioAnim();
            } else {
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beginInAudioAnim() {
        if (mContentView != null) {
            mContentView.startAnimation(mContentInAnim);
        }
    }

    @Override
    public void beginOutAudioAnim() {
        // The spin is stopped before the content slides out.
        if (jukeBoxImg != null) {
            jukeBoxImg.clearAnimation();
        }
        if (mContentView != null) {
            mContentView.startAnimation(mContentOutAnim);
        }
    }

    @Override
    public void beginPlayAnim() {
        if (jukeBoxBarImg != null) {
            // A fixed 500 ms swing; the listener is reattached so its end always starts the spin.
            mBarRotateAnim.setDuration(500);
            mBarRotateAnim.setAnimationListener(mBarRotateListener);
            jukeBoxBarImg.startAnimation(mBarRotateAnim);
        }
    }

    @Override
    public void stopPlayAnim() {
        // Stopping clears the spin and swings the bar back. The back animation has no listener, so
        // nothing restarts.
        if (jukeBoxImg != null) {
            jukeBoxImg.clearAnimation();
        }

        if (jukeBoxBarImg != null) {
            jukeBoxBarImg.startAnimation(mBarRotateBackAnim);
        }
    }

    @Override
    public void clearAnimation() {
        if (jukeBoxImg != null) {
            jukeBoxImg.clearAnimation();
        }

        if (jukeBoxBarImg != null) {
            jukeBoxBarImg.clearAnimation();
        }
    }

    //*****************************************************
    //处理音频模式横屏与竖屏暂停与播放中, 唱片Bar摆动效果
    //*****************************************************

    @Override
    public void onScreenOrientationChange(boolean isLand) {
        // Only the bar animations follow the new orientation; the default cover and any running
        // animations are left as they are.
        initJuBoxBarAnim(isLand);
    }

    private Notification getAudioNotification(RemoteViews remoteViews) {
        if (mAudioNotificationBuilder == null) {
            // The small icon is set once, when the builder is first created.
            mAudioNotificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.audio_notification_default_img); //必填字段
        }

        mAudioNotificationBuilder.setCustomContentView(remoteViews);
        Notification notification = mAudioNotificationBuilder.build();
        // Assignment replaces any flags set by build with FLAG_ONGOING_EVENT alone, marking the
        // notification ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    /***********************************
     *  通知栏处理方法
     *  可以为唱片封面，播放状态，标题设置响应
     ***********************************/
    @Override
    public void showOrHideAudioNotification(boolean show) {
        // Hiding only cancels NOTIFICATION_ID. The builder and views are kept, so the next show
        // still carries any cover or title set before.
        if (show) {
            if (mNotificationRemotViews == null) {
                //自定义remoteView，需要与item对应
                mNotificationRemotViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.player_video_view_audio_mode_notification_ly);
            }

            // One Intent object serves all four buttons. getBroadcast copies it at the moment of
            // the call, so each later putExtra affects only the PendingIntent created next.
            Intent intent = new Intent("audio.mode.receiver");
            // The button offers the opposite of the current state: while playing, it shows the
            // pause icon and sends "pause" with code 201; otherwise, it shows the play icon and
            // sends "play" with code 200.
            if (mPlayAudioPresent != null && mPlayAudioPresent.isPlaying()) {
                mNotificationRemotViews.setImageViewResource(R.id.audio_notification_play_pause,
                        R.drawable.player_audio_notification_pause_img);
                intent.putExtra("actionType", "pause");

                PendingIntent broadcastPause = PendingIntent.getBroadcast(mContext,
                        NOTIFICATION_ACTION_PAUSE_CODE, //第二个参数为请求码
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                //当点击按钮，发送上面的意图，在broadcastReceiver进行处理
                mNotificationRemotViews.setOnClickPendingIntent(R.id.audio_notification_play_pause, broadcastPause);
            } else {
                mNotificationRemotViews.setImageViewResource(R.id.audio_notification_play_pause,
                        R.drawable.player_audio_notification_play_img);
                intent.putExtra("actionType", "play");

                PendingIntent broadcastPlay = PendingIntent.getBroadcast(mContext,
                        NOTIFICATION_ACTION_PLAY_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mNotificationRemotViews.setOnClickPendingIntent(R.id.audio_notification_play_pause, broadcastPlay);
            }

            intent.putExtra("actionType", "close");
            PendingIntent broadcastClose = PendingIntent.getBroadcast(mContext,
                    NOTIFICATION_ACTION_CLOSE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationRemotViews.setOnClickPendingIntent(R.id.audio_notification_close, broadcastClose);

            intent.putExtra("actionType", "next");
            PendingIntent broadcastNext = PendingIntent.getBroadcast(mContext,
                    NOTIFICATION_ACTION_NEXT_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationRemotViews.setOnClickPendingIntent(R.id.audio_notification_next, broadcastNext);

            //标题设置
            if (mPlayAudioPresent != null) {
                PlayerInfo playerInfo = mPlayAudioPresent.getVideoPlayerInfo();
                if (playerInfo != null) {
                    PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                    // When no title is available, the reused views keep whatever title they showed
                    // before.
                    if (videoInfo != null && videoInfo.getTitle() != null) {
                        mNotificationRemotViews.setTextViewText(R.id.audio_notification_title, videoInfo.getTitle());
                    }
                }
            }

            Notification notification = getAudioNotification(mNotificationRemotViews);
            // The notification manager can be null if the system service was unavailable, in which
            // case nothing is posted.
            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        } else {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
        }
    }

    @Override
    public void updateNotificationCover(Bitmap coverBitmap) {
        // Works only after showOrHideAudioNotification(true) has created the views. A null bitmap
        // restores the default image. Because it re-posts under the same id, calling it after the
        // notification was hidden shows it again.
        if (mNotificationManager != null && mNotificationRemotViews != null) {
            if (coverBitmap != null) {
                mNotificationRemotViews.setImageViewBitmap(R.id.audio_notification_cover, coverBitmap);
            } else {
                mNotificationRemotViews.setImageViewResource(R.id.audio_notification_cover, R.drawable.audio_notification_default_img);
            }
            Notification notification = getAudioNotification(mNotificationRemotViews);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void updateNotificationPlayOrPauseBtn(boolean isPlay) {
        if (mNotificationRemotViews == null) {
            return;
        }
        PendingIntent broadcast;
        // The request codes match showOrHideAudioNotification, so FLAG_UPDATE_CURRENT updates
        // those same PendingIntents rather than adding new ones.
        if (isPlay) {
            mNotificationRemotViews.setImageViewResource(R.id.audio_notification_play_pause,
                    R.drawable.player_audio_notification_pause_img);
            Intent intent = new Intent("audio.mode.receiver");
            intent.putExtra("actionType", "pause");
            broadcast = PendingIntent.getBroadcast(mContext, NOTIFICATION_ACTION_PAUSE_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            mNotificationRemotViews.setImageViewResource(R.id.audio_notification_play_pause,
                    R.drawable.player_audio_notification_play_img);
            Intent intent = new Intent("audio.mode.receiver");
            intent.putExtra("actionType", "play");
            broadcast = PendingIntent.getBroadcast(mContext, NOTIFICATION_ACTION_PLAY_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mNotificationRemotViews.setOnClickPendingIntent(R.id.audio_notification_play_pause, broadcast);
        Notification notification = getAudioNotification(mNotificationRemotViews);
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void updateNotificationTitle(String title) {
        // Same gating and re-post behaviour as updateNotificationCover.
        if (mNotificationManager != null && mNotificationRemotViews != null) {
            mNotificationRemotViews.setTextViewText(R.id.audio_notification_title, title);

            Notification notification = getAudioNotification(mNotificationRemotViews);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }


    /*********************
     以下接口为预留接口
     *********************/
    @Override
    public FitWindowsRelativeLayout getContainer() {
        // The base class returns no container; the landscape subclass returns its root layout.
        return null;
    }

    @Override
    public void showOrHiddenTimingPop(boolean isShow) {
        //do nothing
    }

    @Override
    public void updateTimingStr(String timingStr) {
        //do nothing
    }

    @Override
    public void setTimingTextState(boolean isBack) {
        //do nothing
    }
}
