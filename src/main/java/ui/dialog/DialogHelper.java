package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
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
     * str is the title, str2 the message, str3 the positive text and str4 the negative text. Each
     * button dismisses first, then calls its listener.
     */
    private static DialogHolder.Dialog2<DialogFactory> buildTwoButtonDialog(Activity activity, String str, String str2, String str3, final View.OnClickListener onClickListener, String str4, final View.OnClickListener onClickListener2)  {
        DialogFactory.ConfirmDialogBuilder builder = new DialogFactory.ConfirmDialogBuilder(activity);
        builder.setTitle(str).setMessage(str2).setPositiveStyle("base_view_alert_n2_confirm_green").setPositiveButton(str3, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (onClickListener != null) {
                    // Listeners always receive a null view, never the clicked one.
                    onClickListener.onClick(null);
                }
            }
        });
        builder.setNegativeButton(str4, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (onClickListener2 != null) {
                    onClickListener2.onClick(null);
                }
            }

        });
        return  builder;
    }

    /**
     * str to str5 are the title, message, negative, neutral and positive texts. The listeners go
     * to negative, neutral and positive in that order. These handlers never call dismiss.
     */
    private static DialogHolder.Dialog2<ThreeButtonDialog> buildThreeButtonDialog(Activity activity, String str, String str2, String str3, String str4, String str5, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2, final View.OnClickListener onClickListener3) {
        ThreeButtonDialog.ThreeButtonDialogBuilder builder = new ThreeButtonDialog.ThreeButtonDialogBuilder(activity);
        builder.setTitle(str);
        builder.setMessage(str2);
        builder.setPositiveStyle("base_view_alert_n3_confirm_green");
        builder.setNeutralStyle("base_view_alert_n3_neutral_black");
        builder.setNeutralStyle("base_view_alert_n3_neutral_black");
        builder.setNegativeButton(str3, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            }

        });
        builder.setNeutralButton(str4, new DialogInterface.OnClickListener()  {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (onClickListener2 != null) {
                    onClickListener2.onClick(null);
                }
            }

        });
        builder.setPositiveButton(str5, new DialogInterface.OnClickListener()  {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (onClickListener3 != null) {
                    onClickListener3.onClick(null);
                }
            }

        });
        return builder;
    }

    /**
     * Unit 0 is pixels, so the dp size is converted first. A null view is ignored.
     */
    public static void setTextSizeScaled(TextView textView, int sizeInDp) {
        if (textView != null) {
            textView.setTextSize(0, PassportUtils.dpToPx(sizeInDp));
        }
    }

    /**
     * str5 is the pingback key, with "psprt_pop" used when it is empty. The result is cast to
     * DialogFactory, so the builder's show must return that type. Touches outside the dialog never
     * close it.
     */
    public static Dialog showTwoButtonDialog(Activity activity, String str, String str2, String str3, View.OnClickListener onClickListener, String str4, View.OnClickListener onClickListener2, String str5)  {
        DialogFactory dialog;
        if (!PassportUtils.isEmpty(str5)) {
            PingbackLogger.sendPingback(str5);
        } else {
            PingbackLogger.sendPingback("psprt_pop");
        }
        dialog = (DialogFactory) buildTwoButtonDialog(activity, str, str2, str3, onClickListener, str4, onClickListener2).show();
        dialog.setCanceledOnTouchOutside(false);

        // Large-text mode: message at 21dp, both buttons at 25dp.
        if (PassportDebugConfig.isLargeTextMode()) {
            setTextSizeScaled(dialog.getMessageView(), 21);
            setTextSizeScaled(dialog.getPositiveButton(), 25);
            setTextSizeScaled(dialog.getNegativeButton(), 25);
        }
        return dialog;
    }

    /**
     * Does nothing for a null or finishing activity. An empty message is replaced with the default
     * string. Back cannot cancel it, and onDismissListener runs after confirm.
     */
    public static void showInfoDialog(Activity activity, String str, DialogInterface.OnDismissListener onDismissListener) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (PassportUtils.isEmpty(str)) {
                    str = activity.getString(StringRes.defaultMessage);
                }
                new CommonDialog.AlertDialogBuilder(activity).setMessage(str).setConfirmButton(StringRes.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }

                }).setCancelable(false).setOnDismissListener(onDismissListener).show();
                // The pingback is sent only when the dialog was actually shown.
                PingbackLogger.sendPingback("psprt_pop");
            }
        }
    }

    /**
     * paramActivity must be non-null, because getString runs before any check. The empty pingback
     * key falls back to "psprt_pop".
     */
    public static void showDefaultDialog(final Activity paramActivity, final View.OnClickListener paramOnClickListener1, final View.OnClickListener paramOnClickListener2) {
        showTwoButtonDialog(paramActivity, paramActivity.getString(StringRes.defaultDialogTitle), paramActivity.getString(StringRes.defaultDialogMessage), paramActivity.getString(StringRes.defaultDialogConfirm), new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                paramOnClickListener1.onClick(paramAnonymousView);
            }

        }, paramActivity.getString(StringRes.defaultDialogCancel), new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                paramOnClickListener2.onClick(paramAnonymousView);
            }

        },"");
    }

    /**
     * Same as showInfoDialog, but sends no pingback.
     */
    public static void showInfoDialogSimple(Activity activity, String str, DialogInterface.OnDismissListener onDismissListener) {
        if (!(activity == null || activity.isFinishing())) {
            if (PassportUtils.isEmpty(str)) {
                str = activity.getString(StringRes.defaultMessage);
            }

            new CommonDialog.AlertDialogBuilder(activity).setMessage(str).setConfirmButton(StringRes.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }

            }).setCancelable(false).setOnDismissListener(onDismissListener).show();
        }
    }


    /**
     * str is only the pingback key. str2 to str6 are the title, message, negative, neutral and
     * positive texts. The pingback is sent even when activity is null and nothing is shown.
     */
    public static void showThreeButtonDialog(Activity activity, String str, String str2, String str3, String str4, String str5, String str6, View.OnClickListener onClickListener, View.OnClickListener onClickListener2, View.OnClickListener onClickListener3) {
        if (!PassportUtils.isEmpty(str)) {
            PingbackLogger.sendPingback(str);
        } else {
            PingbackLogger.sendPingback("psprt_pop");
        }
        if (activity == null) {
            return;
        }
        Dialog dialog = buildThreeButtonDialog(activity, str2, str3, str4, str5, str6, onClickListener, onClickListener2, onClickListener3).show();
        dialog.setCanceledOnTouchOutside(false);
        // Unit 1 is sp. Typeface style 1 is bold and 0 is normal. In the host app only sizes and
        // weights change and theme colors stay; otherwise fixed ARGB colors are applied too.
        if (InterflowSdk.isHostApp(activity)) {
            ((ThreeButtonDialog) dialog).getMessageView().setTextSize(1, 16.0F);
            ((ThreeButtonDialog) dialog).getPositiveButton().setTextSize(1, 17.0F);
            ((ThreeButtonDialog) dialog).getPositiveButton().setTypeface(Typeface.defaultFromStyle(1));
            ((ThreeButtonDialog) dialog).getNegativeButton().setTextSize(1, 17.0F);
            ((ThreeButtonDialog) dialog).getNegativeButton().setTypeface(Typeface.defaultFromStyle(0));
            ((ThreeButtonDialog) dialog).getNeutralButton().setTextSize(1, 17.0F);
            ((ThreeButtonDialog) dialog).getNeutralButton().setTypeface(Typeface.defaultFromStyle(0));
            return;
        }
        ((ThreeButtonDialog) dialog).getMessageView().setTextSize(1, 16.0F);
        ((ThreeButtonDialog) dialog).getPositiveButton().setTextSize(1, 17.0F);
        ((ThreeButtonDialog) dialog).getPositiveButton().setTextColor(-16731347);
        ((ThreeButtonDialog) dialog).getPositiveButton().setTypeface(Typeface.defaultFromStyle(1));
        ((ThreeButtonDialog) dialog).getNegativeButton().setTextSize(1, 17.0F);
        ((ThreeButtonDialog) dialog).getNegativeButton().setTextColor(-16511194);
        ((ThreeButtonDialog) dialog).getNegativeButton().setTypeface(Typeface.defaultFromStyle(0));
        ((ThreeButtonDialog) dialog).getNeutralButton().setTextSize(1, 17.0F);
        ((ThreeButtonDialog) dialog).getNeutralButton().setTextColor(-16511194);
        ((ThreeButtonDialog) dialog).getNeutralButton().setTypeface(Typeface.defaultFromStyle(0));
    }

    /**
     * Builds the same dialog as showTwoButtonDialog, with the same positive style set again. There
     * is no large-text scaling, and the result is not cast.
     */
    public static Dialog showSingleButtonDialog(Activity activity, String str, String str2, String str3, View.OnClickListener onClickListener, String str4, View.OnClickListener onClickListener2, String str5)
    {
        Dialog dialog;
        if (!PassportUtils.isEmpty(str5)) {
            PingbackLogger.sendPingback(str5);
        } else {
            PingbackLogger.sendPingback("psprt_pop");
        }
        DialogHolder.Dialog2<DialogFactory> buildTwoButtonDialog = buildTwoButtonDialog(activity, str, str2, str3, onClickListener, str4, onClickListener2);
        buildTwoButtonDialog.setPositiveStyle("base_view_alert_n2_confirm_green");
        dialog = buildTwoButtonDialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
