package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The two-button confirm dialog.
 */
public class DialogFactory extends GeneralDialog {

    public DialogFactory(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ConfirmDialogBuilder extends DialogHolder.Dialog2<DialogFactory> {
        public ConfirmDialogBuilder(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        GeneralDialog createDialog(Activity activity, int theme) {
            return new DialogFactory(activity, theme);
        }
    }
}
