/*
 * Shows an ad countdown by lazily creating a CountdownTextView, which is a transparent SurfaceView
 * drawn on top, and forwarding the count, pause, resume and paint settings to it. The inner view's
 * run loop executes on a background job posted at construction. That loop blocks on a
 * CountDownLatch until both startCountdown and a resume after surfaceCreated have counted it down.
 * It then draws the remaining seconds once per second, waiting on waitLock between ticks. pause
 * and surface destruction release the latch and arm a new one, while finish, which runs on detach,
 * ends the loop for good.
 */
package com.velreren.video.qysplashscreen.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import java.util.concurrent.CountDownLatch;

import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 广告倒计时SurfaceView
 */
public class CountdownView extends FrameLayout {
    /**
     * Created on first use by any setter through ensureTextView. Before that, pause, resume and
     * setCountDownListener do nothing.
     */
    private CountdownTextView textView;
    /**
     * A positive value here blocks later setCountdown calls. A value of 0 still lets the next call
     * start the count.
     */
    private int countdown = 0;
    private int lastCount = 0;

    static class CountdownTextView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
        private static final String TAG = "AdsCountdownTextView";
        private boolean running;
        private boolean surfaceReady;
        /**
         * These flags are volatile because the UI thread writes them while the background run loop
         * reads them.
         */
        private volatile boolean paused;
        private volatile boolean finished;
        private volatile boolean started;
        /**
         * startCountdown and addSeconds add to this value, and run subtracts one for each full
         * second waited.
         */
        private volatile int remaining;
        private SurfaceHolder holder;
        /**
         * pause replaces this latch from the UI thread while run may be awaiting the old one. The
         * starting count of 2 needs both startCountdown and resume.
         */
        private volatile CountDownLatch latch;
        private Paint paint;
        private ValueAnimator fadeAnimator;
        // 倒计时用的锁
        private final Object waitLock = new Object();
        /**
         * The background job that executes run. finish cancels it.
         */
        private AsyncJob countdownJob = null;
        private CountDownListener countDownListener;

        /**
         * Terminal. It sets finished so the run loop exits, and counts the latch down to zero so a
         * waiting thread wakes and sees it. The job is cancelled and dropped.
         */
        public void finish() {
            paused = true;
            running = false;
            clearCanvas();

            if (countdownJob != null) {
                countdownJob.cancel();
                countdownJob = null;
            }
            if (!finished) {
                DebugLog.v(TAG, "finish");
                finished = true;
                while (latch.getCount() > 0) {
                    latch.countDown();
                }
            }
        }

        /**
         * Releases any thread blocked on the old latch, then arms a new latch so the next resume
         * restarts counting, after startCountdown too if it has not run yet. Notifying waitLock
         * cuts the current one-second wait
         * short, and run keeps the unused part of that second.
         */
        public void pause() {
            if (paused) {
                return;
            }
            DebugLog.v(TAG, "pause");
            running = false;
            paused = true;
            clearCanvas();
            if (latch != null) {
                while (latch.getCount() > 0) {
                    latch.countDown();
                }
            }

            latch = new CountDownLatch(started ? 1 : 2);
            synchronized (waitLock) {
                waitLock.notify();
            }
        }


        public CountdownTextView(Context context) {
            super(context);
            init();
        }

