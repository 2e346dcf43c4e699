/*
 * Pull-to-refresh header that layers a remote background image and a hint text behind the loading
 * icon and moves both with the pull distance. A timer posted when the pull leaves its start splits
 * a long pull into two phases: before delayMs passes, the first message shows, and afterwards the
 * second. Pulling to largeOffset arms a jump and raises the pull-back limit. On release,
 * onBeginRefresh calls onRefreshIView only if the jump is armed and the timer has also fired.
 * onPrepare cancels the timer and resets the limit and the per-pull flags.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

/**
 * 基于间隔定时的状态切换头部下拉刷新视图
 */
public class HeaderIViewWithSkin extends HeaderView {

    private IViewImageView imageView;
    private TextView mTextView;
    private String firstMessage;
    private String secondMessage;
    protected RefreshIViewListener refreshListener;
    /**
     * Set by DelayRunnable once delayMs has passed since the pull left its start; cleared by
     * onPrepare.
     */
    private boolean delayElapsed = false;
    private boolean firstPvSent = false;
    private boolean secondPvSent = false;
    /**
     * Becomes true at the first layout after a success response; until then the loading icon stays
     * fully opaque in every zone.
     */
    private boolean imageLoaded = false;
    /**
     * Timer delay in milliseconds; 100 unless setDefineTime changes it.
     */
    private long delayMs = 100;
    /**
     * Each header owns one runnable, so removeCallbacks on the shared handler cancels only this
     * header's pending timer.
     */
    private DelayRunnable delayTask = new DelayRunnable(this);
    /**
     * A single static handler is shared by every instance of this header.
     */
    private static final Handler handler = new Handler();
    /**
     * True only while the latest position update was at or past largeOffset.
     */
    private boolean refreshReady;
    /**
     * Zone borders in pixels (57dp and 90dp), also used as the two pull-back limits.
     */
    private int smallOffset;
    private int largeOffset;
    private String mUrl;

