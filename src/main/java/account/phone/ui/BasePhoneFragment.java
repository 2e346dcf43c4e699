/*
 * Lets a user enter a phone number and request an SMS verification code. initView wires the input,
 * the clear button and a layout listener, and every edit re-runs isPhoneValid and canSubmit to
 * enable the submit button. submitPhoneNumber first asks LoginFacade whether SMS login is allowed,
 * then reaches AccountApi either directly or after the protocol dialog. Every reply comes back
 * through smsCallback, which on success forwards the number to the next page chosen by page tag.
 * Subclasses supply getPageType, and areaCode should be set (for example by initRegion) before
 * validation.
 */
package account.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginManager;

import app.account.ProtocolPopupWindow;
import app.account.dialog.PassportDialogs;
import app.passport.model.CheckEnvResult;
import app.protocol.LoginErrorMapper;
import app.protocol.ProtocolCheckHolder;
import app.ui.page.BaseAccountPage;

import facade.LoginFacade;

import io.ScreenUtils2;

import login.ApiClient;
import login.LoginSession;

import net.rentarex.RequestCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import passport.api.PassportSdk;

import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import passport4.AccountApi;
import passport4.LoginCallback;

import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;


public abstract class BasePhoneFragment extends BaseAccountPage {
  protected TextView submitButton;
  protected EditText phoneInput;
  protected boolean inspectFlag;
  protected ImageView clearButton;
  /**
   * Re-read from the input each time a code is requested, so smsCallback.onSuccess forwards the
   * number that was actually sent.
   */
  protected String phoneNumber;
  protected String areaCode;
  protected Region region;
  protected String areaName;
  protected ProtocolCheckHolder helper;
  protected int pageAction;
  /**
   * Set by submitPhoneNumber from the environment check; while true, getPageActionType returns 1
   * instead of getPageType, which changes both the SMS type requested and page_action_vcode.
   */
  protected boolean inRiskCheck;
  /**
   * Subtracts the visible frame height and the system bar height from the root height. Example:
   * root 1920, visible 1860, bar 60 gives 0, so hideView shows; visible 1100 (the frame shrunk,
   * e.g. by the soft keyboard) gives 760, so hideView is gone.
   */
  ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

    public void onGlobalLayout() {
      Rect r = new Rect();
      rootView.getWindowVisibleDisplayFrame(r);
      int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top) - ScreenUtils2.getSystemBarHeight(activity);

