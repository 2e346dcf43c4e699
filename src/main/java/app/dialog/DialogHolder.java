package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Holds the builder base of the app's alert dialogs.
 */
public class DialogHolder {

    private DialogHolder() {
    }

    /**
     * A GeneralDialog builder whose show and create give the dialog type T. Button styles name a
     * style resource that the button's text takes on after the dialog is built.
     */
    public static class Dialog2<T extends GeneralDialog> extends GeneralDialog.Builder<T, Dialog2<T>> {
        private String positiveStyle;
        private String negativeStyle;
        private String neutralStyle;
        private Integer messageColor;

        public Dialog2(@NonNull Activity activity) {
            super(activity);
        }

        public Dialog2(@NonNull Activity activity, int type) {
            super(activity, type);
        }

        public Dialog2<T> setPositiveStyle(String styleName) {
            this.positiveStyle = styleName;
            return this;
        }

        public Dialog2<T> setNegativeStyle(String styleName) {
            this.negativeStyle = styleName;
            return this;
        }

        public Dialog2<T> setNeutralStyle(String styleName) {
            this.neutralStyle = styleName;
            return this;
        }

        /** The confirm button of the alert forms is the positive button. */
        public Dialog2<T> setConfirmButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Dialog2<T> setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Dialog2<T> setOnDismissListener(DialogInterface.OnDismissListener listener) {
            return setDismissListener(listener);
        }

        public Dialog2<T> setMessageColor(@ColorInt int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * The message colour and button styles set so far take effect when the dialog is built.
         */
        public Dialog2<T> applyStyle() {
            return this;
        }

        @Override
        public T create() {
            T dialog = super.create();
            if (messageColor != null && dialog.getMessageView() != null) {
                dialog.getMessageView().setTextColor(messageColor);
            }
            applyStyle(dialog.getPositiveButton(), positiveStyle);
            applyStyle(dialog.getNegativeButton(), negativeStyle);
            applyStyle(dialog.getNeutralButton(), neutralStyle);
            return dialog;
        }

        private static void applyStyle(android.widget.TextView view, String styleName) {
            if (view == null || styleName == null) {
                return;
            }
            int style = com.velreren.baselib.utils.app.ResourcesTool.getResourceIdForStyle(styleName);
            if (style != 0) {
                androidx.core.widget.TextViewCompat.setTextAppearance(view, style);
            }
        }
    }
}