    public HeaderIViewWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        smallOffset = UIUtils.dip2px(context, 57);
        largeOffset = UIUtils.dip2px(context, 90);
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        smallOffset = UIUtils.dip2px(context, 57);
        largeOffset = UIUtils.dip2px(context, 90);
    }

    private void translateView(View view, float translationY) {
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }

    /**
     * 发送pv请求
     */
    public void sendFirstPv() {
        if (refreshListener != null && !firstPvSent) {
            refreshListener.onSendFirstMsgPv();
            firstPvSent = true;
        }
    }

    public void sendSecondPv() {
        if (refreshListener != null && !secondPvSent) {
            refreshListener.onSendSecondMsgPv();
            secondPvSent = true;
        }
    }

    /**
     * 初始化子views
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        imageView = new IViewImageView(context);
        imageView.setVisibility(View.INVISIBLE);
        //背景图片需要水平居中显示
        RelativeLayout.LayoutParams iViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, iViewParams);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xff999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTextView.setPadding(0, 0, 0, UIUtils.dip2px(context, 10));
        mTextView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTextView, params);

        loadingView.bringToFront();
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        // Cancels a timer that has not fired yet, so a pull released within delayMs leaves
        // delayElapsed false and the listener is not asked to jump.
        handler.removeCallbacks(delayTask);
        loadingView.setVisibility(VISIBLE);
        // Centres the icon within the pull-back limit last set by onPositionChange: a limit of 180
        // and an icon of 40 give 70, plus the extra translation.
        float y = (mIndicator.getPullBackLimit() - loadingView.getHeight()) / 2f + getMoreTranslation();
        loadingView.setTranslationY(y);
        loadingView.startAnimation();
        loadingView.setAlpha(1);
        // Both conditions must hold: the latest update reached largeOffset and the timer has
        // fired. Otherwise onRefreshIView is not called.
        if (delayElapsed && refreshReady) {
            if (refreshListener != null) {
                refreshListener.onRefreshIView();
            }
        }
    }

    @Override
    public void onPositionChange(boolean change, PtrAbstractLayout.PtrStatus state) {
        // The timer is posted only on the update where the indicator reports justLeftStart, and
        // then fires once after delayMs.
        if (mIndicator.justLeftStart()) {
            handler.postDelayed(delayTask, delayMs);
        }
        int currentPos = mIndicator.getCurrentPos();
        if (currentPos < smallOffset) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            loadingView.setVisibleHeight(currentPos);
            //设置alpha
            if (imageLoaded) {
                // Fading applies only once the image has loaded: smallOffset 114 and position 57
                // give 1 - 0.4 * 0.5 = 0.8.
                loadingView.setAlpha(1f - 0.4f * currentPos / smallOffset);
            } else {
                loadingView.setAlpha(1);
            }
            mTextView.setAlpha(1.0f);
            mTextView.setText("");
            mTextView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            imageView.setAlpha(0.3f + 0.3f * currentPos / smallOffset);
            //cycle with imageview
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            imageView.setTranslationY(currentPos - imageView.getHeight() + getMoreTranslation());
            // Falling back below smallOffset disarms the jump.
            refreshReady = false;
        } else if(currentPos >= largeOffset) {
            // The limit follows the zone last reached: largeOffset here, smallOffset in the middle
            // zone.
            mIndicator.setPullBackLimit(largeOffset);
            mTextView.setVisibility(VISIBLE);
            if (delayElapsed) {
                // After the timer has fired the second message shows; before that the first
                // message shows, and DelayRunnable switches the text if it fires while the pull
                // stays here.
                mTextView.setText(secondMessage);
                sendSecondPv();
            } else {
                mTextView.setText(firstMessage);
                sendFirstPv();
            }
            mTextView.setAlpha(1.0f);
            if (imageLoaded) {
                if (change) {
                    loadingView.setAlpha(0);
                } else {
                    loadingView.setAlpha(0.6f);
                }
            } else {
                loadingView.setAlpha(1);
            }
            imageView.setAlpha(1);
            imageView.setVisibility(VISIBLE);
            //cycle with imageview
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            translateView(imageView, currentPos - imageView.getHeight() + getMoreTranslation());
            // Arms the jump for onBeginRefresh and lets DelayRunnable switch the text when it
            // fires.
            refreshReady = true;
        } else {
            mIndicator.setPullBackLimit(smallOffset);
            imageView.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(firstMessage);
            sendFirstPv();
            // cycle with imageview
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            imageView.setTranslationY(currentPos - imageView.getHeight() + getMoreTranslation());
            if (imageLoaded) {
                if (change) {
                    // With smallOffset 114 and largeOffset 180, position 147 gives 0.6 * 33 / 66 =
                    // 0.3, fading the icon out toward largeOffset.
                    loadingView.setAlpha(0.6f * (largeOffset - currentPos) / (largeOffset - smallOffset));
                } else {
                    loadingView.setAlpha(0.6f);
                }
            } else {
                loadingView.setAlpha(1);
            }
            // The image alpha rises from 0.6 at smallOffset to 1 at largeOffset; position 147
            // gives 0.8.
            imageView.setAlpha(0.6f + 0.4f * (currentPos - smallOffset) / (largeOffset - smallOffset));
            refreshReady = false;
        }
        // Loading icon translation
        if (currentPos > loadingView.getHeight()) {
            // Keeps the icon centred in the space beyond its own height: position 200 and an icon
            // of 40 give 80, plus the extra translation.
            float y = (currentPos - loadingView.getHeight()) / 2f + getMoreTranslation();
            loadingView.setTranslationY(y);
        } else {
            loadingView.setTranslationY(0);
        }
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Drops any timer left from the previous pull. refreshReady is not reset here; the next
        // position update recomputes it.
        handler.removeCallbacks(delayTask);
        mIndicator.setPullBackLimit(smallOffset);
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1);
        loadingView.startAnimation();
        imageView.setAlpha(0.3f);
        delayElapsed = false;
        firstPvSent = false;
        secondPvSent = false;
    }

    public void setBackgroundUrl(String url){
        if(url != null && !TextUtils.equals(url,mUrl)) {
            mUrl = url;
            imageView.loadImage(imageView.getContext(), mUrl,
                    new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int errorCode) {
                            // On failure the light default background is used, whatever the theme.
                            imageView.setImageResource(R.drawable.default_refresh_bg);
                        }

                        @Override
                        public void onSuccessResponse(final Bitmap response, String imageUrl) {
                            if (response != null) {
                                if (response.getWidth() > 0 && response.getHeight() > 0) {
                                    final float heightRatio = (float)response.getHeight() / response.getWidth();
                                    imageView.setHeightRatio(heightRatio);
                                    imageView.setImageBitmap(response);
                                }
                            }
                            imageView.getViewTreeObserver()
                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // 布局完成后按当前位置重新平移背景图
                                            translateView(imageView, mIndicator.getCurrentPos() - imageView.getHeight() + getMoreTranslation());
                                            // The image counts as loaded only after layout, so
                                            // alpha fading starts once the image has its final
                                            // height and position; this runs even when the success
                                            // response carried no usable bitmap.
                                            imageLoaded = true;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            } else {
                                                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * A timer already posted keeps its old delay; the new value applies from the next post.
     */
    public void setDefineTime(long time) {
        this.delayMs = time;
    }

    public void setFirstMessage(String firstMessage) {
        this.firstMessage = firstMessage;
    }

    public void setRefreshIViewListener(RefreshIViewListener listener) {
        this.refreshListener = listener;
    }

    public void setSecondMessage(String secondMessage) {
        this.secondMessage = secondMessage;
    }

    /**
     * 用户下拉操作间隔时间定时器
     */
    static class DelayRunnable implements Runnable {

        /**
         * A weak reference lets the header be collected while this runnable still waits in the
         * static handler's queue; run then does nothing.
         */
        private final WeakReference<HeaderIViewWithSkin> skinRef;

        DelayRunnable(HeaderIViewWithSkin skin) {
            this.skinRef = new WeakReference<>(skin);
        }

        @Override
        public void run() {
            HeaderIViewWithSkin skin = skinRef.get();
            if (skin != null) {
                // If the pull is already in the jump zone, the text switches to the second message
                // at once instead of waiting for the next position update.
                skin.delayElapsed = true;
                if (skin.refreshReady) {
                    skin.mTextView.setText(skin.secondMessage);
                    skin.sendSecondPv();
                }
            }
        }
    }

    /**
     * onRefreshIView runs on a release after the timer fired in the jump zone; the other two run
     * at most once per pull, when their message is shown.
     */
    public interface RefreshIViewListener {
        void onRefreshIView();
        void onSendFirstMsgPv();
        void onSendSecondMsgPv();
    }
}