      if (heightDiff <= 0) {
        hideView.setVisibility(View.VISIBLE);
      } else {
        hideView.setVisibility(View.GONE);
      }
    }
  };
  /**
   * Looked up in initView before the layout listener is registered, because the listener
   * dereferences it.
   */
  View hideView;
  /**
   * Shared by sendSmsCode and the token request in onActivityResult. Each branch returns early
   * once the fragment is no longer added, because it uses activity, getString and the views.
   */
  private LoginCallback smsCallback = new LoginCallback() {
    @Override
    public void onResponse(String errCode, String errMessage) {
      if (!isAdded())
        return;
      setSubmitEnabled(true);
      activity.dismissLoadingBar();
      PingbackLogger.logClick("psprt_P00174", getRpage());
      ToastHelper.show(activity, R.string.psdk_sms_over_limit_tips);
      if ("VerificationPhoneEntranceUI".equals(getPageTag())) {
        PingbackLogger.logShow("ver_smstop");
      }
    }

    @Override
    public void onData(Object responseString) {
      if (!isAdded())
        return;
      setSubmitEnabled(true);
      activity.dismissLoadingBar();
      PingbackLogger.logClick("psprt_timeout", getRpage());
      ToastHelper.show(activity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void onSuccess() {
      if (!isAdded())
        return;
      activity.dismissLoadingBar();
      setSubmitEnabled(true);
      ToastHelper.show(activity, R.string.psdk_phone_email_register_vcodesuccess);
      Bundle bundle = new Bundle();
      bundle.putString("phoneNumber", phoneNumber);
      bundle.putString("areaCode", areaCode);
      bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
      bundle.putBoolean("isBaseLine", isBaseLine());
      bundle.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone());
      // Recomputed here so the value passed on reflects inRiskCheck at the moment the code was
      // sent successfully.
      pageAction = getPageActionType();
      bundle.putInt("page_action_vcode", pageAction);
      LoginManager.getInstance().setSmsLoginFlag(false);
      // The verify-phone tag opens the second code page, LoginBySMSUI stays here and calls
      // onVerifyPassed, and any other tag opens the default code page with the bundle.
      if ("PhoneVerifyPhoneNum".equals(getPageTag())) { //验证手机页面
        activity.openUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), bundle);
      } else if ("LoginBySMSUI".equals(getPageTag())) { //验证码登录页面
        onVerifyPassed();
      } else {
        activity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
      }
    }

    @Override
    public void onFailed(String errCode, String errMessage) {
      if (!isAdded())
        return;
      submitButton.setEnabled(true);
      activity.dismissLoadingBar();
      PingbackLogger.logResult(getRpage(), false, errCode);
      // Only the codes listed get special handling; any other code falls to an error dialog that
      // shows the message and the code.
      switch (errCode) {
        case "P00402":
          onFrequencyLimit(true,errMessage);
          break;
        case "P00421":
          PassportDialogs.showConfirmDialog(activity, errMessage, getString(R.string.psdk_btn_OK),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      PingbackLogger.logClick("psprt_P00421_1/1", getRpage());
                    }
                  });
          PingbackLogger.logShow("ver_versmstop");
          break;
        case "P00422":
          PassportDialogs.showConfirmDialog(activity, errMessage, getString(R.string.psdk_btn_OK),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      PingbackLogger.logClick("psprt_P00422_1/1", getRpage());
                    }
                  });
          PingbackLogger.logShow("ver_vercounttop");
          break;
        case "P00223":
          CheckEnvResult checkEnvResult = LoginManager.getInstance().getCheckEnvResult();
          // Level 3 ends with an error dialog; any other level starts slide inspection using the
          // environment token and the mapped page type.
          if (checkEnvResult.getLevel() == 3) {
            PassportDialogs.showErrorDialog(activity, errMessage, errCode, getRpage());
            return;
          }
          PassportHelper.toSlideInspectionEx(activity, activity.getCurrentUIPage(), 3,
                  checkEnvResult.getToken(),
                  LoginErrorMapper.mapErrorCode(getPageType()));
          break;
        case "P00159":
          PingbackLogger.logShow("risklevel3");
          // Here this code ends the flow with a fixed message, whereas submitPhoneNumber's check
          // failure with the same code still sends the SMS.
          PassportDialogs.showErrorDialog(activity, "当前环境存在风险，无法使用短信登录\n请尝试扫码登录", null, getRpage());
          return;
        default:
          PassportDialogs.showErrorDialog(activity, errMessage, errCode, getRpage());
      }
    }
  };

  /**
   * Empty hook that subclasses may override; smsCallback calls it only for P00402, always passing
   * true.
   */
  protected void onFrequencyLimit(boolean mobile, String failMsg) {

  }

  protected abstract int getPageType();

  /**
   * Example: a page type of 5 yields 5 normally, but 1 while inRiskCheck is true.
   */
  private int getPageActionType() {
    return inRiskCheck ? 1 : getPageType();
  }

  /**
   * The SMS type sent to AccountApi is the page action type mapped by LoginErrorMapper.
   */
  private int getSmsType() {
    return LoginErrorMapper.mapErrorCode(getPageActionType());
  }

  protected void initView() {
    helper = new ProtocolCheckHolder(rootView);
    submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
    phoneInput = (EditText) rootView.findViewById(R.id.et_phone);


    phoneInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

      }
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {

      }
      @Override
      public void afterTextChanged(Editable sequence) {
        // The clear button is shown only while there is text, so clearing the field hides it
        // again.
        if (sequence != null && sequence.length() > 0) {
          clearButton.setVisibility(View.VISIBLE);
        } else {
          clearButton.setVisibility(View.GONE);
        }
        // Re-evaluated on every edit, so the button follows both the length rule and the
        // subclass's extra condition.
        submitButton.setEnabled(isPhoneValid() && canSubmit());
      }
    });
    phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Editor action 4 submits only when the button is already enabled, so the keyboard cannot
        // bypass validation; returning false keeps the editor's default handling.
        if (id == 4 && submitButton.isEnabled()) {
          submitPhoneNumber();
        }
        return false;
      }
    });
    hideView = rootView.findViewById(R.id.hide_view);
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Removes the global layout listener on detach so it stops measuring a view that is no
        // longer attached.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      }
    });
    clearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing the text triggers afterTextChanged, which hides this button and disables
        // submit.
        phoneInput.setText(null);
      }
    });

  }

  /**
   * Extra submit condition for subclasses, combined with isPhoneValid; true by default.
   */
  protected boolean canSubmit() {
    return true;
  }

  /**
   * Null-safe because callbacks may run before initView has assigned the button.
   */
  protected void setSubmitEnabled(boolean enabled) {
    if (submitButton != null) {
      submitButton.setEnabled(enabled);
    }
  }

  protected void sendSmsCode(boolean resend) {
    PBUIHelper.hideSoftkeyboard(getActivity());
    // Only the resend path shows the loading bar here, since submitPhoneNumber shows it itself
    // before calling with false.
    if (resend) {
      activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
    }
    phoneNumber = getInputPhoneNumber();
    AccountApi.getInstance().requestSmsCode(getSmsType(), phoneNumber, areaCode, smsCallback);
  }

  /**
   * Returns the raw text unless it contains an asterisk; a masked entry that equals the masked
   * form of the session value is replaced by that value, otherwise the typed text is kept.
   */
  protected String getInputPhoneNumber() {
    String phoneNum = phoneInput.getText().toString();
    String phoneIn = LoginSession.getInstance().getRegion();
    if (PassportUtils.isEmpty(phoneNum) || !phoneNum.contains("*")) {
      return phoneNum;
    }
    String formatStr = PBUIHelper.getFormatNumber("", phoneIn, "****");
    return phoneNum.equals(formatStr) ? phoneIn : phoneNum;
  }

  /**
   * Area code 86 needs exactly 11 characters and 886 exactly 10; any other code, including null,
   * only needs a non-empty entry. Example: 10 characters under 86 is invalid.
   */
  protected boolean isPhoneValid() {
    if ("86".equals(areaCode)) {
      return getInputPhoneNumber().length() == 11;
    }
    if ("886".equals(areaCode)) {
      return getInputPhoneNumber().length() == 10;
    }
    return getInputPhoneNumber().length() != 0;
  }

  /**
   * Saved prefs win only when both code and name are non-empty; otherwise it falls back to a
   * Taiwan or mainland default.
   */
  protected void initRegion() {
    String lastRegionCode = LoginPrefs.getLastRegionCode();
    String lastRegionName = LoginPrefs.getLastRegionName();
    if (PassportUtils.isEmpty(lastRegionCode) || PassportUtils.isEmpty(lastRegionName)) {
      // getString needs an attached fragment; if it is not added, areaCode and areaName keep their
      // previous values.
      if (isAdded()) {
        boolean isTw = PassportSdk.getAccountApi().isTaiwanMode();
        areaName = isTw ?
                getString(R.string.psdk_phone_my_setting_region_taiwan) :
                getString(R.string.psdk_phone_my_setting_region_mainland);
        areaCode = isTw ? "886" : "86";
      }
    } else {
      this.areaCode = lastRegionCode;
      this.areaName = lastRegionName;
    }
  }

  /**
   * 重发短信验证码
   */
  protected void resendVerifyCode() {
    // Disables submit before sending so a second tap cannot start another request; smsCallback
    // re-enables it.
    setSubmitEnabled(false);
    sendSmsCode(true);
  }

  /**
   * Empty hook; smsCallback calls it on success for the LoginBySMSUI page.
   */
  protected void onVerifyPassed() {

  }

  /**
   * 校验当前环境后请求短信验证码
   */
  protected void submitPhoneNumber() {
    PBUIHelper.hideSoftkeyboard(activity);
    LoginPrefs.setIntentToLogin("LoginBySMSUI");
    setSubmitEnabled(false);
    phoneNumber = getInputPhoneNumber();
    activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
    // An allowed result sends the code at once and keeps the loading bar that is already showing.
    LoginFacade.checkSmsLogin(areaCode, phoneNumber, new RequestCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean allow) {
        if (allow) {
          inRiskCheck = false;
          sendSmsCode(false);
        } else {
          // The refused path marks a risk check, so the code requested after the user confirms
          // uses page action type 1.
          inRiskCheck = true;
          activity.dismissLoadingBar();
          showProtocolDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Cancelling only re-enables submit; no request is made.
              setSubmitEnabled(true);
            }
          }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Confirming resends with the loading bar, since it was dismissed before the dialog
              // appeared.
              resendVerifyCode();
            }
          });
        }
      }

      @Override
      public void onFailed(Object o) {
        setSubmitEnabled(true);
        if (o instanceof String) {
          String errorCode = (String) o;
          // This check failure still goes on to send the code, leaving the loading bar for
          // smsCallback to dismiss.
          if ("P00159".equals(errorCode)) {
            sendSmsCode(false);
            return;
          }
          activity.dismissLoadingBar();
          DialogHelper.showInfoDialog(activity, (String) o, null);
        } else {
          activity.dismissLoadingBar();

          ToastHelper.show(activity, R.string.psdk_tips_network_fail_and_try);
        }
      }
    });
  }

  protected boolean isBaseLine() {
    return false;
  }

  protected boolean isMdeviceChangePhone() {
    return false;
  }


  /**
   * Request code 0 returns a chosen region; request codes 2 and 3 return a token that is used to
   * request the SMS code again, with replies going through smsCallback.
   */
  @Override
  public void onActivityResult(int requestCode, int result, Intent data) {
    if (requestCode == 0 && result == Activity.RESULT_OK) {
      this.region = data.getParcelableExtra("region");
      if (region != null) {
        // Only the code is updated here; both code and name are persisted for the next initRegion.
        this.areaCode = region.regionCode;
        submitButton.setEnabled(isPhoneValid() && canSubmit());
        LoginPrefs.setLastRegionCode(areaCode);
        LoginPrefs.setLastRegionName(region.regionName);
      }
    } else if ((requestCode == 2 || (requestCode == 3)) && result == Activity.RESULT_OK) {
      activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
      phoneNumber = getInputPhoneNumber();
      // A missing intent yields a null token rather than an exception.
      String token = data != null ? data.getStringExtra("token") : null;
      AccountApi.getInstance().requestSmsCodeWithToken(getSmsType(), phoneNumber, areaCode, token, smsCallback
      );
    }
  }

  public static void showProtocolDialog(PBActivity activity,
                                        View.OnClickListener cancelCallback,
                                        View.OnClickListener sureCallback) {
    // Clears ApiClient's protocol callback before the popup opens; the popup reports back only
    // through the two listeners.
    ApiClient.getInstance().setProtocolCallback(null);
    String title = activity.getString(R.string.psdk_rigister_protocol_and_private);
    String privacyInfo = activity.getString(R.string.psdk_register_protocol);
    String sureButtonText = activity.getString(R.string.psdk_register_protocol_tips);
    new ProtocolPopupWindow(activity,title, privacyInfo, sureButtonText, cancelCallback,sureCallback).show();
  }
  /**
   * Thin wrapper around app.dialog2.ToastHelper; show and showResToast make the same call.
   */
  public static class ToastHelper {
    public static void show(Context context, int resId) {
      app.dialog2.ToastHelper.showResToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
      app.dialog2.ToastHelper.showResToast(context, resId);
    }

    public static void showTextToast(Context context, String msg) {
      app.dialog2.ToastHelper.showTextToast(context, msg);
    }
  }
}
