/*
 * Shows a phone-binding web page that fills the whole fragment and reacts to its bind result. On
 * success, if the launching intent's actionid extra is -2, the host activity switches to the
 * UNDERLOGIN page. Any other success sets result code 1000 and finishes the activity, and a
 * missing extra counts as 1, so it takes that finish path. On failure a toast shows the new-device
 * failure text and the page stays open.
 */
package account.verifydevice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.page.BaseFragment;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import ui.view.ViewTreeApplier;

public class BindPhoneWebFragment extends BaseFragment {
    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new BindPhoneWebView(activity);
        // MATCH_PARENT in both directions makes the web view fill whatever container receives it.
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(frameParams);
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached before start() is called.
        webView.setBindResultListener(new BindPhoneWebView.OnBindResultListener() {
            @Override
            public void onBindResult(boolean isSuccess) {
                if (isSuccess) {
                    if (activity.getIntent().getIntExtra("actionid", 1) == -2) {
                        activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                    } else {
                        activity.setResult(1000);
                        activity.finish();
                    }
                } else {
                    BindResultToastHelper
                            .showToast(activity, getString(R.string.psdk_phone_my_account_new_device_fail));
                }
            }

            public static class BindResultToastHelper {

                public static void showToast(Context activity, String message) {
                    app.dialog2.ToastHelper.showTextToast(activity, message);
                }
            }

        });
        webView.start();
        ViewTreeApplier.applyToActivity(activity);
    }
}
