/*
 * Shows prompt dialogs and toasts through a replaceable IPrompt implementation. Each alertDialog
 * overload first returns without showing anything when the activity is null or finishing. It then
 * fills a QYPromptParams, resolving int arguments as string resources through the activity, and
 * passes it to showDialog or showLoadingDialog. Those delegate to the current IPrompt, which is
 * created lazily as QYPromptDefaultImpl unless setPrompt installed another, and they throw
 * NullPointerException when it returns no dialog. Ordinary dialogs are made non-cancelable,
 * loading dialogs cancelable, and toasts go straight to the same IPrompt.
 */
package org.teldetix.video.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.video.qyplayersdk.util.IPrompt;
import com.iqiyi.video.qyplayersdk.util.QYPromptDefaultImpl;
import com.iqiyi.video.qyplayersdk.util.QYPromptParams;

public class QYPromptTools {

    /**
     * Shared by every static method here; it stays null until first use or until setPrompt
     * supplies an implementation.
     */
    private static IPrompt mIPrompt;

    /**
     * Full variant with title, content and two buttons, all given as string resource ids; returns
     * null when the activity is null or finishing.
     */
    public static AlertDialog alertDialog(Activity activity, int titleTx, int contentTx, int positiveBtnTx, int negativeBtnTx, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        if(activity == null || activity.isFinishing()){
            return null;
        }
        QYPromptParams params = new QYPromptParams();
        params.title = activity.getString(titleTx);
        params.content = activity.getString(contentTx);
        params.positiveBtnTx = activity.getString(positiveBtnTx);
        params.negativeBtnTx = activity.getString(negativeBtnTx);
        params.positiveBtnListener = positiveBtnListener;
        params.negativeBtnListener = negativeBtnListener;
        return showDialog(activity, params);
    }

    /**
     * Same as the titled variant but leaves params.title unset, so the dialog gets whatever
     * default QYPromptParams holds.
     */
    public static AlertDialog alertDialog(Activity activity, int contentTx, int positiveBtnTx, int negativeBtnTx, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        if(activity == null || activity.isFinishing()){
            return null;
        }
        QYPromptParams params = new QYPromptParams();
        params.content = activity.getString(contentTx);
        params.positiveBtnTx = activity.getString(positiveBtnTx);
        params.negativeBtnTx = activity.getString(negativeBtnTx);
        params.positiveBtnListener = positiveBtnListener;
        params.negativeBtnListener = negativeBtnListener;
        return showDialog(activity, params);
    }

    /**
     * Single-button variant in which the negative text and listener stay unset.
     */
    public static AlertDialog alertDialog(Activity activity, int contentTx, int positiveBtnTx, DialogInterface.OnClickListener positiveBtnListener) {
        if(activity == null || activity.isFinishing()){
            return null;
        }
        QYPromptParams params = new QYPromptParams();
        params.content = activity.getString(contentTx);
        params.positiveBtnTx = activity.getString(positiveBtnTx);
        params.positiveBtnListener = positiveBtnListener;
        return showDialog(activity, params);
    }

    /**
     * String variant without a title; the texts are passed on as given, so null strings reach the
     * IPrompt unchanged.
     */
    public static AlertDialog alertDialog(Activity activity, String contentTx, String positiveBtnTx, String negativeBtnTx, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        if(activity == null || activity.isFinishing()){
            return null;
        }
        QYPromptParams params = new QYPromptParams();
        params.content = contentTx;
        params.positiveBtnTx = positiveBtnTx;
        params.negativeBtnTx = negativeBtnTx;
        params.positiveBtnListener = positiveBtnListener;
        params.negativeBtnListener = negativeBtnListener;
        return showDialog(activity, params);
    }

    public static AlertDialog alertDialog(Activity activity, String titleTx, String contentTx, String positiveBtnTx, String negativeBtnTx, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        if(activity == null || activity.isFinishing()){
            return null;
        }
        QYPromptParams params = new QYPromptParams();
        params.title = titleTx;
        params.content = contentTx;
        params.positiveBtnTx = positiveBtnTx;
        params.negativeBtnTx = negativeBtnTx;
        params.positiveBtnListener = positiveBtnListener;
        params.negativeBtnListener = negativeBtnListener;
        return showDialog(activity, params);
    }

