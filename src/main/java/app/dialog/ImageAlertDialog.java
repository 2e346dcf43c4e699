package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * An alert dialog with a header image above its message.
 */
public class ImageAlertDialog extends GeneralDialog {

    public ImageAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ImageView getImageView() {
        return getHeaderImage();
    }

    public static class Builder extends DialogHolder.Dialog2<ImageAlertDialog> {
        public Builder(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        GeneralDialog createDialog(Activity activity, int theme) {
            return new ImageAlertDialog(activity, theme);
        }
    }
}
