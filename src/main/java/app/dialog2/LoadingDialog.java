/*
 * Shows a progress dialog that does not dim the screen behind it, with an animated
 * ProgressLoadingDrawable tinted in the theme's accentGreen colour. It can end the animation in a
 * success or failure state before closing itself. show starts the drawable, and finishWith
 * switches its state and waits for its load callbacks to change the message and schedule the
 * close. dismiss stops the drawable and clears the stored view and message. The Handler on the
 * main looper carries the delayed close.
 */
package app.dialog2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils2;

import app.theme.ThemeManager;
import app.datetime.ColorUtils2;
import io.DensityUtils;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import org.velreren.context.QyContext;
import org.velreren.speaker.base.ViewIds;
import org.velreren.speaker.base.LayoutIds;
import org.velreren.speaker.util.ImmersiveUtil;

/**
 * Progress dialog showing an animated ProgressLoadingDrawable and a message. The views and drawable exist
 * only after onCreate, so anything set earlier is stored and applied there.
 */
public class LoadingDialog extends ProgressDialog {
    View rootView;
    TextView messageView;
    ProgressLoadingDrawable progressDrawable;
    Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    String message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Before onCreate there is no drawable, so the dialog just closes. Otherwise success passes
     * state 1 and failure passes state 2, and a new listener replaces any earlier one. At step 1 a
     * non-empty text becomes the message, and once step 2 reports completed the dialog closes 800
     * ms later. Only when a caller listener was given is it then called with the fixed arguments
     * 1, 2, true, and the drawable's listener cleared.
     */
    public void finishWith(final boolean success, final String text, final ProgressLoadingDrawable.LoadListener listener) {
        if (progressDrawable == null) {
            dismiss();
            return;
        }

        if (success) {
            progressDrawable.updateLoadingState(1);
        } else {
            progressDrawable.updateLoadingState(2);
        }
        progressDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int status, int step, boolean completed) {
                // Callbacks for any status other than 1 or 2 are ignored.
                if (status != 1 && status != 2) {
                    return;
                }

                if (step == 1) {
                    if (!StringUtils2.isEmpty(text)) {
                        setMessage(text);
                    }
                }

                if (completed && step == 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (listener != null) {
                                listener.onLoad(1, 2, true);
                                progressDrawable.setLoadListener(null);
                            }
                        }
                    }, 800);
                }
            }
        });
    }

    /**
     * Overload taking a String. After dismiss it still reaches messageView, because dismiss clears
     * only the stored string and rootView.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /** The text shown under the loading animation: the dialog's message. */
    public void setLoadingText(String text) {
        setMessage(text);
    }

    @Override
    public void dismiss() {
        // stop runs only if super.dismiss did not throw; the view and message are cleared either
        // way.
        try {
            super.dismiss();
            if (progressDrawable != null) {
                progressDrawable.stop();
            }
        } catch (Exception ex) {
        }
        rootView = null;
        message = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the dim, so the content behind the loader stays fully visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        rootView = View.inflate(context, LayoutIds.loadingDialog, null);
        messageView = rootView.findViewById(ViewIds.loadingMessage);
        ImageView wrapper = (ImageView) rootView.findViewById(ViewIds.loadingImage);

        progressDrawable = new ProgressLoadingDrawable();
        int color = ColorUtils2.toColor(ThemeManager.getInstance().getTheme().accentGreen);
        progressDrawable.setPaintColor(0, color);
        // The stroke width is 4 dp converted to pixels using the application context.
        progressDrawable.setPaintWidth(DensityUtils.dpToPx(QyContext.getAppContext(), 4.0F));
        wrapper.setImageDrawable(progressDrawable);

        rootView.setVisibility(View.VISIBLE);
        // Applies a message that was set before creation; the view exists only from this point on.
        messageView.setText(message);
        setContentView(rootView);

        ImmersiveUtil.makeDialogImmersive(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void show() {
        try {
            // On the first call, super.show runs onCreate, so the drawable exists by the time
            // start is reached. Any exception is swallowed, and the animation then does not start.
            super.show();
            if (progressDrawable != null) {
                progressDrawable.start();
            }
        } catch (Exception ex) {
        }

    }
}
