/*
 * A modal loading dialog that shows a ProgressLoadingDrawable spinner above a text line. The
 * drawable and text view exist only after onCreate, which Dialog runs on the first show. show
 * starts the drawable and dismiss stops it. loadSuccess and loadFail switch the drawable to state
 * 1 or 2 and register a listener that swaps in the text and can post an auto-dismiss. That
 * auto-dismiss runs 800 ms later on a main-thread handler, and dismiss cancels any that is still
 * pending.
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

public class LoadingDialog extends Dialog {

    private final String TAG                     = "LoadingDialog";

    private ImageView               mLoadingImage;
    private ProgressLoadingDrawable mLoadingDrawable;
    private TextView                mTintView;

    /**
     * This holds the message until the text view exists; onCreate copies it over only when it is
     * non-empty, otherwise the layout's own text stays.
     */
    private CharSequence            mLoadingText = "";

    /**
     * show sets this, and dismiss or a finished success or failure listener clears it.
     */
    private boolean                 mIsAnimating = false;
    
    /**
     * This is bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private Handler                 mHandler     = new Handler(Looper.getMainLooper());

    public void dismiss() {
        // Returning here also skips the finally block, so callbacks are not cleared when the
        // dialog is already hidden.
        if (!isShowing()) {
            return;
        }

        // Any exception from stopping or dismissing is swallowed so the cleanup in finally still
        // runs.
        try {
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
                mIsAnimating = false;
            }

            super.dismiss();
        } catch (Exception se) {
        } finally {
            // Clearing every callback cancels a pending 800 ms auto-dismiss, so it cannot fire
            // after this call.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View dialogView = layoutInflater.inflate(R.layout.tips_loading_dialog, null);

        mLoadingImage = (ImageView)dialogView.findViewById(R.id.loading_dialog_image);
        mTintView = (TextView)dialogView.findViewById(R.id.loading_dialog_tint);
        if (!TextUtils.isEmpty(mLoadingText)) {
            mTintView.setText(mLoadingText);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mLoadingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Because the drawable is created here, show, loadSuccess and loadFail called before the
        // first show find it null and skip the animation.
        mLoadingDrawable = new ProgressLoadingDrawable();
        mLoadingImage.setImageDrawable(mLoadingDrawable);

        setContentView(dialogView);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.TipsLoadingDialog);
    }

    public LoadingDialog(@NonNull Context context, String status) {
        this(context);
        mLoadingText = status;
    }

    public void show() {
        // super.show comes first because it triggers onCreate on the first call, which creates the
        // drawable before start.
        super.show();

        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
            mIsAnimating = true;
        }
    }

    public void show(CharSequence text) {
        show();

        // The text view is non-null here because show has already run onCreate.
        mTintView.setText(text);
    }

    public boolean isAnimationRunning() {
        return mIsAnimating;
    }

    /**
     * Before onCreate the text is stored in mLoadingText and applied once the view is inflated.
     */
    public void setMessage(String text) {
        if (mTintView != null) {
            mTintView.setText(text);
        } else {
            mLoadingText = text;
        }
    }

    public void loadSuccess(@StringRes int stringId) {
        loadSuccess(getContext().getString(stringId));
    }

    public void loadSuccess(CharSequence text) {
        loadSuccess(text, true);
    }

    /**
     * The call does nothing until the dialog has been shown once. A later call to loadSuccess or
     * loadFail replaces this listener.
     */
    public void loadSuccess(final CharSequence text, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            // state 1: success
            mLoadingDrawable.updateLoadingState(1);

            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {

                @Override
                public void onLoad(int currentState, int currentStage, boolean done) {
                    // The new text appears only when the drawable reports stage 1, not when this
                    // method is called.
                    if (currentStage == 1) {
                        mTintView.setText(text);
                    }

                    // The state check ignores completion callbacks for any state other than
                    // success.
                    if (done && currentState == 1) {
                        mIsAnimating = false;
                        if (autoDismiss) {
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

    public void loadFail(@StringRes int stringId) {
        loadFail(getContext().getString(stringId));
    }

    public void loadFail(CharSequence text) {
        loadFail(text, true);
    }

    /**
     * This mirrors loadSuccess with state 2. For example, loadFail("Error") shows "Error" at stage
     * 1 and, once done, dismisses 800 ms later.
     */
    public void loadFail(final CharSequence text, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            // state 2: failure
            mLoadingDrawable.updateLoadingState(2);

            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {

                @Override
                public void onLoad(int currentState, int currentStage, boolean done) {
                    if (currentStage == 1) {
                        mTintView.setText(text);
                    }

                    if (done && currentState == 2) {
                        mIsAnimating = false;
                        if (autoDismiss) {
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
}
