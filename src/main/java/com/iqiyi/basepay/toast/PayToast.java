/*
 * Builds and shows the payment module's toasts. newToast returns the reflective NToast on API 25
 * and a plain Toast elsewhere, and showCustomToast inflates a layout, puts the message in its text
 * view and shows it near the bottom. The resource-ID and debug variants check their input and then
 * call the string overload.
 */
package com.iqiyi.basepay.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

public class PayToast {

    private PayToast() {
    }

    public static Toast newToast(Context context) {
        // NToast still applies its fix only when the app's target SDK is also above 25.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new NToast(context);
        } else {
            return new Toast(context);
        }
    }

    public static void showCustomToast(Activity context, int id) {
        // A null activity is skipped; getString on an unknown id throws
        // Resources.NotFoundException, which is not caught here.
        if (context != null) {
            String msg = context.getString(id);
            if (!BaseCoreUtil.isEmpty(msg)) {
                showCustomToast(context, msg);
            }
        }
    }

    public static void showCustomToast(Context context, String message) {
        // A null context or empty message shows nothing.
        if (context != null && !BaseCoreUtil.isEmpty(message)) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.p_base_toast_layout, null);
            final TextView tv = (TextView) view.findViewById(R.id.p_common_toast_tv);
            tv.setText(message);
            Toast mToast = newToast(context);
            // Centred horizontally and raised 75 dp, converted to pixels, from the bottom.
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, BaseCoreUtil.dip2px(context , 75));
            mToast.setView(view);
            mToast.show();
        }
    }

    public static void showDebugToast(Context context , String message){
        try {
            // Runs only in debug builds; the message is always logged but shown only with a
            // non-null context, and any exception while showing is logged, not thrown.
            if(DbLog.isDebug() && !BaseCoreUtil.isEmpty(message)){
                DbLog.i("PayToastLogUtils", " ", message);
                if(context != null){
                    PayToast.showCustomToast(context,message);
                }
            }
        }catch (Exception e){
            DbLog.e(e);
        }
    }

}
