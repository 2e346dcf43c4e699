package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A dialog with negative, neutral and positive buttons.
 */
public class ThreeButtonDialog extends GeneralDialog {

    public ThreeButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ThreeButtonDialogBuilder extends DialogHolder.Dialog2<ThreeButtonDialog> {
        public ThreeButtonDialogBuilder(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        GeneralDialog createDialog(Activity activity, int theme) {
            return new ThreeButtonDialog(activity, theme);
        }
    }
}
