/*
 * Provides the slide-in and slide-out motion for bottom pop-up views. A subclass passes its
 * content view and a backdrop mask view, and these methods move the content vertically by its own
 * height and change the mask's background. The constructors only forward to LinearLayout, so a
 * subclass can do its own setup after calling super.
 */
package com.iqiyi.pay.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.R;

public class BasePopDialog extends LinearLayout {

    public BasePopDialog(Context context) {
        super(context);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePopDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void startDismissAnimation(View mask_layout, View rootView) {
        // Y goes from 0 to 1 of the view's own height and X stays fixed, so the content slides
        // down out of place over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                       Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                       1);
        translateAnimation.setDuration(500);
        if (rootView != null) {
            rootView.startAnimation(translateAnimation);
        }
        if (mask_layout != null) {
            // The mask is cleared at once rather than faded, so the backdrop disappears while the
            // content is still sliding.
            mask_layout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public void startShowAnimation(final View mask_layout, View rootView) {
        // This is the dismiss move in reverse: Y starts one own height below and ends at 0, so the
        // content rises into place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                       Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                       0);
        translateAnimation.setDuration(500);
        if (rootView != null) {
            rootView.startAnimation(translateAnimation);
        }
        if (mask_layout != null) {
            // The 500 ms delay matches the slide duration, so the backdrop colour and its 500 ms
            // fade-in begin only after the content has finished rising.
            mask_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mask_layout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    mask_layout.startAnimation(alphaAnimation);
                }
            }, 500);
        }
    }

}
