/*
 * Shows toasts and a custom dialog for the player by forwarding to one IWidget kept in a static
 * field. Every call silently does nothing until setWidget supplies a widget. setWidget ignores
 * null, so an installed widget stays in place.
 */
package app.player.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;

public class WidgetBridge {

    private static IWidget widget;

    /**
     * The text is typed Object and is passed unchanged, together with gravity and offsets, to the
     * widget's six-argument defaultToast.
     */
    public static void showToast(Context context, Object text, int duration, int gravity, int xOffset, int yOffset) {
        if (widget == null) {
            return;
        }
        widget.defaultToast(context, text, duration, gravity, xOffset, yOffset);
    }

    public static void showShortToast(Context context, String text) {
        if (widget == null) {
            return;
        }
        // Uses a fixed duration argument of 0, while showToastWithDuration lets the caller choose
        // it.
        widget.defaultToast(context, text, 0);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        if (widget == null) {
            return;
        }
        widget.defaultToast(context, text, duration);
    }

    public static void setWidget(IWidget iWidget) {
        if (iWidget != null) {
            widget = iWidget;
        }
    }

    public static void showCustomDialog(
            Activity activity,
            String title,
            String message,
            String okText,
            DialogInterface.OnClickListener confirmListener,
            DialogInterface.OnClickListener cancelListener
    ) {
        if (widget == null) {
            return;
        }
        // Both listeners are handed to the widget as given, including null ones.
        widget.showCustomDialog(
                activity, title, message,
                okText, confirmListener, cancelListener
        );
    }
}
