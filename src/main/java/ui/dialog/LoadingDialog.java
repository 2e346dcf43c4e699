/*
 * Shows a progress dialog with an animated spinner and a message, then animates it into a success
 * or failure mark and closes it. onCreate, which Android runs during the first show, inflates the
 * layout, tints the spinner from the theme and creates the ProgressLoadingDrawable. show then
 * starts the drawable and dismiss stops it. updateMessage may run before or after onCreate,
 * because the text is kept in message and copied into messageView once that view exists.
 * finishWith hooks the drawable's load listener and uses the main-thread handler to close the
 * dialog after the result animation.
 */
package ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeManager;

import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import org.velreren.speaker.util.ImmersiveUtil;

import passport.settings.ErrorLogger;
import passport.settings.PassportUtils;

import res.IdRes;
import res.LayoutRes;

import ui.helper.PBUIHelper;

public class LoadingDialog extends ProgressDialog {
    TextView messageView;
    View loadingView;
    ProgressLoadingDrawable progressDrawable;
    String message;
    Context context;
    /**
     * Bound to the main looper, so the delayed dismiss in finishWith runs on the UI thread
     * whichever thread created the dialog.
     */
    Handler handler=new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context);
        this.context=context;
    }

    public void updateMessage(final String newMessage) {
        // Empty text is ignored, which is how finishWith keeps the current message when it is
        // passed empty text.
        if (!PassportUtils.isEmpty(newMessage)) {
            this.message = newMessage;
            if (messageView != null) {
                messageView.setText(newMessage);
            }
        }
    }

    /**
     * Turns the spinner into the result (success or failure) and shows text (empty keeps the
     * message) as it starts; 800 ms after the result has been drawn the dialog closes and listener
     * hears (LOAD_SUCCESS, ANIMATE_END, true). Before onCreate there is no spinner, so the dialog
     * just closes and listener is not called.
     */
    public void finishWith(final boolean success, final String text, final ProgressLoadingDrawable.LoadListener listener) {
        if (progressDrawable == null) {
            dismiss();
            return;
        }
        final ProgressLoadingDrawable drawable = progressDrawable;
        drawable.updateLoadingState(success ? ProgressLoadingDrawable.LOAD_SUCCESS : ProgressLoadingDrawable.LOAD_FAILED);
        drawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int type, int state, boolean isFinished) {
                // Callbacks for other load types are ignored, so only the result state set just
                // above drives the text change and the close.
                if (type != ProgressLoadingDrawable.LOAD_SUCCESS && type != ProgressLoadingDrawable.LOAD_FAILED) {
                    return;
                }
                if (state == ANIMATE_START) {
                    updateMessage(text);
                }
                if (isFinished && state == ANIMATE_END) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            // The listener is cleared after closing so that later drawable
                            // callbacks do not run this handler again.
                            drawable.setLoadListener(null);
                            if (listener != null) {
                                listener.onLoad(ProgressLoadingDrawable.LOAD_SUCCESS, ANIMATE_END, true);
                            }
                        }
                    }, 800);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            // If super.dismiss throws, the spinner is not stopped, but the exception is logged and
            // the fields below are still cleared.
            super.dismiss();
            if (this.progressDrawable != null) {
                this.progressDrawable.stop();
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
        this.loadingView = null;
        this.message = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area behind the dialog is not
        // dimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Inflated without a parent; it becomes the content view only at the end, after its
        // children are configured.
        loadingView = View.inflate(context, LayoutRes.loadingRefresh, null);
        PBUIHelper.setBgForLoadingView(loadingView);
        messageView = (TextView) loadingView.findViewById(IdRes.title);
        if (PassportDebugConfig.isLargeTextMode() && messageView != null) {
            // The unit is pixels, which matches the value returned by dpToPx.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PassportUtils.dpToPx(21.0F));
        }
        ImageView progressView = (ImageView) loadingView.findViewById(IdRes.progress);
        progressDrawable  = new ProgressLoadingDrawable();
        // The spinner is painted in the theme's light green tint with a 2 dp stroke converted to
        // pixels.
        int color= PassportUtils.getColorOrZero(ThemeManager.getInstance().getTheme().tintLightGreen);
        progressDrawable.setPaintColor(0, color);
        progressDrawable.setPaintWidth(PassportUtils.dpToPx(2.0F));
        progressView.setImageDrawable(progressDrawable);
        loadingView.setVisibility(View.VISIBLE);
        if (messageView != null) {
            // Copies in any text stored by updateMessage before this view existed.
            messageView.setText(message);
        }
        setContentView(loadingView);
        ImmersiveUtil.makeDialogImmersive(this);
    }

    @Override
    public void show() {
        try {
            super.show();
            // super.show runs onCreate on the first showing, so the drawable created there already
            // exists and is started here.
            if (progressDrawable != null) {
                progressDrawable.start();
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }
}
