/*
 * Shows a full-screen animated ad clip from a URL passed in the launching intent, then leaves
 * through a single jump path. Fresco loads the clip; when it starts playing, a timeout of
 * actDuration milliseconds is scheduled, and whichever comes first of timeout, animation repeat,
 * animation stop or a tap on the clip triggers handleJump, which broadcasts "action_jump", sends
 * an ad event unless isRollTwist is set, and finishes. Taps on the close button or background, the
 * back key and onDestroy broadcast "action_finish" instead, and a "roll_ad_finish" broadcast
 * closes it from outside.
 */
package easteregg.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.baselib.utils.StringUtils2;

import ads.CupidPingbackSender;
import app.talterio.launcher.LayoutIds;
import app.talterio.launcher.ViewIds;
import app.playerlog.PlayerLogger;
import org.velreren.android.corejar.debug.DebugLog;

public class EasterEggActivity extends Activity
{
    private ImageView imageView;
    private AdDraweView adView;
    private Handler handler;
    private String actUrl;
    private String extraInfo;
    private int actDuration;
    /**
     * Makes handleJump act at most once even though four different triggers can call it.
     */
    private boolean hasJumped = false;
    private String clickThroughUrl;
    private String adTunnel;
    private int adId;
    private RelativeLayout container;
    private boolean isRollTwist = false;
    /**
     * Posted from onAnimationStart and removed in handleJump and onDestroy, so it cannot fire
     * after the jump or after the activity is gone.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLogger.info("{BaseEasterEggActivity}", "mGifShowTimeoutRunnable timeout.");
            handleJump(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PlayerLogger.info("{BaseEasterEggActivity}", "onCreate");

        setContentView(LayoutIds.easterEggActivity);

        // Main-looper handler, so the timeout runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // initViews must come before readIntent, because readIntent may call showGif, which needs
        // adView.
        initViews();
        readIntent();
        // Registered here and unregistered in onDestroy, so the receiver spans the activity's
        // whole lifetime.
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        IntentFilter finishIntentFilter = new IntentFilter();
        finishIntentFilter.addAction("roll_ad_finish");
        registerReceiver(finishReceiver, finishIntentFilter);
    }

    private void initViews()
    {
        // -1 is MATCH_PARENT for both width and height.
        getWindow().setLayout(-1, -1);
        ImmersionBar.with(this).init();
        adView = (AdDraweView) findViewById(ViewIds.easterEggGif);
        imageView = (ImageView) findViewById(ViewIds.easterEggClose);
        container = (RelativeLayout) findViewById(ViewIds.easterEggRoot);

        adView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        // All three views share one listener that tells them apart by id; the root container
        // catches taps that miss the clip and close button.
        container.setOnClickListener(clickListener);
    }

    private void readIntent()
    {
        if (getIntent() != null)
        {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null)
            {
                // Missing keys read as 0, null or false. The clip loads only when adId is non-zero
                // and both URLs are non-empty; otherwise no timeout is scheduled and only a tap,
                // the back key or the finish broadcast closes the activity.
                adId = bundle.getInt("adid");
                actUrl = bundle.getString("act_url");
                clickThroughUrl = bundle.getString("click_through_url");
                extraInfo = bundle.getString("ad_extra_info");
                adTunnel = bundle.getString("ad_tunnel");
                isRollTwist = bundle.getBoolean("is_roll_twist");
                actDuration = bundle.getInt("act_duration");
                if (adId != 0 && !StringUtils2.isEmpty(actUrl) && !StringUtils2.isEmpty(clickThroughUrl))
                    showGif();
            }
        }
    }

    private void showGif()
    {
        DebugLog.i("{BaseEasterEggActivity}", new Object[] { "showGif. gifUrl:", actUrl });
        if (adView != null)
        {
            // One-element array so the anonymous listener can write the frame count; the value is
            // only logged.
            final int[] frameCount = { -1 };

            AnimationListener animationListener = new BaseAnimationListener()
            {
                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber)
                {
                    super.onAnimationFrame(drawable, frameNumber);
                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable)
                {
                    super.onAnimationRepeat(drawable);
                    PlayerLogger.info("{BaseEasterEggActivity}", "onAnimationRepeat" + drawable.getLoopCount());
                    // A repeat means one full loop has played, so it triggers the automatic jump.
                    handleJump(true);
                }

                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable)
                {
                    super.onAnimationStart(drawable);
                    PlayerLogger.traceArgs("{BaseEasterEggActivity}", "onAnimationStart", " actDuration: ", actDuration);
                    // The timer starts at playback rather than at load, so time spent loading
                    // before the first frame is not counted against actDuration; an actDuration of
                    // 0 fires on the next handler turn.
                    handler.postDelayed(timeoutRunnable, actDuration);
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable)
                {
                    super.onAnimationStop(drawable);
                    PlayerLogger.info("{BaseEasterEggActivity}", "onAnimationStop");
                    handleJump(true);
                }
            };
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>()
            {
                @Override
                public void onFailure(String id, Throwable throwable)
                {
                    super.onFailure(id, throwable);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
                {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Only animated results get the listener and are started; a still image or a
                    // failed load never schedules the timeout or an automatic jump.
                    if ((animatable instanceof AnimatedDrawable2)) {
                        frameCount[0] = ((AnimatedDrawable2)animatable).getFrameCount();
                        PlayerLogger.info("{BaseEasterEggActivity}", "anim frame count " + frameCount[0]);
                        ((AnimatedDrawable2)animatable).setAnimationListener(animationListener);
                        animatable.start();
                    }
                }
            };
            // Playback is started explicitly in onFinalImageSet after the listener is attached, so
            // onAnimationStart is not missed.
            AbstractDraweeController ctl = Fresco.newDraweeControllerBuilder().
                    setUri(actUrl).
                    setControllerListener( controllerListener).build();
            this.adView.setController(ctl);
        }
    }

    private void handleJump(boolean isAutoJump) {
        PlayerLogger.traceArgs("{BaseEasterEggActivity}", "handleJumpAction isAutoJump:", Boolean.valueOf(isAutoJump), ". mDidJump ? ", Boolean.valueOf(hasJumped));
        if (hasJumped)
            return;

        hasJumped = true;
        // Cancels the pending timeout so the runnable does not outlive a jump that was already
        // made.
        handler.removeCallbacks(timeoutRunnable);
        sendBroadcast(new Intent("action_jump").putExtra("isAutoJump", isAutoJump));

        if (!isRollTwist) {
            // Automatic jumps report showtype "slideVideo" and taps report "slideManual"; nothing
            // is sent when isRollTwist is true.
            String showType = isAutoJump ? "slideVideo" : "slideManual";
            CupidPingbackSender.sendAdEventWithKeyValue(adId, AdEvent.AD_EVENT_UPDATE_INFO, "showtype", showType);
        }
        finish();
    }


    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                PlayerLogger.traceArgs("{BaseEasterEggActivity}", "easterGifReceiver receive action:", action);
                // Only this action is registered, yet the action is still compared before
                // finishing.
                if (StringUtils2.isEqual(action, "roll_ad_finish")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        PlayerLogger.info("{BaseEasterEggActivity}", "onDestroy");

        // Sent on every exit, including after a jump; a close tap or back press that already sent
        // "action_finish" leads to a second one here.
        sendBroadcast(new Intent("action_finish"));
        handler.removeCallbacks(timeoutRunnable);
        // finishReceiver is nulled after unregistering, so this block runs at most once per
        // instance.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // 4 is KeyEvent.KEYCODE_BACK; it sends "action_finish" and falls through to default so
            // the normal back handling still runs.
            case 4:
                sendBroadcast(new Intent("action_finish"));
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PlayerLogger.info("{BaseEasterEggActivity}", "onResume");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        PlayerLogger.info("{BaseEasterEggActivity}", "onStart");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        PlayerLogger.info("{BaseEasterEggActivity}", "onStop");
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close and background taps finish without a jump; only a tap on the clip goes through
            // handleJump, with isAutoJump false.
            if ((v.getId() == ViewIds.easterEggClose || v.getId() == ViewIds.easterEggRoot)) {
                finish();
                sendBroadcast(new Intent("action_finish"));
            } else if (v.getId() == ViewIds.easterEggGif) {
                PlayerLogger.info("{BaseEasterEggActivity}", "click easter egg gif");
                handleJump(false);
            }
        }
    };
}
