/*
 * Pull header that places a background image and a hint text behind the loading icon and moves
 * them with the pull distance. It works in three zones split at smallOffset and largeOffset. Below
 * smallOffset the icon fades and the image brightens. Between the two, the first message shows. At
 * or past largeOffset, the second message shows and the listener is told to block rebound. Flags
 * let each listener callback fire at most once per pull, and onPrepare clears them. The pull-back
 * limit is pinned to Integer.MAX_VALUE on init and on each prepare; only setOffsetToRefresh lowers
 * it.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.header.listener.NoReboundListener;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.widget.R;

/**
 *  订阅页 上啦跳转头部
 */
public class HeaderApplets extends HeaderView {

    /**
     * Background image under the text and icon; on a successful load it is given the bitmap's
     * height-to-width ratio.
     */
    private IViewImageView imageView;
    private TextView mTextView;
    private String firstMessage;
    private String secondMessage;
    /**
     * One-shot guards for the listener callbacks; onPrepare clears all three so the next pull can
     * report again.
     */
    private boolean firstPvSent = false;
    private boolean secondPvSent = false;
    protected JumpAppletsListener jumpListener;
    /**
     * Zone borders in pixels (57dp and 90dp): below smallOffset is the plain pull zone, at or past
     * largeOffset the jump zone.
     */
    private int smallOffset;
    private int largeOffset;
    private String mUrl;
    private boolean thirdPvSent = false;

    public HeaderApplets(Context context, AttributeSet attrs) {
        super(context, attrs);
        smallOffset = UIUtils.dip2px(context, 57);
        largeOffset = UIUtils.dip2px(context, 90);
    }

    public HeaderApplets(Context context, AttributeSet attrs, int defStyle) {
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
        // Nothing is sent and the flag stays unset while no listener is attached, so a listener
        // set later in the same pull still receives the callback.
        if (jumpListener != null && !firstPvSent) {
            jumpListener.sendFirstPv();
            firstPvSent = true;
        }
    }

    public void sendSecondPv() {
        if (jumpListener != null && !secondPvSent) {
            jumpListener.sendSecondPv();
            secondPvSent = true;
        }
    }


    /**
     * Unlike the first two guards, this flag is also cleared inside onPositionChange, so it can
     * fire more than once during a single pull.
     */
    public void sendThirdPv(){
        if(jumpListener != null && !thirdPvSent){
            jumpListener.sendThirdPv();
            thirdPvSent = true;
        }
    }

    /**
     * 初始化子views
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Starts invisible; the first position update makes it visible.
        imageView = new IViewImageView(context);
        imageView.setVisibility(View.INVISIBLE);
        //背景图片需要水平居中显示
        RelativeLayout.LayoutParams iViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, iViewParams);

        mTextView = new TextView(context);
        // Bottom-centred with 10dp of bottom padding, so the text sits just above the lower edge
        // of its box, and onPositionChange lines that edge up with the pull distance.
        mTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xff999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTextView.setPadding(0, 0, 0, UIUtils.dip2px(context, 10));
        mTextView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTextView, params);

        // The image and text were just added on top of existing children; raising loadingView
        // keeps the icon drawn above both.
        loadingView.bringToFront();
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        loadingView.setVisibility(VISIBLE);
        // Centres the icon in the current pull distance. For example, a position of 150 and an
        // icon of 40 give 55, plus the extra translation.
        float y = (mIndicator.getCurrentPos() - loadingView.getHeight()) / 2f + getMoreTranslation();
        loadingView.setTranslationY(y);
        loadingView.startAnimation();
        loadingView.setAlpha(1);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
        //禁止由 loading 进入下拉跳转状态
        mIndicator.setPullBackLimit(Integer.MAX_VALUE);
    }

    /**
     * 上啦跳转头部下拉时的样式处理  也包含其他状态到下拉刷新
     */
    @Override
    public void onPositionChange(boolean change, PtrAbstractLayout.PtrStatus state) {
        int currentPos = mIndicator.getCurrentPos();
        // Plain pull zone. With smallOffset 114 px and position 57, the icon alpha is 1 - 0.4 *
        // 0.5 = 0.8 and the image alpha is 0.3 + 0.3 * 0.5 = 0.45; the text is kept empty.
        if(currentPos < smallOffset){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            loadingView.setVisibleHeight(currentPos);
            loadingView.setAlpha(1f - 0.4f * currentPos / smallOffset); //设置alpha
            mTextView.setAlpha(1.0f);
            mTextView.setText("");
            mTextView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            imageView.setAlpha(0.3f + 0.3f * currentPos / smallOffset);
            // cycle with image
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            // Subtracting the view's height lines its bottom up with the pull position: position
            // 100 and height 300 give -200, leaving the lower 100 px in view.
            imageView.setTranslationY(currentPos - imageView.getHeight() + getMoreTranslation());
            // Rebound stays allowed in both lower zones; only the jump zone passes true.
            setNoRebound(false);
        }else if(currentPos < largeOffset){
            imageView.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(firstMessage);
            sendFirstPv();
            // cycle with image
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            imageView.setTranslationY(currentPos - imageView.getHeight() + getMoreTranslation());
            // With smallOffset 114 and largeOffset 180, position 147 gives 0.6 * 33 / 66 = 0.3, so
            // the icon fades from 0.6 to 0 across the zone while the image rises from 0.6 to 1
            // (0.8 here). When change is false, the icon holds at 0.6.
            if (change) {
                loadingView.setAlpha(0.6f * (largeOffset - currentPos) / (largeOffset - smallOffset));
            } else {
                loadingView.setAlpha(0.6f);
            }
            setNoRebound(false);
            imageView.setAlpha(0.6f + 0.4f * (currentPos - smallOffset) / (largeOffset - smallOffset));
        }else{
            // Jump zone: the second message and its callback appear here, and the image is fully
            // opaque.
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(secondMessage);
            sendSecondPv();
            mTextView.setAlpha(1.0f);
            // A true change hides the icon and re-arms the third callback; a false change sends
            // that callback once and shows the icon at 0.6.
            if (change) {
                loadingView.setAlpha(0);
                thirdPvSent = false;
            } else {
                sendThirdPv();
                loadingView.setAlpha(0.6f);
            }
            imageView.setAlpha(1.0f);
            imageView.setVisibility(VISIBLE);
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            translateView(imageView, currentPos - imageView.getHeight() + getMoreTranslation());
            // Tells the listener to block the rebound while the pull stays in the jump zone.
            setNoRebound(true);
        }
        // Loading icon translation
        if (currentPos > loadingView.getHeight()) {
            // Centres the icon in the space beyond its own height: position 200 and an icon of 40
            // give 80, plus the extra translation. Until the pull exceeds the icon height, the
            // icon stays at the top.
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
        // Restores the icon and image to their starting look and clears every callback flag before
        // the next pull.
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1);
        loadingView.startAnimation();
        imageView.setAlpha(0.3f);
        firstPvSent = false;
        secondPvSent = false;
        thirdPvSent = false;
        //禁止由 loading 进入下拉跳转状态
        mIndicator.setPullBackLimit(Integer.MAX_VALUE);
    }

