/*
 * A centred tip dialog with an optional title, message and up to two buttons, configured through
 * the nested Builder and created by Builder.build. The constructor only copies the builder's
 * values; views are inflated and filled in onCreate, so nothing appears until show is called.
 * Empty strings hide their views. Button clicks close the dialog depending on whether a listener
 * was given and on the dismissOnClick flag, and show resizes the window relative to the screen on
 * every call.
 */
package app.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.speaker.base.LayoutIds;
import org.velreren.speaker.base.StyleIds;
import org.velreren.speaker.base.ViewIds;
import org.velreren.speaker.util.ScreenUtils2;

public class TipDialog extends Dialog {
    TextView titleView,
            messageView,
            positiveButton,
            negativeButton;
    View divider;

    String title, message, positiveText, negativeText;
    /**
     * Kept for isForActivity, which lets callers tell which Activity a dialog was built for.
     */
    Activity activity;

    /**
     * When true the message is left-aligned; otherwise it is centred.
     */
    boolean alignLeft = false;
    /**
     * Applies only to buttons that have a listener; a button without one always dismisses the
     * dialog.
     */
    boolean dismissOnClick = false;
    private boolean cancelable = false;

    View.OnClickListener
            positiveListener,
            negativeListener;

    public TipDialog(Activity context, Builder builder) {
        super(context, StyleIds.tipDialogTheme);
        activity = context;
        title = builder.title;
        message = builder.message;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        alignLeft = builder.alignLeft;
        dismissOnClick = builder.dismissOnClick;
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;

        cancelable = builder.cancelable;
        if (cancelable) {
            this.setCancelable(false);
        }
    }

    /**
     * Must run after findViews, since every view field touched here is null until then.
     */
    private void updateContent() {
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (StringUtils2.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            if (alignLeft) {
                messageView.setGravity(Gravity.LEFT);
            } else {
                messageView.setGravity(Gravity.CENTER);
            }
            messageView.setText(message);
        }
        if (StringUtils2.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            if (positiveListener != null) {
                // The caller's listener runs first, and the dialog stays open afterwards unless
                // dismissOnClick is set.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(v);
                        if (dismissOnClick) {
                            dismiss();
                        }
                    }
                });
            } else {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
        if (StringUtils2.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            if (negativeListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(v);
                        if (dismissOnClick) {
                            dismiss();
                        }
                    }
                });
            } else {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
        // The divider is only kept when both buttons are shown.
        if (!StringUtils2.isEmpty(positiveText) && !StringUtils2.isEmpty(negativeText)) {
            return;
        }
        divider.setVisibility(View.GONE);

    }

    private void setLayout() {
        setContentView(LayoutIds.tipDialog);
    }

    /**
     * The layout is set before the ids are looked up, because findViewById searches the content
     * view set here.
     */
    protected void findViews() {
        setLayout();
        titleView = (TextView) findViewById(ViewIds.title);
        messageView = (TextView) findViewById(ViewIds.message);
        positiveButton = (TextView) findViewById(ViewIds.positiveButton);
        negativeButton = (TextView) findViewById(ViewIds.negativeButton);
        divider = findViewById(ViewIds.divider);

    }

    public boolean isForActivity(Activity activity) {
        // Compares by identity, not by equals.
        return this.activity == activity;
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, and any exception from the
        // platform dismiss is printed rather than rethrown.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window never close the dialog, whatever the builder was given.
        this.setCanceledOnTouchOutside(false);
        findViews();
        updateContent();
    }

    @Override
    public void show() {
        // The guard avoids a second super.show, so callers can call show again just to reapply the
        // window size.
        if (!isShowing()) {
            super.show();
        }
        final Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Size is a share of the screen; on a 1920 by 1080 screen the dialog is 960 wide and 648
        // high.
        lp.width = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.5);
        lp.height = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.6);
        // Clearing the decor padding lets the content fill the computed size.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);

    }


    /**
     * Collects the dialog's settings; every field starts null or false until its setter is called,
     * and each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        String title, message, positiveText, negativeText;
        View.OnClickListener positiveListener, negativeListener;

        boolean dismissOnClick = false;
        boolean alignLeft = false;

        private boolean cancelable = false;

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public TipDialog build(Activity context) {
            return new TipDialog(context, this);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Stores the flag that the dialog constructor reads as cancelable.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
