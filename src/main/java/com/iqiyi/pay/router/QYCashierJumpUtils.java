/*
 * Routes a PayConfiguration to one of several cashier activities. Each entry point builds a URI
 * string with the builder for that cashier kind and hands it to the five-argument
 * toCashierActivity. That launcher falls back to the context held by QYPayManager when none is
 * given, and puts the URI in the intent data. It starts the activity for a result from an Activity
 * or Fragment, and as a new task from any other context. Only the common cashier passes a computed
 * request code; every other entry point passes -1.
 */
package com.iqiyi.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.constants.CommonPayJumpUri;
import com.iqiyi.pay.google.GooglePayActivity;
import com.iqiyi.pay.single.constants.SinglePayJumpUri;
import com.iqiyi.pay.vip.activity.PhonePayActivity;
import com.iqiyi.pay.vip.constants.VipPayJumpUri;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class QYCashierJumpUtils {

    private static final String TAG = QYCashierJumpUtils.class.getSimpleName();

    private QYCashierJumpUtils() {
    }

    /**
     * 通过自动续费跳到收银台
     *
     */
    public static void toAutoRenew(Context context, PayConfiguration payConfig) {
        String uriString = VipPayJumpUri.buildUriString(payConfig);
        toCashierActivity(context, uriString, -1, PhonePayActivity.class);
    }

    /**
     * The request code only reaches the Activity branch, where the result returns to the fragment
     * if one is given and otherwise to the activity. A non-Activity context cannot return a
     * result, so requestCode is dropped there. When both the argument and the QYPayManager context
     * are null, nothing starts and only a log line is written.
     */
    private static void toCashierActivity(Context context, Fragment fragment, String uriString, int requestCode, Class<? extends Activity> payCls) {
        Context c = context;
        if (c == null) {
            c = QYPayManager.getInstance().mContext;
        }

        if (c != null) {
            Intent payVerIntent = new Intent(c, payCls);
            payVerIntent.setData(Uri.parse(uriString));
            DbLog.i(TAG, "Start Pay activity by URI ", uriString);
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                if (fragment != null) {
                    fragment.startActivityForResult(payVerIntent, requestCode);
                } else {
                    activity.startActivityForResult(payVerIntent, requestCode);
                }
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                payVerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(payVerIntent);
            }
        } else {
            DbLog.i(TAG, "cannot Start Pay activity if context is null");
        }
    }

    private static void toCashierActivity(Context context, String uriString, int requestCode, Class<? extends Activity> payCls) {
        toCashierActivity(context, null, uriString, requestCode, payCls);
    }

    /**
     * 通过通用收银台跳到收银台
     */
    public static void toCommonCashier(Context context, Fragment fragment, PayConfiguration payConfig) {
        Context c = context;
        if (c == null) {
            c = QYPayManager.getInstance().mContext;
        }

        // The partner is required to build the common cashier URI. With an empty partner no
        // activity starts, and a toast asks the user to check the input parameters.
        if (!BaseCoreUtil.isEmpty(payConfig.getPartner())) {
            String uriString = CommonPayJumpUri.buildUriString(payConfig);
            int fromType = payConfig.getFromtype();
            // A negative request code means startActivityForResult returns no result, so the value
            // is clamped. For example, fromType -3 becomes request code 0 and the caller still
            // gets onActivityResult.
            if (fromType < 0) {
                fromType = 0;
            }
            toCashierActivity(c, fragment, uriString, fromType, QYCommonPayActivity.class);
        } else {
            PayToast.showCustomToast(c, "请检查输入参数是否正常");
        }
    }


    public static void toCommonCashier(Context context, PayConfiguration payConfig) {
        toCommonCashier(context, null, payConfig);
    }

    /**
     * 跳转海外购收银台
     */
    public static void toGooglePlay(Context context, PayConfiguration payConfig) {
        Context c = context;
        if (c == null) {
            c = QYPayManager.getInstance().mContext;
        }
        // Uses the VIP URI builder, so the Google Play cashier gets the same URI as the VIP
        // cashier and only the target activity differs.
        String uriString = VipPayJumpUri.buildUriString(payConfig);
        toCashierActivity(c, uriString, -1, GooglePayActivity.class);
    }

    /**
     * 通过非VIP商品购买提供的URL跳到一元购收银台
     */
    public static void toSingleCashier(Context context, PayConfiguration payConfig) {
        Context c = context;
        if (c == null) {
            c = QYPayManager.getInstance().mContext;
        }
        //一元购放在通用收银台中
        String uriString = SinglePayJumpUri.buildUriString(payConfig);
        toCashierActivity(c, uriString, -1, QYCommonPayActivity.class);
    }

    /**
     * 通过VIP商品购买提供的URL跳到VIP会员收银台
     */
    public static void toPelteTro(Context context, PayConfiguration payConfig) {
        // Builds the same URI and starts the same activity with the same request code as
        // toAutoRenew.
        String uriString = VipPayJumpUri.buildUriString(payConfig);
        toCashierActivity(context, uriString, -1, PhonePayActivity.class);
    }
}
