package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A confirm dialog with a positive and a negative button.
 */
public class ConfirmDialog extends GeneralDialog {

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ConfirmDialogBuilder extends DialogHolder.Dialog2<ConfirmDialog> {
        public ConfirmDialogBuilder(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        GeneralDialog createDialog(Activity activity, int theme) {
            return new ConfirmDialog(activity, theme);
        }
    }
}
