/*
 * A subscribe button that inflates a layout containing a clickable area, a label and an image, and
 * switches between an unsubscribed look and a subscribed look. Taps on the inner button go to the
 * listener set through setOnClickListener, with this widget as the source, and a tap made while
 * the button is not selected is remembered as pending. The caller then reports the result through
 * setSubscribeState. If a tap is pending and the button has a width, the subscribed look arrives
 * through a timed sequence of toast, text fade and Lottie animation; otherwise it is applied at
 * once.
 */
package org.velreren.basecore.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

/**
 * 
 * 电影订阅按钮
 */
public class FilmSubscribeButton extends RelativeLayout implements View.OnClickListener {

    /**
     * These views are looked up in init from whichever layout inflated. Most methods use button
     * and textView without a null check, so they depend on init having found them.
     */
    private TextView textView;
    private View button;
    private ImageView imageView;

    /**
     * The label texts default to string resources. Calling a setter changes only what the next
     * setSubscribeState or animation step shows.
     */
    private String normalText;

    private String selectedText;

    /**
     * A null or empty value suppresses the toast in showSubscribedFeedback.
     */
    private String toastText;

    /**
     * Records the button width on each subscribed call. Here it is only tested for being above
     * zero, which shows the button has been laid out.
     */
    private int width;

    private OnClickListener clickListener;

    /**
     * Set by onClick when the button is not selected, and consumed by setSubscribeState(true) to
     * choose the animated path.
     */
    private boolean clickPending;
    public FilmSubscribeButton(Context context) {
        super(context);
        init();
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The 300 ms fade matches the 300 ms delay in showSubscribedFeedback, so the button hides only
     * after its text has faded.
     */
    private void fadeOutText() {
        ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f).setDuration(300).start();
    }

    private void fadeInText() {
        ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f).setDuration(300).start();
    }

    /**
     * Disabling the button blocks repeat taps until playDoneAnimation enables it again at the end
     * of the sequence.
     */
    private void showSubscribedFeedback() {
        if (!TextUtils.isEmpty(toastText)) {
            ToastUtils.defaultToast(getContext(), toastText);
        }

        fadeOutText();
        button.setEnabled(false);
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.setVisibility(View.GONE);
                playDoneAnimation();

            }
        }, 300);
    }

    /**
     * Both delays count from the start of playback. At 1230 ms the label returns in green on a
     * transparent button, and at 2300 ms the image hides, the green background is set and the
     * button is enabled and selected. Without Lottie, the final state is applied at once and the
     * text color and background stay as they were.
     */
    private void playDoneAnimation() {
        if (imageView instanceof LottieAnimationView) {
            imageView.setVisibility(View.VISIBLE);
            try {
                ((LottieAnimationView) imageView).playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTextColor(0xff23d41e);
                    textView.setText(selectedText);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setVisibility(View.VISIBLE);
                    fadeInText();
                }
            }, 1230);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                    setBackgroud(R.drawable.bg_film_btn_green);
                    button.setEnabled(true);
                    button.setSelected(true);
                }
            }, 2300);
        } else {
            button.setEnabled(true);
            button.setSelected(true);
            textView.setText(selectedText);
            button.setVisibility(View.VISIBLE);
            fadeInText();
        }

    }

    /**
     * init runs inside the constructors while these fields are still null, so the resource
     * defaults are always loaded here.
     */
    private void init() {

        if (normalText == null) {
            normalText = getContext().getString(R.string.subscribe_txt_normal);
        }

        if (selectedText == null) {
            selectedText = getContext().getString(R.string.subscribe_txt_done);
        }

        if (toastText == null) {
            toastText = getContext().getString(R.string.subscirbe_txt_toast);
        }

        // If any step of the primary layout setup throws, including the cast of img_c, the
        // fallback layout is inflated instead and no Lottie asset is set.
        try {
            View root = inflate(getContext(), R.layout.layout_button_film_subscribe, null);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(root, lp);

            imageView = (ImageView) root.findViewById(R.id.img_c);
            // The asset is loaded only for a LottieAnimationView. For any other ImageView,
            // playDoneAnimation takes its plain branch.
            if (imageView instanceof LottieAnimationView) {
                ((LottieAnimationView) imageView).setAnimation("sub.json");
            }
            imageView.setVisibility(View.GONE);
            textView = (TextView) root.findViewById(R.id.txt);
            button = root.findViewById(R.id.btn_click);
            button.setOnClickListener(this);
            // The button stays disabled until the first setSubscribeState call enables it.
            button.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();

            View root = inflate(getContext(), R.layout.layout_button_subscribe_1, null);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(root, lp);

            imageView = (ImageView) root.findViewById(R.id.img_c);
            imageView.setVisibility(View.GONE);
            textView = (TextView) root.findViewById(R.id.txt);
            button = root.findViewById(R.id.btn_click);
            button.setOnClickListener(this);
            button.setEnabled(false);
        }
    }

    public TextView getTxt() {
        return textView;
    }

    @Override
    public void onClick(View v) {
        if (!button.isSelected()) {
            clickPending = true;
        }
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Changes the inner button's background, not this layout's. It does nothing before init has
     * found the button.
     */
    public void setBackgroud(int resId) {
        if (button != null) {
            button.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    /**
     * Example: the user taps the unsubscribed button, so clickPending becomes true, and the caller
     * then passes true; if the width is 120 the feedback animation plays. If the width is 0, the
     * static green style is applied and clickPending stays true.
     */
    public void setSubscribeState(boolean issubscribed) {
        button.setEnabled(true);
        if (issubscribed) {
            width = button.getWidth();
            if (clickPending && width > 0) {
                clickPending = false;
                showSubscribedFeedback();
            } else {
                button.setSelected(true);
                textView.setText(selectedText);
                // Alpha is reset because an earlier fade may have left the label at 0.
                textView.setAlpha(1);
                setTextColor(0xff23d41e);
                setBackgroud(R.drawable.bg_film_btn_green);
            }

        } else {
            button.setSelected(false);
            setBackgroud(R.drawable.round_rect_green);
            setTextColor(0xffffffff);
            textView.setText(normalText);
            textView.setAlpha(1);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setToastText(String toast){
        this.toastText = toast;
    }
}
