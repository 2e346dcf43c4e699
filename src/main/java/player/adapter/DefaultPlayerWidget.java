/*
 * Adapts the player SDK's widget hooks to the app's own toast and dialog helpers. Both toast
 * overloads pass their arguments straight to ToastUtils, while showCustomDialog chooses a dialog
 * builder based on which button labels are non-empty and then shows the result. The class keeps no
 * state, so each method can be called on its own and in any order.
 */
package player.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import app.dialog.CommonDialog;
import app.dialog.DialogFactory;
import app.dialog.DialogHolder;

import org.velreren.basecore.widget.ToastUtils;

public class DefaultPlayerWidget implements IWidget {

    @Override
    public void defaultToast(Context context, String s, int duration) {
        ToastUtils.defaultToast(context, s, duration);
    }

    @Override
    public void showCustomDialog(Activity activity, String title,
                                 String leftBtName, String rightBtName,
                                 DialogInterface.OnClickListener leftBtListener,
                                 DialogInterface.OnClickListener rightBtListener) {
        // Stays null when both labels are empty, and the null check at the end then skips showing
        // anything.
        Dialog dialog = null;

        // With both labels present, this builds a two-button confirm dialog. The left label and
        // listener go on the positive button and the right ones on the negative button. The
        // builder chain is cast to DialogHolder.Dialog2 to reach create().
        if (!TextUtils.isEmpty(leftBtName) && !TextUtils.isEmpty(rightBtName)) {
            dialog = ((DialogHolder.Dialog2) new DialogFactory.ConfirmDialogBuilder(activity)
                    .setTitle(title)
                    .setPositiveButton(leftBtName, leftBtListener)
                    .setNegativeButton(rightBtName, rightBtListener))
                    .create();
        } else if (!TextUtils.isEmpty(leftBtName)) {
            // With only the left label set, this builds a single-button alert that carries the
            // left label and listener.
            dialog = ((DialogHolder.Dialog2) new CommonDialog.AlertDialogBuilder(activity)
                    .setTitle(title)
                    .setPositiveButton(leftBtName, leftBtListener))
                    .create();
        } else if (!TextUtils.isEmpty(rightBtName)) {
            // With only the right label set, the right label and listener still go on the positive
            // button, because this alert has only that one button.
            dialog = ((DialogHolder.Dialog2) new CommonDialog.AlertDialogBuilder(activity)
                    .setTitle(title)
                    .setPositiveButton(rightBtName, rightBtListener))
                    .create();
        }

        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void defaultToast(Context context, Object text, int duration, int gravity, int xOffset, int yOffset) {
        // Gravity and both offsets are forwarded unchanged, and the text goes through as an Object
        // rather than a String.
        ToastUtils.defaultToast(context, text, duration, gravity, xOffset, yOffset);
    }
}
