/*
 * Launches payment cashiers for the speaker build and falls back to QyContext.sAppContext when no
 * context is given. The common cashier path first reports the package name and partner order
 * number to the host through PayUtilForPlugins when both are present. It then checks the partner
 * and builds the common URI. toPelteTro sends the VIP URI to SpeakerPayActivity with request code
 * -1. Both paths end in the five-argument toCashierActivity, which starts for a result from an
 * Activity or Fragment and as a new task otherwise.
 */
package com.iqiyi.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.constants.CommonPayJumpUri;
import com.iqiyi.pay.plugin.PayUtilForPlugins;
import com.iqiyi.pay.vip.activity.SpeakerPayActivity;
import com.iqiyi.pay.vip.constants.VipPayJumpUri;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.context.QyContext;

public class SpeakerCashierJumpUtils {

    private static final String TAG = SpeakerCashierJumpUtils.class.getSimpleName();

    private SpeakerCashierJumpUtils() {
    }


    /**
     * requestCode matters only on the Activity branch. From a non-Activity context the intent gets
     * FLAG_ACTIVITY_NEW_TASK, because Android requires it there, and no result comes back.
     */
    private static void toCashierActivity(Context context, Fragment fragment, String uriString, int requestCode, Class<? extends Activity> payCls) {
        Context c = context;
        if (c == null) {
            c = QyContext.sAppContext;
        }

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
                payVerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(payVerIntent);
            }

    }

    private static void toCashierActivity(Context context, String uriString, int requestCode, Class<? extends Activity> payCls) {
        toCashierActivity(context, null, uriString, requestCode, payCls);
    }

    /**
     * 通过通用收银台跳到收银台
     */
    public static void toCommonCashier(Context context, Fragment fragment, PayConfiguration payConfig) {
        // The pay record is sent before the partner check, so it still goes out when the launch
        // then stops with the toast.
        if(!TextUtils.isEmpty(payConfig.getPackageName()) && !TextUtils.isEmpty(payConfig.getPartnerOrderNo())){
            PayUtilForPlugins.notifyHostPayRecord(payConfig.getPackageName(), payConfig.getPartnerOrderNo());
        }
        Context c = context;
        if (c == null) {
            c = QyContext.sAppContext;
        }
        if (!TextUtils.isEmpty(payConfig.getPartner())) {
            String uriString = CommonPayJumpUri.buildUriString(payConfig);
            int fromType = payConfig.getFromtype();
            // A negative fromType such as -1 is clamped to request code 0, because a negative code
            // would make startActivityForResult deliver no result.
            if (fromType < 0) {
                fromType = 0;
            }
            toCashierActivity(c, fragment, uriString, fromType, QYCommonPayActivity.class);
        } else {
            PayToast.showCustomToast(c, "请检查输入参数是否正常");
        }
    }

    /**
     * Passes no fragment, so a result returns to the activity when the context is one.
     */
    public static void toCommonCashier(Context context, PayConfiguration payConfig) {
        toCommonCashier(context, null, payConfig);
    }


    /**
     * 跳到收银台, 音箱专用
     */
    public static void toPelteTro(Context context, PayConfiguration payConfig) {
        String uriString = VipPayJumpUri.buildUriString(payConfig);
        toCashierActivity(context, uriString, -1, SpeakerPayActivity.class);
    }
}
