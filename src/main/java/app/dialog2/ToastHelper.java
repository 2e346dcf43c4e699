/*
 * Shows short messages as toasts built from a custom layout centered on screen. The show methods
 * turn resource IDs and CharSequences into a String and pass it to showCustomToast, which inflates
 * the layout, stretches it to the display width and shows it. makeToast builds the same toast
 * without the width setting and returns it unshown. Every entry point returns quietly on a null
 * context.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.speaker.base.ViewIds;
import org.velreren.speaker.base.LayoutIds;

public class ToastHelper {
    /**
     * Returns null for a null context. Inflating against the application context keeps the
     * caller's Activity out of the toast's view. The caller must call show.
     */
    public static Toast makeToast(Context context, String text, int duration) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        Toast toast = ToastUtils.newToast(context);
        View view = LayoutInflater.from(context).inflate(LayoutIds.customToast, null);
        TextView textView = view.findViewById(ViewIds.toastText);
        textView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Uses Toast.LENGTH_LONG as the duration.
     */
    public static void showResToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showCharSequenceToast(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    public static void showResToastFor(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        showCharSequenceToast(context, context.getText(resId), duration);
    }

    /**
     * text must be non-null, because toString is called on it.
     */
    public static void showCharSequenceToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        showCustomToast(context, text.toString(), duration);
    }

    /** The same as showTextToast. */
    public static void showToast(Context context, String text) {
        showTextToast(context, text);
    }

    public static void showTextToast(Context context, String text) {
        if (context == null) {
            return;
        }
        // Uses Toast.LENGTH_LONG as the duration.
        showCustomToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showCustomToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        Toast toast = ToastUtils.newToast(context);
        View view = LayoutInflater.from(context).inflate(LayoutIds.customToast, null);
        TextView textView = view.findViewById(ViewIds.toastText);
        textView.setText(text);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The view gets the display width in pixels and a wrap-content height, so the text row
        // spans the screen.
        int width = windowManager.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