    /**
     * Returns nothing, so the caller holds no handle to dismiss this dialog later, and showDialog
     * makes it non-cancelable, so the back key does not close it.
     */
    public static void alertDialog(Activity activity, int titleTx, int contentTx, int positiveBtnTx, DialogInterface.OnClickListener positiveBtnListener) {
        if(activity == null || activity.isFinishing()){
            return;
        }
        QYPromptParams params = new QYPromptParams();
        params.title = activity.getString(titleTx);
        params.content = activity.getString(contentTx);
        params.positiveBtnTx = activity.getString(positiveBtnTx);
        params.positiveBtnListener = positiveBtnListener;
        showDialog(activity, params);
    }

    /**
     * Mixed variant that takes the content as a string and the button texts as resource ids.
     */
    public static void alertDialog(Activity activity, String contentTx, int positiveBtnTx, int negativeBtnTx, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        if(activity == null || activity.isFinishing()){
            return;
        }
        QYPromptParams params = new QYPromptParams();
        params.content = contentTx;
        params.positiveBtnTx = activity.getString(positiveBtnTx);
        params.negativeBtnTx = activity.getString(negativeBtnTx);
        params.positiveBtnListener = positiveBtnListener;
        params.negativeBtnListener = negativeBtnListener;
        showDialog(activity, params);
    }



    public static void alertDialog(Activity activity, String titleTx, String contentTx, String positiveBtnTx, DialogInterface.OnClickListener positiveBtnListener) {
        if(activity == null || activity.isFinishing()){
            return;
        }
        QYPromptParams params = new QYPromptParams();
        params.title = titleTx;
        params.content = contentTx;
        params.positiveBtnTx = positiveBtnTx;
        params.positiveBtnListener = positiveBtnListener;
        showDialog(activity, params);
    }

    /**
     * The onCancelListener can fire only because showLoadingDialog makes this dialog cancelable.
     */
    public static AlertDialog alertDialogLoading(Activity activity, String contentTx, DialogInterface.OnCancelListener onCancelListener) {
        if(activity == null || activity.isFinishing()){
            return null;
        }
        QYPromptParams params = new QYPromptParams();
        params.content = contentTx;
        params.onCancelListener = onCancelListener;
        return showLoadingDialog(activity, params);
    }

    /**
     * Falls back to QYPromptDefaultImpl on first use, and again after setPrompt(null).
     */
    private static IPrompt getmIPrompt() {
        if(mIPrompt == null) {
            mIPrompt = new QYPromptDefaultImpl();
        }
        return mIPrompt;
    }

    /**
     * Replaces the implementation for all later dialogs and toasts; dialogs already shown keep the
     * implementation that built them.
     */
    public static void setPrompt(IPrompt iPrompt) {
        mIPrompt = iPrompt;
    }

    /**
     *
     * @param activity
     * @param params
     * @return 非null的AlertDialog；接口没有正确实现而得到null时抛出NullPointerException
     */
    private static AlertDialog showDialog(Activity activity, QYPromptParams params) {
        // A null result from the IPrompt becomes an immediate NullPointerException with a hint,
        // rather than a null returned to callers.
        AlertDialog alertDialog = getmIPrompt().showDialogForPrompt(activity, params);
        if(alertDialog == null) {
            throw new NullPointerException("dialog is null, did you correct implements the interface Iprompt?");
        }
        // Applied after the IPrompt builds the dialog, so it overrides any cancelable setting that
        // implementation chose.
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    private static AlertDialog showLoadingDialog(Activity activity, QYPromptParams params) {
        AlertDialog alertDialog = getmIPrompt().showDialogForLoading(activity, params);
        if(alertDialog == null) {
            throw new NullPointerException("dialog is null, did you correct implements the interface Iprompt?");
        }
        // Cancelable, unlike ordinary dialogs, so the back key can dismiss a loading dialog and
        // trigger its cancel listener.
        alertDialog.setCancelable(true);
        return alertDialog;
    }

    /**
     * 全局Toast
     * @param context 当前上下文
     * @param toastResource 当前资源ID
     */
    public static void toast(Context context, int toastResource) {
        // Resolves the resource through the given context and then uses the string overload.
        toast(context, context.getString(toastResource));
    }

    /**
     * 全局Toast
     * @param context   当前上下文
     * @param toastMSG  要展示的Toast
     */
    public static void toast(Context context, String toastMSG) {
        getmIPrompt().toast(context, toastMSG);
    }





}
