package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorInt;

/**
 * A confirmation with a message and a negative and a positive button, on the app's CustomDialog;
 * it can be sized as a share of the screen width and shown without a title.
 */
public class ConfirmDialog {

    public static class Builder {
        private final Activity activity;
        private final CustomDialog.Builder builder;
        private boolean cancelable = true;
        private float widthRatio;
        private boolean titleVisible = true;

        public Builder(Activity activity) {
            this.activity = activity;
            this.builder = new CustomDialog.Builder(activity);
        }

        /** Whether back and a touch outside close it. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            builder.setDismissOutside(cancelable);
            return this;
        }

        /** Its width as a share of the screen width; 0 or less keeps the layout's width. */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setNegativeButtonTextColor(@ColorInt int color) {
            builder.setNegativeButtonTxtColor(color);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButtonTextColor(@ColorInt int color) {
            builder.setPositiveButtonTxtColor(color);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public CustomDialog show() {
            if (!titleVisible) {
                builder.setTitle((String) null);
            }
            CustomDialog dialog = builder.create();
            dialog.setCancelable(cancelable);
            dialog.show();
            Window window = dialog.getWindow();
            if (widthRatio > 0 && window != null) {
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthRatio);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
