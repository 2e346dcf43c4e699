/*
 * Builds and shows a modal dialog from the host's "dialog_simple" layout, with resources resolved
 * through the plugin resource tool. Title, message and the two buttons get their texts, and parts
 * whose text is empty are hidden along with their dividers. Button clicks report the dialog, the
 * clicked view and a DialogButtonType to the listener, then dismiss the dialog. The nested enum
 * and interfaces are the types this callback uses.
 */
package com.velreren.card.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CardDialogTool {

    public static void showDialog(final Context context, final String title, final String content, final String cancelButton, final String okButton, final IDialogButtonClickListener listener) {
        // Non-Activity contexts get no dialog; a Dialog needs an activity window to show in.
        if (!(context instanceof Activity)) {
            return;
        }
        final ResourcesToolForPlugin resourceTool = ContextUtils.getHostResourceTool(context);
        final Dialog dialog = new Dialog(context, resourceTool.getResourceIdForStyle("CardSimpleDialog"));
        // Inflated without a parent; setContentView below attaches it to the dialog window.
        View simpleDialog = LayoutInflater.from(context).inflate(resourceTool.getResourceIdForLayout("dialog_simple"), null);

        TextView tvTitle = (TextView) simpleDialog.findViewById(resourceTool.getResourceIdForID("dialog_title"));
        TextView tvContent = (TextView) simpleDialog.findViewById(resourceTool.getResourceIdForID("dialog_message"));
        final TextView tvCancel = (TextView) simpleDialog.findViewById(resourceTool.getResourceIdForID("button_cancel"));
        final TextView tvOk = (TextView) simpleDialog.findViewById(resourceTool.getResourceIdForID("button_ok"));

        View dialog_button_container = simpleDialog.findViewById(resourceTool.getResourceIdForID("button_container"));
        View dialog_top_divider = simpleDialog.findViewById(resourceTool.getResourceIdForID("top_divider"));
        View dialog_bottom_divider = simpleDialog.findViewById(resourceTool.getResourceIdForID("bottom_divider"));
        View button_divider = simpleDialog.findViewById(resourceTool.getResourceIdForID("button_divider"));

        // An empty title hides the title view and the divider under it.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            dialog_top_divider.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        // With no content, the message view keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        // With both button texts empty, the whole button row and the divider above it are hidden.
        if (TextUtils.isEmpty(cancelButton) && TextUtils.isEmpty(okButton)) {
            dialog_button_container.setVisibility(View.GONE);
            dialog_bottom_divider.setVisibility(View.GONE);
        }

        // Either missing button also hides the divider between the buttons, so that divider shows
        // only when both texts are given.
        if (TextUtils.isEmpty(cancelButton)) {
            tvCancel.setVisibility(View.GONE);
            button_divider.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancelButton);
        }
        if (TextUtils.isEmpty(okButton)) {
            tvOk.setVisibility(View.GONE);
            button_divider.setVisibility(View.GONE);
        } else {
            // Forced visible whatever the layout's default is.
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButton);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the dialog is dismissed; both happen only when
                // a listener was given.
                if (listener != null) {
                    listener.onDialogButtonClick(dialog, tvCancel, DialogButtonType.CANECL);
                    dialog.dismiss();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClick(dialog, tvOk, DialogButtonType.OK);
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(simpleDialog);
        // Touches outside do not close the dialog; back-key cancelling keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }



    public static enum DialogButtonType{
        CANECL,
        OK
    }

    public static interface IDialogButtonClickListener{
        void onDialogButtonClick(Dialog dialog,View v, DialogButtonType buttonType);
    }

    public static interface ICallback{
        void onSuccess();
        void onFailed();
    }

}
