/*
 * Shows phone binding as a full-screen BindPhoneWebView that becomes the fragment's whole view.
 * After the view is created, a result listener is attached that toasts success or failure. The
 * page is loaded only after that, so no result arrives before a listener exists, and the view tree
 * is then applied to the activity.
 */
package account.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;

import app.ui.page.BaseFragment;

import passport.settings.PingbackLogger;

import org.velreren.android.video.ui.account.R;

import app.dialog2.ToastHelper;

import ui.view.ViewTreeApplier;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends BaseFragment {

  private BindPhoneWebView bindWebView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PingbackLogger.logShow("bind_number");
    bindWebView = new BindPhoneWebView(activity);
    bindWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    return bindWebView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindWebView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
      @Override
      public void onBindResult(boolean success) {
        if (success) {
          // Only a successful bind logs a show event; failure just shows the failure toast.
          PingbackLogger.logShow("bind_successs");
          BindToastHelper.show(activity, getString(R.string.psdk_phone_my_account_bind_success));
        } else {
          BindToastHelper.show(activity, getString(R.string.psdk_phone_my_account_bind_fail));
        }
      }
    });
    bindWebView.loadBindPage();
    ViewTreeApplier.applyToActivity(activity);
  }
  /**
   * Wraps app.dialog2.ToastHelper.showTextToast so results show as text toasts.
   */
  public static class BindToastHelper {
    public static void show(Context context, String message) {
      ToastHelper.showTextToast(context, message);
    }
  }
}
