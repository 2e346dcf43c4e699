/*
 * Replaces the standard ProgressDialog content in onCreate with one of two layouts, chosen by
 * isLoginStyle. setIsLoginStyle therefore has to be called before the dialog is first shown,
 * because the choice is made when the dialog is created. Text can be set at any time: it is stored
 * and pushed into the message view once that view exists. In the login style a
 * ProgressLoadingDrawable spins; show starts it, and dismiss(boolean, ...) lets it play a success
 * or failure state before the dialog closes.
 */
package com.velreren.video.speaker.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.PsdkUIController;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.PB;
import com.velreren.video.speaker.R;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class LoadingProgressDialog extends ProgressDialog {

    private static final String TAG = "LoadingProgressDialog--> ";
    String displayedText;
    Context context;
    View loadingView;
    TextView mMessageView;
    /**
     * The handler is bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    ProgressLoadingDrawable mLoadingDrawable;

    private boolean isLoginStyle;
    public LoadingProgressDialog(Context context) {
        super(context);
        this.context = context;

    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Any exception from dismissing the window or stopping the drawable is logged, not thrown. The
     * stored view, text and style flag are cleared either way.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
            }
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }

        loadingView = null;
        displayedText = null;
        isLoginStyle = false;
    }
    /**
     * With no drawable (the plain style, or before onCreate), this closes at once. Otherwise the
     * drawable gets state 1 for success or 2 for failure, and this listener drives the rest.
     */
    public void dismiss(boolean isPostSuccess, final String message, final ProgressLoadingDrawable.LoadListener listener) {
        if (mLoadingDrawable == null) {
            dismiss();
        } else {
            mLoadingDrawable.updateLoadingState(isPostSuccess ? 1 : 2);
            //监听 进度
            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int progress, boolean finish) {
                    // When progress reaches 1, a non-empty message replaces the text. When the
                    // animation reports finish at progress 2, the dialog closes 800 ms later and
                    // the caller's listener gets onLoad(1, 2, true), whichever outcome was passed
                    // in.
                    if (state == 1 || state == 2) {
                        if (progress == 1 && !PsdkUtils.isEmpty(message)) {
                            setDisplayedText(message);
                        }
                        if (finish && progress == 2) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    if (listener != null) {
                                        listener.onLoad(1, 2, true);
                                        mLoadingDrawable.setLoadListener(null);
                                    }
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
        if (isLoginStyle) {
            // Both layouts clear the dim flag, so the screen behind the dialog is not darkened.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog, null);
            mMessageView = (TextView) loadingView.findViewById(R.id.phone_custom_toast_text);
            ImageView circleImage = (ImageView) loadingView.findViewById(R.id.phone_custom_toast_img);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                circleImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            mLoadingDrawable = new ProgressLoadingDrawable();
            // The circle color comes from the UI bean, but a non-zero value from PB.uiconfig()
            // overrides it; zero there counts as unset.
            int color = PsdkUtils.parseColor(PsdkUIController.getInstance().getUIBean().loadingCircleColor);
            if (PB.uiconfig().getLoadingCircleColor() != 0) {
                color = PB.uiconfig().getLoadingCircleColor();
            }
            mLoadingDrawable.setPaintColor(0, color);
            // The stroke width is 4 dp, converted to pixels for the device.
            mLoadingDrawable.setPaintWidth(PsdkUtils.dip2px(4.0F));
            circleImage.setImageDrawable(mLoadingDrawable);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingView = View.inflate(context, R.layout.psdk_passport_lab_footer, null);
            mMessageView = (TextView) loadingView.findViewById(R.id.textView1);
        }
        loadingView.setVisibility(View.VISIBLE);

        // Shows any text that was set before the dialog was created.
        mMessageView.setText(displayedText);
        setContentView(loadingView);
    }

    public void setDisplayedText(String text) {
        displayedText = text;
        if (mMessageView != null) {
            mMessageView.setText(displayedText);
        }
    }

    public void setIsLoginStyle(boolean isLogin) {
        isLoginStyle = isLogin;
    }

    /**
     * The drawable is started only after the window is shown; failures are logged and swallowed,
     * as in dismiss.
     */
    @Override
    public void show() {
        try {
            super.show();
            if (mLoadingDrawable != null) {
                mLoadingDrawable.start();
            }
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
    }
}