    /**
     * 跳转背景图赋值
     */
    public void setBackgroundUrl(String url){
        // A null URL or the URL already loaded is ignored, so repeated calls with the same address
        // do not reload the image.
        if(url != null && !TextUtils.equals(url, mUrl)) {
            mUrl = url;
            imageView.loadImage(imageView.getContext(), mUrl,
                    new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int errorCode) {
                            // On failure a bundled default background is shown, choosing the dark
                            // variant when the app is in dark mode.
                            if (ThemeUtils.isDarkMode(QyContext.getAppContext())) {
                                imageView.setImageResource(R.drawable.default_refresh_bg_dark);
                            } else {
                                imageView.setImageResource(R.drawable.default_refresh_bg);
                            }
                        }

                        @Override
                        public void onSuccessResponse(final Bitmap response, String imageUrl) {
                            if (response != null) {
                                // A bitmap with zero width or height is not applied, which keeps a
                                // zero out of the ratio; a 1080 by 540 bitmap gives a ratio of
                                // 0.5.
                                if (response.getWidth() > 0 && response.getHeight() > 0) {
                                    final float heightRatio = (float)response.getHeight() / response.getWidth();
                                    imageView.setHeightRatio(heightRatio);
                                    imageView.setImageBitmap(response);
                                }
                            }
                            // The image's new height is known only after the next layout, so the
                            // translation is redone in a listener that runs once and then removes
                            // itself.
                            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                    ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // 布局完成后按当前位置重新平移背景图
                                            translateView(imageView, mIndicator.getCurrentPos() - imageView.getHeight() + getMoreTranslation());
                                            // removeOnGlobalLayoutListener exists from API 16;
                                            // older releases only offer
                                            // removeGlobalOnLayoutListener.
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

    public void setFirstMessage(String firstMessage) {
        this.firstMessage = firstMessage;
    }

    public void setJumpAppletsListener(JumpAppletsListener listener) {
        this.jumpListener = listener;
    }

    /**
     * 回调是否 闭合禁止回弹
     */
    public void setNoRebound(boolean reboundFlag) {
        // Without a listener the flag is dropped and nothing is remembered.
        if (jumpListener != null) {
            jumpListener.setNoRebound(reboundFlag);
        }
    }

    /**
     * Replaces the Integer.MAX_VALUE limit set by onInit and onPrepare; the next onPrepare sets it
     * back.
     */
    public void setOffsetToRefresh(int offsetToRefresh) {
        mIndicator.setPullBackLimit(offsetToRefresh);
    }

    public void setSecondMessage(String secondMessage) {
        this.secondMessage = secondMessage;
    }

    /**
     * 回调接口  上啦跳转刷新需要子类实现
     */
    public interface JumpAppletsListener extends NoReboundListener {
        void sendFirstPv();
        void sendSecondPv();
    }

}
