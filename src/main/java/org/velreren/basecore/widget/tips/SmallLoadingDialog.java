/*
 * A modal dialog that shows a small progress drawable with a caption, turns it into a success or
 * failure result, and can then close itself. onCreate builds the views and the drawable, and show
 * starts the animation. loadSuccess and loadFail switch the drawable's state and register a
 * listener that updates the caption and schedules the dismiss. mIsAnimating and mHandler are
 * shared across these calls. Because the drawable only exists after onCreate, the result methods
 * do nothing before the first show.
 */
package org.velreren.basecore.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.widget.loadingview.R;

public class SmallLoadingDialog extends Dialog {
    private final String   TAG               = "LoadingDialog";

    private ImageView      mLoadingImage;
    private TextView       mTintView;
    /**
     * Holds a caption given before the views exist; onCreate applies it only if it is non-empty.
     */
    private CharSequence   mLoadingText      = "";
    private boolean        mIsAnimating      = false;
    /**
     * Posts the delayed dismiss to the main looper; dismiss removes everything queued here.
     */
    private Handler        mHandler          = new Handler(Looper.getMainLooper());
    private SmallProgressLoadingDrawable mLoadingDrawable;

    public SmallLoadingDialog(@NonNull Context context) {
        super(context, R.style.SmallLoadingDialog);
    }

    public SmallLoadingDialog(@NonNull Context context, String text) {
        super(context, R.style.SmallLoadingDialog);
        mLoadingText = text;
    }

    @Override
    public void dismiss() {
        // An already hidden dialog returns here, before the drawable is stopped or the handler is
        // cleared.
        if (!isShowing()) {
            return;
        }
        // Exceptions from the window dismiss are swallowed, and the finally block still drops any
        // pending delayed dismiss.
        try {
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
                mIsAnimating = false;
            }

            super.dismiss();
        }catch (Exception e){}
        finally {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isAnimationRunning() {
        return mIsAnimating;
    }

    public void loadFail(@StringRes int text) {
        String tinText = getContext().getString(text);
        loadFail(tinText);
    }

    public void loadFail(CharSequence text) {
        loadFail(text, true);
    }

    /**
     * Nothing happens while mLoadingDrawable is null. The listener sets the caption when the
     * drawable reports stage 1. When it reports finish for state 2, it clears mIsAnimating and, if
     * delayDismiss is true, closes the dialog 800 ms later.
     */
    public void loadFail(final CharSequence text, final boolean delayDismiss) {
        if (mLoadingDrawable != null) {
            // 2: fail state
            mLoadingDrawable.updateLoadingState(2);
            mLoadingDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int loadState, int loadStage, boolean finish) {
                    if (loadStage == 1) {
                        mTintView.setText(text);
                    }
                    if (finish && loadState == 2) {
                        mIsAnimating = false;
                        if (delayDismiss) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 800);
                        }
                    }
                }
            });
        }
    }

    public void loadSuccess(@StringRes int text) {
        String tinText = getContext().getString(text);
        loadSuccess(tinText);
    }

    public void loadSuccess(CharSequence text) {
        loadSuccess(text, true);
    }

    /**
     * Mirrors loadFail with state 1. Because the listener checks loadState == 1, a finish report
     * for any other state neither clears the flag nor closes the dialog.
     */
    public void loadSuccess(final CharSequence text, final boolean delayDismiss) {
        if (mLoadingDrawable != null) {
            // 1: success state
            mLoadingDrawable.updateLoadingState(1);
            mLoadingDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int loadState, int loadStage, boolean finish) {
                    if (loadStage == 1) {
                        mTintView.setText(text);
                    }
                    if (finish && loadState == 1) {
                        mIsAnimating = false;
                        if (delayDismiss) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 800);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.small_loading_delete_dialog,
                null);
        mLoadingImage = contentView.findViewById(R.id.small_loading_dialog_image);
        mTintView = contentView.findViewById(R.id.small_loading_dialog_tint);
        if (!TextUtils.isEmpty(mLoadingText)) {
            mTintView.setText(mLoadingText);
        }

        // Below API 21 the image is drawn in a software layer rather than with hardware
        // acceleration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mLoadingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mLoadingDrawable = new SmallProgressLoadingDrawable();
        mLoadingImage.setImageDrawable(mLoadingDrawable);
        setContentView(contentView);
        // Taps outside the dialog do not close it, so it ends through dismiss or the result
        // methods.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Before onCreate the text is kept and applied when the views are built; afterwards it goes
     * straight to the view.
     */
    public void setMessage(String message) {
        if (mTintView != null) {
            mTintView.setText(message);
        } else {
            mLoadingText = message;
        }
    }

    @Override
    public void show() {
        // The first super.show runs onCreate, so the drawable exists by the check below.
        super.show();
        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
            mIsAnimating = true;
        }
    }

    public void show(CharSequence text) {
        // show() has created mTintView by this point, and the given text replaces any earlier
        // caption.
        show();
        mTintView.setText(text);
    }
}
