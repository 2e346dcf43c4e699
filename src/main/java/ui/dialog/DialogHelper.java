/*
 * Shows the passport flow's confirmation and info dialogs on an Activity. The two- and
 * three-button show methods first send a pingback, using the given key or "psprt_pop" when it is
 * empty. They then build the dialog through a private builder, show it, and adjust the shown
 * dialog: touches outside no longer close it, and text sizes or colors are set on its views. The
 * builders wrap each View.OnClickListener in a DialogInterface.OnClickListener that calls it with
 * a null view. showInfoDialog and showInfoDialogSimple instead show a single-confirm alert and do
 * nothing for a null or finishing activity.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.dialog.DialogFactory;
import app.dialog.DialogHolder;
import app.dialog.ThreeButtonDialog;

import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import interflow.InterflowSdk;

import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import res.StringRes;

public class DialogHelper {
    /**
     * Each button dismisses first, then calls its listener.
     */
    private static DialogHolder.Dialog2<DialogFactory> buildTwoButtonDialog(Activity activity, String title, String message, String positiveText, final View.OnClickListener positiveListener, String negativeText, final View.OnClickListener negativeListener)  {
        DialogFactory.ConfirmDialogBuilder builder = new DialogFactory.ConfirmDialogBuilder(activity);
        // The positive button gets the two-button green confirm style. The builder is returned
        // typed as Dialog2, so a caller can restyle it before calling show.
        builder.setTitle(title).setMessage(message).setPositiveStyle("base_view_alert_n2_confirm_green").setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (positiveListener != null) {
                    // Listeners receive null instead of the clicked View, so their argument
                    // carries no information.
                    positiveListener.onClick(null);
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(null);
                }
            }

        });
        return  builder;
    }

    /**
     * These handlers never call dismiss.
     */
    private static DialogHolder.Dialog2<ThreeButtonDialog> buildThreeButtonDialog(Activity activity, String title, String message, String negativeText, String neutralText, String positiveText, final View.OnClickListener negativeListener, final View.OnClickListener neutralListener, final View.OnClickListener positiveListener) {
        // Builds without showing. showThreeButtonDialog casts the shown result to
        // ThreeButtonDialog to restyle its views.
        ThreeButtonDialog.ThreeButtonDialogBuilder builder = new ThreeButtonDialog.ThreeButtonDialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveStyle("base_view_alert_n3_confirm_green");
        builder.setNeutralStyle("base_view_alert_n3_neutral_black");
        builder.setNeutralStyle("base_view_alert_n3_neutral_black");
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (negativeListener != null) {
                    // As in the two-button builder, the listener is handed a null view.
                    negativeListener.onClick(null);
                }
            }

        });
        builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener()  {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (neutralListener != null) {
                    neutralListener.onClick(null);
                }
            }

        });
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()  {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (positiveListener != null) {
                    positiveListener.onClick(null);
                }
            }

        });
        return builder;
    }

    /**
     * The size is set in pixels, so the dp size is converted first. A null view is ignored.
     */
    public static void setTextSizeScaled(TextView textView, int sizeInDp) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PassportUtils.dpToPx(sizeInDp));
        }
    }

    /**
     * "psprt_pop" is the pingback key when pingbackKey is empty. The builder's show returns
     * the DialogFactory. Touches outside the dialog never
     * close it.
     */
    public static Dialog showTwoButtonDialog(Activity activity, String title, String message, String positiveText, View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener, String pingbackKey)  {
        DialogFactory dialog;
        // The pingback goes out before the dialog is built, so it is sent even if building or
        // showing throws.
        if (!PassportUtils.isEmpty(pingbackKey)) {
            PingbackLogger.sendPingback(pingbackKey);
        } else {
            PingbackLogger.sendPingback("psprt_pop");
        }
        dialog = buildTwoButtonDialog(activity, title, message, positiveText, positiveListener, negativeText, negativeListener).show();
        dialog.setCanceledOnTouchOutside(false);

        // In large-text mode the message is scaled to 21 dp and both buttons to 25 dp, each
        // converted to pixels by setTextSizeScaled. Views the factory returns as null are skipped.
        if (PassportDebugConfig.isLargeTextMode()) {
            setTextSizeScaled(dialog.getMessageView(), 21);
            setTextSizeScaled(dialog.getPositiveButton(), 25);
            setTextSizeScaled(dialog.getNegativeButton(), 25);
        }
        return dialog;
    }

    public static void showInfoDialog(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener) {
        // A null or finishing activity gets no dialog and no pingback.
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (PassportUtils.isEmpty(message)) {
                    // An empty message is replaced by the default message string resource.
                    message = activity.getString(StringRes.defaultMessage);
                }
                new CommonDialog.AlertDialogBuilder(activity).setMessage(message).setConfirmButton(StringRes.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm only dismisses the dialog, which then reaches the
                        // onDismissListener set below.
                        dialogInterface.dismiss();
                    }

                }).setCancelable(false).setOnDismissListener(onDismissListener).show();
                // Here the pingback is sent after show, whereas the two- and three-button methods
                // send it first.
                PingbackLogger.sendPingback("psprt_pop");
            }
        }
    }

    /**
     * activity must be non-null, because getString runs before any check. The empty pingback
     * key falls back to "psprt_pop".
     */
    public static void showDefaultDialog(final Activity activity, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Both wrappers call their listener without a null check, so confirmListener and
        // cancelListener must be non-null. Each receives the null view that buildTwoButtonDialog
        // passes.
        showTwoButtonDialog(activity, activity.getString(StringRes.defaultDialogTitle), activity.getString(StringRes.defaultDialogMessage), activity.getString(StringRes.defaultDialogConfirm), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmListener.onClick(view);
            }

        }, activity.getString(StringRes.defaultDialogCancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelListener.onClick(view);
            }

        },"");
    }

    public static void showInfoDialogSimple(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener) {
        // Behaves like showInfoDialog except that no pingback is sent.
        if (!(activity == null || activity.isFinishing())) {
            if (PassportUtils.isEmpty(message)) {
                message = activity.getString(StringRes.defaultMessage);
            }

            new CommonDialog.AlertDialogBuilder(activity).setMessage(message).setConfirmButton(StringRes.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }

            }).setCancelable(false).setOnDismissListener(onDismissListener).show();
        }
    }


    /**
     * The pingback is sent even when activity is null and nothing is shown.
     */
    public static void showThreeButtonDialog(Activity activity, String pingbackKey, String title, String message, String negativeText, String neutralText, String positiveText, View.OnClickListener negativeListener, View.OnClickListener neutralListener, View.OnClickListener positiveListener) {
        if (!PassportUtils.isEmpty(pingbackKey)) {
            PingbackLogger.sendPingback(pingbackKey);
        } else {
            PingbackLogger.sendPingback("psprt_pop");
        }
        if (activity == null) {
            return;
        }
        // The shown dialog is cast to ThreeButtonDialog below to reach its message view and three
        // buttons. Unlike the large-text path in showTwoButtonDialog, sizes here are given
        // directly in dp, not converted to pixels.
        Dialog dialog = buildThreeButtonDialog(activity, title, message, negativeText, neutralText, positiveText, negativeListener, neutralListener, positiveListener).show();
        dialog.setCanceledOnTouchOutside(false);
        // In the host app only sizes and
        // weights change and theme colors stay; otherwise fixed ARGB colors are applied too.
        if (InterflowSdk.isHostApp(activity)) {
            ((ThreeButtonDialog) dialog).getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            ((ThreeButtonDialog) dialog).getPositiveButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            ((ThreeButtonDialog) dialog).getPositiveButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((ThreeButtonDialog) dialog).getNegativeButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            ((ThreeButtonDialog) dialog).getNegativeButton().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((ThreeButtonDialog) dialog).getNeutralButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            ((ThreeButtonDialog) dialog).getNeutralButton().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            return;
        }
        ((ThreeButtonDialog) dialog).getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        ((ThreeButtonDialog) dialog).getPositiveButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        ((ThreeButtonDialog) dialog).getPositiveButton().setTextColor(-16731347);
        ((ThreeButtonDialog) dialog).getPositiveButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((ThreeButtonDialog) dialog).getNegativeButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        ((ThreeButtonDialog) dialog).getNegativeButton().setTextColor(-16511194);
        ((ThreeButtonDialog) dialog).getNegativeButton().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((ThreeButtonDialog) dialog).getNeutralButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        ((ThreeButtonDialog) dialog).getNeutralButton().setTextColor(-16511194);
        ((ThreeButtonDialog) dialog).getNeutralButton().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Builds the same dialog as showTwoButtonDialog, with the same positive style set again. There
     * is no large-text scaling.
     */
    public static Dialog showSingleButtonDialog(Activity activity, String title, String message, String positiveText, View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener, String pingbackKey)
    {
        Dialog dialog;
        if (!PassportUtils.isEmpty(pingbackKey)) {
            PingbackLogger.sendPingback(pingbackKey);
        } else {
            PingbackLogger.sendPingback("psprt_pop");
        }
        DialogHolder.Dialog2<DialogFactory> builder = buildTwoButtonDialog(activity, title, message, positiveText, positiveListener, negativeText, negativeListener);
        builder.setPositiveStyle("base_view_alert_n2_confirm_green");
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
