/*
 * Opens the VIP payment screen. startVipPay refuses with a toast when OttLoginController reports
 * an OTT login. Otherwise it builds the payment URL, appends the vipType tab index and, through
 * launchPayUri, starts SpeakerPayActivity with that URI as the intent data.
 */
package speaker.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.pay.vip.activity.SpeakerPayActivity;

import payment.PaymentOrderParams;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;

import app.dialog2.ToastHelper;
import app.ott.OttLoginController;
import payment.PaymentUrlBuilder;

public class VipPayLauncher {
    private static final String TAG = "a";

    private static void launchPayUri(@Nullable Context context, @Nullable Fragment fragment, @NonNull String uri, int resultCode, Class<? extends Activity> cls) {
        Context pendingContext =context;
        // A null context falls back to QyContext.getAppContext(), which then goes through the same
        // Activity check.
        if (pendingContext == null) {
            pendingContext = QyContext.getAppContext();
        }
        Intent intent = new Intent(pendingContext, cls);
        intent.setData(Uri.parse(uri));
        DebugLog.i(TAG, "Start Pay activity by URI ", uri);
        // Only an Activity or Fragment can start for a result; any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (pendingContext instanceof Activity) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, resultCode);
            } else {
                ((Activity) pendingContext).startActivityForResult(intent, resultCode);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingContext.startActivity(intent);
        }

    }

    private static void launchPayUriWithoutFragment(Context context, String uri, int resultCode, Class<? extends Activity> cls) {
        launchPayUri(context, (Fragment) null, uri, resultCode, cls);
    }

    public static void startVipPay(Context context, PaymentOrderParams paymentParams, int selectedTabIndex) {
        if(OttLoginController.isOttLoggedIn()){
            ToastHelper.showTextToast(QyContext.getAppContext(),  "当前终端不支持会员购买或者内容付费！");
        } else {
            String uri = PaymentUrlBuilder.buildPaymentUrl(paymentParams);
            // For the channel that isChannelKeyTwo checks, tab 1 is replaced with tab 0; for
            // example, index 1 becomes vipType=0.
            if (BuildConfigUtils.isChannelKeyTwo() && selectedTabIndex == 1) {
                selectedTabIndex = 0;
            }
            StringBuffer uriBuilder = new StringBuffer(uri);
            // Appends with "&", so the built URL must already carry a query string.
            uriBuilder.append("&vipType=").append(selectedTabIndex);
            uri = uriBuilder.toString();
            // A request code of -1 makes startActivityForResult behave like startActivity, so no
            // result comes back.
            launchPayUriWithoutFragment(context, uri, -1, SpeakerPayActivity.class);

        }
    }
}
