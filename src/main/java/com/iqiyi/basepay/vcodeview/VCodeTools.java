/*
 * Loads a captcha image from a URL into captchaView while spinning refreshView and blocking clicks
 * on all three views. When the load ends, it restores clicks and shows either the image or
 * errorView. getVcode drives the sequence with refreshAnim and setClickable as helpers, and both
 * load callbacks finish with the same animation and click reset.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.toast.PayToast;

public class VCodeTools {

    private VCodeTools() {
    }

    /**
     * All views must be non-null and belong to context; the loader callback touches them again
     * after this method has returned.
     */
    public static void getVcode(final Context context, final ImageView refreshView, final ImageView captchaView, final TextView errorView, String url) {

        // 按钮动画开启
        refreshAnim(context, refreshView, captchaView, errorView);

        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // Both callbacks first stop the spin and re-enable clicks, so the user can tap to
                // retry whatever the outcome.
                refreshView.clearAnimation();

                setClickable(true, refreshView, captchaView, errorView);

                // A success response without a bitmap is handled like a failure: a toast, the
                // error text shown and the captcha hidden.
                if (bitmap == null) {
                    PayToast.showCustomToast(context, context.getString(R.string.p_pay_sms_getcode_error));
                    errorView.setVisibility(View.VISIBLE);
                    captchaView.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.GONE);
                    captchaView.setVisibility(View.VISIBLE);
                    captchaView.setImageBitmap(bitmap);
                }

            }

            @Override
            public void onErrorResponse(int code) {
                PayToast.showCustomToast(context, context.getString(R.string.p_pay_sms_getcode_error));
                refreshView.clearAnimation();
                setClickable(true, refreshView, captchaView, errorView);
                errorView.setVisibility(View.VISIBLE);
                captchaView.setVisibility(View.GONE);
            }
        }, true);
    }


    private static void refreshAnim(Context context, ImageView refreshView, ImageView captchaView, TextView errorView) {

        //初始化并设置动画
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.vcode_refresh_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        refreshView.setAnimation(anim);
        refreshView.startAnimation(anim);


        // Disabling clicks during the load keeps a second tap from starting another request until
        // a callback re-enables them.
        setClickable(false, refreshView, captchaView, errorView);
    }


    /**
     * Applies one clickable state to all three views together, so they never disagree.
     */
    private static void setClickable(boolean isClickable, ImageView refreshView, ImageView captchaView, TextView errorView) {

        refreshView.setClickable(isClickable);
        captchaView.setClickable(isClickable);
        errorView.setClickable(isClickable);
    }
}
