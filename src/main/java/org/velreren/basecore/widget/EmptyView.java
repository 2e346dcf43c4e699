/*
 * Builds, in code, an empty-state panel holding a Lottie animation view, a centered message and a
 * button that starts hidden, then applies any XML attributes to it. Callers switch it between two
 * states. In the network-error state the button becomes a refresh button and part of the message
 * becomes a clickable tip. In the no-content state a looping animation plays and the whole panel
 * is clickable. The refresh button passes its clicks to this view's own performClick, so a click
 * listener set on the panel handles refresh. Lottie playback is paused, resumed or cancelled as
 * the page or the animation view is hidden.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.annotation.Keep;
import com.airbnb.lottie.LottieAnimationView;
import io.DensityUtils;
import io.ScreenUtils2;
import org.velreren.android.corejar.debug.DebugLog;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Strings;
import res.Styleables;
import app.theme3.ThemeUtils;

import java.lang.ref.WeakReference;

public class EmptyView extends RelativeLayout {

    private TextView textView;
    private Button button;
    private LottieAnimationView lottieView;
    /**
     * Message color for the network-error state. Calling getContext in a field initializer works
     * because the superclass constructor has already stored the context.
     */
    private int netErrorTextColor = ContextCompat.getColor(getContext(), Colors.base_core_text_color_third);
    /**
     * Chooses the tip text and its span range in setTextClickableSpan. It is read only when the
     * error state is applied, so set it before calling setNetError(true).
     */
    private boolean networkDiagnoseEnable = false;
    /**
     * When true, the refresh button, the error message and the no-content animation use their dark
     * variants.
     */
    private boolean darkMode = false;
    private TipsClickListener tipsClickListener;

    /**
     * Frame listener that cancels playback once the animation view is no longer VISIBLE, so a
     * hidden view stops on its next frame. The view is held weakly; after it is collected, updates
     * do nothing.
     */
    private static class AnimationCancelListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<LottieAnimationView> viewRef;

        public AnimationCancelListener(LottieAnimationView animatorView){
            viewRef = new WeakReference<>(animatorView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView animationView = viewRef.get();
            if(animationView != null && animationView.getVisibility() != VISIBLE){
                if(animationView.isAnimating()) animationView.cancelAnimation();
            }
        }
    }

    public interface TipsClickListener {
        /** The network error tips text ("查看解决方案") was clicked. */
        void onTipsClick();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Lottie view whose drawing errors are swallowed in release builds, leaving that frame blank
     * instead of crashing. Debug builds rethrow the same throwable so the failure is seen.
     */
    public static class SafeLottieView extends LottieAnimationView {

        public SafeLottieView(Context context) {
            super(context);
        }

        public SafeLottieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SafeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch (Throwable e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * 创建默认的内容布局
     */
    private View createContentView(Context context) {

        if (DebugLog.isDebug())
            DebugLog.d("X2C", String.format("===> use X2C inflate layout : R.layout.empty_view_page"));
        final Resources resources = context.getResources();

        // 新建布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(Ids.empty_relativelayout);

        // 新建图片
        View imageView = new SafeLottieView(context);
        int screenWidth = ScreenUtils2.getScreenWidth(context);
        int screenHeight = ScreenUtils2.getScreenHeight(context);
        // The image height is 48% of the shorter screen side, so it is the same in portrait and
        // landscape. For example, a 1080 by 2340 screen gives 1080 * 0.48 = 518.4, truncated to
        // 518.
        int imageHeight = (int) (Math.min(screenWidth, screenHeight) * 0.48f);
        LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
        // initView finds the children by the ids set here, and the BELOW rules chain on them: the
        // text sits below the image and the button below the text.
        imageView.setId(Ids.lottie_empty_img);
        viewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Zero dp, so there is no gap by default; the imageMarginBottom attribute can replace it.
        viewLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
        imageView.setLayoutParams(viewLayoutParams);

        relativeLayout.addView(imageView);

        // 新建文字
        TextView textView = new TextView(context);
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setId(Ids.empty_view_text);
        textViewLayoutParams.addRule(RelativeLayout.BELOW, Ids.lottie_empty_img);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(Strings.no_page_title);
        textView.setTextColor(ContextCompat.getColor(getContext(), Colors.base_core_text_color_third));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setLayoutParams(textViewLayoutParams);

        relativeLayout.addView(textView);

        // 新建按钮
        Button button = new Button(context);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setId(Ids.empty_view_button);
        buttonLayoutParams.addRule(RelativeLayout.BELOW, Ids.empty_view_text);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        buttonLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, resources.getDisplayMetrics());

        button.setText(Strings.no_page_action);
        button.setTextColor(Color.parseColor("#0FD651"));
        // Stays hidden until the buttonVisible attribute or setNetError(true) shows it.
        button.setVisibility(View.GONE);
        button.setLayoutParams(buttonLayoutParams);

        relativeLayout.addView(button);

        return relativeLayout;
    }

    /**
     * 初始化布局
     */
    private void initView(Context context, AttributeSet attrs) {

        // 创建内容布局
        View contentView = createContentView(context);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The content fills this view's width and wraps its own height.
        addView(contentView, contentLayoutParams);

        // 初始化View控件
        lottieView = (LottieAnimationView) findViewById(Ids.lottie_empty_img);
        lottieView.addAnimatorUpdateListener(new AnimationCancelListener(lottieView));
        textView = (TextView) findViewById(Ids.empty_view_text);
        button = (Button) findViewById(Ids.empty_view_button);

        // When there are no XML attributes, every default from createContentView stays as built.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.emptyViewStyleable);

            // empty_view_image_layout
            if (typedArray.hasValue(Styleables.imageDrawable)) {
                Drawable drawable = typedArray.getDrawable(Styleables.imageDrawable);
                lottieView.setImageDrawable(drawable);
            }
            // Each margin is written only when its attribute is present, so an unset margin keeps
            // its value from createContentView.
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
            if (typedArray.hasValue(Styleables.imageMarginTop)) {
                int topMargin = typedArray.getDimensionPixelSize(Styleables.imageMarginTop, 280);
                if (viewLayoutParams != null) {
                    viewLayoutParams.topMargin = topMargin;
                }
            }
            if (typedArray.hasValue(Styleables.imageMarginBottom)) {
                int bottomMargin = typedArray.getDimensionPixelSize(Styleables.imageMarginBottom, 14);
                if (viewLayoutParams != null) {
                    viewLayoutParams.bottomMargin = bottomMargin;
                }
            }
            lottieView.setLayoutParams(viewLayoutParams);

            // The assets folder is set before setAnimation so the animation's images are looked up
            // there. Loop and autoplay are read only when an animation source is given. Without
            // animationAutoPlay set to true, the animation is loaded but not started.
            if (typedArray.hasValue(Styleables.animationSrc)) {
                if (typedArray.hasValue(Styleables.imageAssetsFolder)) {
                    String assetsFolder = typedArray.getString(Styleables.imageAssetsFolder);
                    lottieView.setImageAssetsFolder(assetsFolder);
                }
                String animationSrc = typedArray.getString(Styleables.animationSrc);
                lottieView.setAnimation(animationSrc);
                if (typedArray.hasValue(Styleables.animationLoop)) {
                    boolean loop = typedArray.getBoolean(Styleables.animationLoop, true);
                    lottieView.loop(loop);
                }
                if (typedArray.hasValue(Styleables.animationAutoPlay)) {
                    if (typedArray.getBoolean(Styleables.animationAutoPlay, false)){
                        lottieView.playAnimation();
                    }
                }
            }

            // empty_view_text
            if (typedArray.hasValue(Styleables.text)) {
                CharSequence text = typedArray.getText(Styleables.text);
                textView.setText(text);
            }
            if (typedArray.hasValue(Styleables.textColor)) {
                int textColor = typedArray.getColor(Styleables.textColor, Color.parseColor("#8b8b8b"));
                textView.setTextColor(textColor);
            }

            // empty_view_button
            boolean hasButton = typedArray.hasValue(Styleables.buttonVisible)
                    ? typedArray.getBoolean(Styleables.buttonVisible, false)
                    : false;
            button.setVisibility(hasButton ? View.VISIBLE : View.GONE);
            if (typedArray.hasValue(Styleables.buttonBackground)) {
                Drawable btn_bg = typedArray.getDrawable(Styleables.buttonBackground);
                button.setBackground(btn_bg);
            }
            if (typedArray.hasValue(Styleables.buttonText)) {
                CharSequence btn_text = typedArray.getText(Styleables.buttonText);
                button.setText(btn_text);
            }
            if (typedArray.hasValue(Styleables.buttonTextColor)) {
                int btn_textColor = typedArray.getColor(Styleables.buttonTextColor, Color.parseColor("#0FD651"));
                button.setTextColor(btn_textColor);
            }

            // Returns the array to the framework; it must not be read after this call.
            typedArray.recycle();
        }
    }

    public Button getButton() {
        return button;
    }

    public ImageView getImageView() {
        return lottieView;
    }

    public LottieAnimationView getLottieView() {
        return this.lottieView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageMarginTop(int top) {
        if (lottieView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = top;
                lottieView.setLayoutParams(lp);
            }
        }
    }

    /**
     * With true, it styles and shows the refresh button if it is not already visible, turns the
     * tip part of the message into a link, and makes the panel itself not clickable, so only the
     * button and the tip react. With false, it hides the button and makes the whole panel
     * clickable. The message text is not reset on false.
     */
    public void setNetError(boolean isNetError) {
        if (isNetError) {
            showRefreshButton();
            setTextClickableSpan(textView);
            setClickable(false);
        } else {
            button.setVisibility(View.GONE);
            setClickable(true);
        }
    }

    /**
     * Takes effect the next time the error state is applied, and only while darkMode is false.
     */
    public void setNetErrorTxtColor(int color) {
        this.netErrorTextColor = color;
    }

    public void setNetworkDiagnoseEnable(boolean enable) {
        this.networkDiagnoseEnable = enable;
    }

    /**
     * Throws if the button has not been created yet. Whenever showRefreshButton makes the button
     * visible, it replaces this listener with one that calls performClick, so call this after
     * setNetError(true) to keep your listener.
     */
    public void setOnButtonClickListener(OnClickListener onClickListener) {
        if (button == null) {
            throw new IllegalStateException("empty button is not initial");
        }
        button.setOnClickListener(onClickListener);
    }

    public void setTipsClickListener(TipsClickListener listener) {
        tipsClickListener = listener;
    }

    /**
     * The page holding this view became visible or hidden to the user: the lottie animation pauses
     * while hidden and goes on when visible again.
     */
    public void setUserVisible(boolean visible) {
        // There is nothing to pause or resume until an animation has been loaded.
        if (lottieView == null || lottieView.getComposition() == null) {
            return;
        }
        if (visible) {
            // Only a visible view is resumed, because AnimationCancelListener would cancel a
            // hidden one on its next frame.
            if (!lottieView.isAnimating() && lottieView.getVisibility() == View.VISIBLE) {
                lottieView.resumeAnimation();
            }
        } else if (lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }
    }

    //刷新显示点击按钮
    private void showRefreshButton() {
        // Styling and binding run only when the button goes from hidden to visible, so repeated
        // calls keep any changes the caller has made since.
        if (button != null && button.getVisibility() != View.VISIBLE) {
            button.setTextColor(darkMode ? 0xE6FFFFFF : button.getResources().getColor(Colors.base_core_theme_green));
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            button.setText("刷新页面");
            button.setHeight(DensityUtils.dpToPx(30f));
            button.setBackgroundResource(darkMode ? Drawables.empty_view_button_shape_dark : Drawables.empty_view_button_shape);
            button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            button.setVisibility(View.VISIBLE);
            bindButtonClick();
        }
    }

    /**
     * Passes button clicks to the panel's performClick, so the listener on the EmptyView receives
     * them. setNetError(true) turns off the panel's own clickability, so taps on the blank area do
     * not count as clicks.
     */
    private void bindButtonClick() {
        if (button != null && button.getVisibility() == View.VISIBLE) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            button.setClickable(true);
        }
    }

    //设置textView样式
    private void setTextClickableSpan(TextView textView) {
        //首先获取应用的上下文
        Context context = getContext();
        // On the built-in text the span runs from index 8 to 14, the last six characters, which
        // form the tip. With diagnosis enabled it covers indices 5 to 9 of the resource string, so
        // that string must have at least 9 characters or setSpan throws.
        String targetText = networkDiagnoseEnable ? context.getString(Strings.feedback_diag_tips) : "网络遇到问题了，查看解决方案";
        //创建可变字符串
        SpannableString spannableString = new SpannableString(targetText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 未设置提示点击回调，不做处理
                if (tipsClickListener != null) {
                    tipsClickListener.onTipsClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {//重写updateDrawState方法可以去除超链接默认的下划线和蓝色
                // Paints only the tip in the skin point color; the rest of the message uses the
                // color set below.
                ds.setColor(ContextCompat.getColor(getContext(), Colors.base_core_skin_point_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        spannableString.setSpan(clickableSpan, networkDiagnoseEnable ? 5 : 8, networkDiagnoseEnable ? 9 : 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //使链接文字可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(darkMode ? 0x4DFFFFFF : netErrorTextColor);
        textView.setText(spannableString);
        //点击的多余区域变透明
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Keep
    // 播放无内容动画
    public void showNoPageContentAnimation(String textMessage) {
        LottieAnimationView lottieAnimationView = this.getLottieView();
        if (lottieAnimationView == null) {
            return;
        }

        // Stops any running playback before the composition is swapped.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }

        lottieAnimationView.setImageAssetsFolder("images/");
        // The dark file is used when the app is in night mode or when darkMode is set.
        if (ThemeUtils.isAppNightMode(getContext()) || this.darkMode) {
            lottieAnimationView.setAnimation("no_page_content_dark.json");
        } else {
            lottieAnimationView.setAnimation("no_page_content.json");
        }
        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimationView.playAnimation();

        if (textView != null) {
            textView.setText(textMessage);
        }
        // Leaves the error state: the refresh button is hidden and the whole panel becomes
        // clickable.
        this.setNetError(false);
    }

    /**
     * Plays the lottie animation of the assets (looping or once) and shows the text with it.
     */
    public void setAnimationWithText(String animation, boolean loop, String textMessage) {
        LottieAnimationView lottieAnimationView = this.getLottieView();
        if (lottieAnimationView != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            lottieAnimationView.setImageAssetsFolder("images/");
            lottieAnimationView.setAnimation(animation);
            // A repeat count of 0 plays the animation once; INFINITE loops it.
            lottieAnimationView.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
            lottieAnimationView.playAnimation();
        }
        if (textView != null) {
            textView.setText(textMessage);
        }
    }
}
