package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The plain alert dialog: a message with a confirm button, or the general title, message and
 * buttons.
 */
public class CommonDialog extends GeneralDialog {

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends DialogHolder.Dialog2<CommonDialog> {
        public Builder(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        GeneralDialog createDialog(Activity activity, int theme) {
            return new CommonDialog(activity, theme);
        }
    }

    /**
     * The alert form, a message with a confirm button.
     */
    public static class AlertDialogBuilder extends Builder {
        public AlertDialogBuilder(@NonNull Activity activity) {
            super(activity);
        }
    }
}