        public CountdownTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog.v(TAG, "surfaceCreated");
            surfaceReady = true;
            resume();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pausing also makes the inner loop stop, so nothing is drawn to a surface that no
            // longer exists.
            DebugLog.v(TAG, "surfaceDestroyed");
            surfaceReady = false;
            pause();
        }

        /**
         * Skipped while running, so it does not erase a digit the loop is drawing. pause and
         * finish set running to false first, so their calls do clear the surface. The method is
         * synchronized with drawCount, so the two never lock and post the canvas at the same time.
         */
        private synchronized void clearCanvas() {
            if (running) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }

        /**
         * CENTER alignment centres the text horizontally. The baseline sits half the first
         * character's bounds height below the midline: a height of 60 and a glyph height of 20
         * give a baseline of 40.
         */
        private void drawCountText(Canvas canvas, String countStr) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect rect = new Rect();
            paint.getTextBounds(countStr, 0, 1, rect);
            float x = getWidth() / 2F;
            float y = getHeight() / 2F + rect.height() / 2F;
            // 倒计时为0时不绘制
            if (!TextUtils.equals("0", countStr)) {
                canvas.drawText(countStr, x, y, paint);
            }
        }

        /**
         * Called only from run, so the listener receives the drawn value on the background job's
         * thread.
         */
        private synchronized void drawCount() {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                drawCountText(canvas, String.valueOf(remaining));
                if (countDownListener != null) {
                    countDownListener.onCountDown(remaining);
                }
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * run is posted here and blocks at once on the two-count latch, so nothing is drawn until
         * startCountdown and resume have both run.
         */
        private void init() {
            setZOrderOnTop(true);
            holder = this.getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.addCallback(this);
            latch = new CountDownLatch(2);
            paint = new Paint();
            paint.setAntiAlias(true);
            // 居中显示文字
            paint.setTextAlign(Paint.Align.CENTER);
            // 启动倒计时
            countdownJob = JobManagerUtils.postRunnable(this, Integer.MAX_VALUE, 0L, null, "AdsCountdownTextView");

            // Scales the paint's starting alpha from full to zero over 500 ms, then back once,
            // using repeat count 1 in REVERSE mode.
            fadeAnimator = ValueAnimator.ofFloat(1F, 0F).setDuration(500);
            fadeAnimator.setRepeatCount(1);
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            final int baseAlpha = paint.getAlpha();
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    paint.setAlpha((int) (baseAlpha * value));
                }
            });
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            finish();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // 可以从头到尾播放倒计时, 也可以在中间的某一个点恢复播放
        public void resume() {
            // A resume before the surface exists is ignored, because surfaceCreated calls resume
            // itself. The running check stops repeated calls from counting the latch down more
            // than once.
            if (running || !surfaceReady) {
                return;
            }
            DebugLog.v(TAG, "resume");
            running = true;
            paused = false;
            // 唤醒倒计时线程
            latch.countDown();
        }

        public void setCountDownListener(CountDownListener countDownListener) {
            this.countDownListener = countDownListener;
        }

        // 需要开始倒计时才启动倒计时
        // 不需要倒计时, 不要去调用此接口
        public void startCountdown(int countdown) {
            // Adds to remaining instead of replacing it, so seconds added earlier are kept:
            // addSeconds(2) followed by startCountdown(5) counts from 7.
            this.setRemaining(this.remaining + countdown);
            started = true;
            latch.countDown();
        }

        public void addSeconds(int count) {
            this.setRemaining(this.remaining + count);
        }

        public synchronized void setRemaining(int countdown) {
            this.remaining = countdown;
        }

        @Override
        public void run() {
            DebugLog.v(TAG, "countdown run");
            // The wait for the current second. It shrinks when a pause cuts a tick short and is
            // reset to 1000 after each decrement.
            long t = 1000;
            while (!finished) {
                DebugLog.v(TAG, "countdown run await: " + latch);
                try {
                    // Released by resume and startCountdown, or early by pause and finish. The
                    // inner loop's checks decide whether anything is drawn.
                    latch.await();
                } catch (InterruptedException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                DebugLog.v(TAG, "countdown run await end");
                // Each pass draws the current value and then waits up to t ms. A notify from pause
                // ends the wait early.
                while (remaining > 0 && surfaceReady && !paused && !finished) {
                    DebugLog.v(TAG, "countdown=" + remaining);
                    drawCount();
                    long sliced = System.currentTimeMillis();
                    try {
                        synchronized (waitLock) {
                            DebugLog.v(TAG, "lock wait begin");
                            waitLock.wait(t);
                            DebugLog.v(TAG, "lock wait end");
                        }
                    } catch (InterruptedException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    // 暂停时保留本秒剩余的等待时间, 恢复后继续计时
                    if (paused) {
                        // Example: a pause 400 ms into a tick leaves t at 600. The inner loop
                        // exits, the outer loop awaits the new latch, and after resume the first
                        // tick waits only 600 ms. If t has reached 0 or below, that second is
                        // counted as over.
                        t = t - (System.currentTimeMillis() - sliced);
                        if (t > 0) {
                            continue;
                        }
                    }
                    // A full wait, or a pause that came after the second had already passed, uses
                    // up one second.
                    setRemaining(remaining - 1);
                    t = 1000;
                }

                // Only an end that was not caused by pausing draws the final value. It reports
                // that value to the listener, and marks the count finished so the outer loop
                // exits.
                if (remaining <= 0 && !paused) {
                    drawCount();
                    DebugLog.v(TAG, "mark finish countdown =" + remaining);
                    finished = true;
                }
            }
            DebugLog.v(TAG, "countdown finish");
        }

        public void setFakeBoldText2(boolean fakeBold) {
            paint.setFakeBoldText(fakeBold);
        }

        public void setOverlayColor2(int colorOverlay) {
            if (paint == null) {
                return;
            }
            int color = paint.getColor();
            // Blends toward the overlay in proportion to its alpha: an alpha of 255 replaces the
            // colour, and about 128 moves it halfway. A later setTextColor2 discards the blend.
            color = ColorUtils.blendARGB(color, colorOverlay, Color.alpha(colorOverlay) / 255F);
            paint.setColor(color);
        }

        public void setTextColor2(int color) {
            paint.setColor(color);
        }

        public void setTextSize2(float textSize) {
            paint.setTextSize(textSize);
        }
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureTextView() {
        if (textView == null) {
            // Built with the application context rather than this layout's own context.
            textView = new CountdownTextView(QyContext.getAppContext());
        }
    }

    public void release() {
        if (textView != null) {
            // finish stops the loop and cancels the job before the view is removed from this
            // layout.
            textView.finish();
        }
        ViewUtils.removeFromParent(textView);
    }

    public void pause() {
        if (textView != null) {
            textView.pause();
        }
    }

    public void addSeconds(int count) {
        ensureTextView();
        textView.addSeconds(count);
    }


    public void resume() {
        if (textView != null) {
            textView.resume();
        }
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        if (textView != null) {
            textView.setCountDownListener(countDownListener);
        }
    }

    public void setCountdown(int countdown) {
        ensureTextView();
        // startCountdown会在剩余时间上累加countdown
        // 所以只容许第一次初始化countdown
        if (this.countdown > 0) {
            return;
        }
        this.countdown = countdown;
        // Only the first positive value gets here. Attaching the inner view at full size lets its
        // surface be created, and surfaceCreated then calls resume.
        textView.startCountdown(countdown);
        if (textView.getParent() == null) {
            addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setFakeBoldText(boolean fakeBold) {
        ensureTextView();
        textView.setFakeBoldText2(fakeBold);
    }

    public void setOverlayColor(int colorOverlay) {
        ensureTextView();
        textView.setOverlayColor2(colorOverlay);
    }

    public void setTextColor(int color) {
        ensureTextView();
        textView.setTextColor2(color);
    }

    public void setTextSize(float textSize) {
        ensureTextView();
        textView.setTextSize2(textSize);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (textView != null) {
            // Forwarded to the inner SurfaceView, which draws on top of the window.
            textView.setVisibility(visibility);
        }
    }

    /**
     * Called with the value each time it is drawn, including the last one, from the countdown's
     * background thread.
     */
    public interface CountDownListener {
        void onCountDown(int seconds);
    }
}
