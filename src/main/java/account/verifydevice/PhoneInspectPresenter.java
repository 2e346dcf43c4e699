/*
 * Drives a phone-verification login page that shows one of three layouts at a time: manual phone
 * entry, a one-key verify view with a prefetched number, or a forbidden view. decorate binds the
 * views and hands several of them to the fragment. It reads the launch arguments, then either
 * checks the cached environment result directly (when hasAgreed is set) or prefetches a phone
 * value and tries to log in with it. Login failures with code "G00000" lead into
 * checkInspectStatus, which resumes login through refresh, shows the verify or forbidden view, or
 * starts a verification whose result returns through launchForResult. loginHelper, inspectHelper
 * and phoneNumber are shared by all the callbacks, so decorate must run before refresh, onClick or
 * launchForResult.
 */
package account.verifydevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.ActivityResultHandler;
import app.login.sms.VerifyPhoneFragment;
import app.passport.model.CheckEnvResult;
import app.dialog2.ToastHelper;
import passport.login.LoginCallback;
import passport.login.LoginFlow;
import passport.login.VerifyCallback;
import passport.login.VerifyFlow;
import passport.settings.PingbackLogger;
import passport.res.IdRes;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;
import ui.view.ViewTreeApplier;

import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.CircleLoadingView;

public class PhoneInspectPresenter implements ActivityResultHandler, View.OnClickListener
{
    /**
     * Each show* method makes exactly one of these three layouts VISIBLE and sets the other two
     * GONE.
     */
    private ViewGroup phoneLayout;
    private ViewGroup inspectVerifyLayout;
    private ViewGroup forbiddenLayout;
    private LiteAccountActivity activity;
    private VerifyPhoneFragment fragment;
    private TextView secureNumberText;
    /**
     * Set only when prefetchPhone or requestLoginAsync succeeds, so it stays null until then; the
     * one-key verify button sends it to verifyAndLogin as the token.
     */
    private String phoneNumber;
    private TextView protocolText;
    /**
     * Both helpers are created in decorate and are null before it runs.
     */
    private LoginFlow loginHelper;
    private VerifyFlow inspectHelper;

    public PhoneInspectPresenter(LiteAccountActivity activity, VerifyPhoneFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Picks the next step from the environment check's auth type: 10 dismisses the loading bar and
     * shows the verify view for phoneNumber, 8 dismisses it and shows the forbidden view, and any
     * other value starts inspectHelper's verification with the fragment's area code and number and
     * request code 9.
     */
    private void dispatchCheckCode(int authType)
    {
        if (authType == 10)
        {
            activity.dismissLoadingBar();
            showVerifyView(phoneNumber);
        } else if (authType == 8)
        {
            activity.dismissLoadingBar();
            showForbiddenView();
        } else
        {
            // In this branch the loading bar is left showing and is dismissed only in onVerified,
            // which also ends on the forbidden view.
            inspectHelper.startVerify(fragment.areaCode, fragment.phoneNumber, "", getRequestCode(),
                    new VerifyCallback()
            {
                @Override
                public void onVerified()
                {
                    activity.dismissLoadingBar();
                    showForbiddenView();
                }
            });
        }
    }

    /**
     * Reruns the area-code login request through refresh, which shows the loading bar again and
     * rereads the number from the fragment.
     */
    private void resumeLogin(boolean fromOnCreate)
    {
        refresh();
    }

    /**
     * Reads the cached environment result from LoginManager and branches on its level: 1 resumes
     * login, 2 hands the auth type to dispatchCheckCode, and 3 dismisses the loading bar and shows
     * the forbidden view. Any other level leaves the views as they are.
     */
    private void checkInspectStatus(final boolean fromOnCreate)
    {
        CheckEnvResult level = LoginManager.getInstance().getCheckEnvResult();
        int levelType = level.getLevel();
        if (levelType != 1)
        {
            if (levelType != 2)
            {
                if (levelType == 3)
                {
                    activity.dismissLoadingBar();
                    showForbiddenView();
                }

            } else
            {
                dispatchCheckCode(level.getAuthType());
            }

        } else
        {
            resumeLogin(fromOnCreate);
        }
    }

    /**
     * Sends the token to requestLoginAsync. On success the returned string replaces phoneNumber
     * and an SMS login starts with it. On failure the loading bar is dismissed first; "G00000"
     * then runs the environment check, and any other code goes back to manual phone input.
     */
    private void verifyAndLogin(String token)
    {
        loginHelper.requestLoginAsync(token, new LoginCallback()
        {
            @Override
            public void onFailed(String code, String message)
            {
                activity.dismissLoadingBar();
                if ("G00000".equals(code))
                {
                    checkInspectStatus(true);
                } else
                {
                    showPhoneInputView();
                }
            }

            @Override
            public void onSuccess(String result)
            {
                phoneNumber = result;
                loginHelper.startSmsLogin(activity, phoneNumber);
            }
        });
    }

    /**
     * Copies the launch arguments into the fragment fields. With no bundle the fields are not
     * assigned, and hasAgreed then decides in decorate whether the prefetch is skipped.
     */
    private void readArguments()
    {
        Bundle arguments = fragment.getArguments();
        if (arguments != null)
        {
            // Bundle.getBoolean yields false when "from_second_inspect" is absent, which sends
            // decorate down the prefetch path.
            fragment.hasAgreed = arguments.getBoolean("from_second_inspect");
            fragment.phoneNumber = arguments.getString("phoneNumber");
            fragment.areaCode = arguments.getString("areaCode");
            fragment.areaName = arguments.getString("areaName");
        }

    }

    private void showForbiddenView()
    {
        phoneLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.VISIBLE);
        // The inner icon is set to psdk_icon_inspect_level3 on every call, not only the first.
        ImageView inspectImg = (ImageView) forbiddenLayout.findViewById(R.id.iv_inspecting_inner);
        inspectImg.setImageResource(R.drawable.psdk_icon_inspect_level3);
    }

    private void showPhoneInputView()
    {
        // The soft keyboard is raised on the fragment's phone field before the input layout is
        // revealed.
        PBUIHelper.showSoftKeyboard(fragment.phoneEditText, activity);
        phoneLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
    }

    private void showVerifyView(String number)
    {
        PBUIHelper.hideSoftkeyboard(activity);
        phoneLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        // The text is "+86 " followed by the number; for example, 123 shows as "+86 123".
        secureNumberText.setText("+86 " + number);
        // loginHelper fills protocolText with the carrier protocol text for the activity.
        loginHelper.showCarrierProtocol(activity, protocolText);
    }

    /**
     * Shows the loading bar and asks loginHelper to prefetch a phone value. A failure dismisses
     * the bar and falls back to manual input. A success stores the value and immediately uses it
     * as the login token.
     */
    private void fetchInitialToken()
    {
        activity.showLoginLoadingBar(null);
        loginHelper.prefetchPhone(activity, new LoginCallback()
        {
            @Override
            public void onFailed(String code, String message)
            {
                activity.dismissLoadingBar();
                showPhoneInputView();
            }

            @Override
            public void onSuccess(String result)
            {
                phoneNumber = result;
                verifyAndLogin(result);

            }
        });
    }

    @Override
    public View decorate(View login)
    {
        // The layout and text fields bound here are the ones every show* method and callback later
        // depends on.
        phoneLayout = (ViewGroup) login.findViewById(R.id.phone_my_account_edit_phone_layout);
        inspectVerifyLayout = (ViewGroup) login.findViewById(R.id.psdk_inspect_verify_layout);
        forbiddenLayout = (ViewGroup) login.findViewById(R.id.psdk_rl_forbidden);
        login.findViewById(R.id.psdk_on_key_verify).setOnClickListener(this);
        login.findViewById(R.id.psdk_tv_change_accout).setOnClickListener(this);
        secureNumberText = (TextView) login.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolText = (TextView) login.findViewById(R.id.psdk_tv_protocol);
        // The loading view must be assigned to the fragment before applyLoadingColor is called on
        // it.
        fragment.loadingView = (CircleLoadingView) login.findViewById(R.id.loading_view);
        fragment.applyLoadingColor(fragment.loadingView);
        fragment.nextButton = login.findViewById(R.id.rl_btl);
        fragment.hintView = (TextView) login.findViewById(R.id.tv_submit2);
        fragment.submitButton = (TextView) login.findViewById(R.id.tv_submit);
        fragment.areaCodeView = (TextView) login.findViewById(R.id.phone_my_account_region_choice);
        // Logs the click, hides the keyboard and starts the area-code list with style 1 and area
        // type 4 for request code 0 on the fragment.
        login.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PingbackLogger.sendClick("psprt_region", fragment.getRpage());
                PBUIHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                intent.putExtra("KEY_AREA_TYPE", 4);
                fragment.startActivityForResult(intent, 0);
            }
        });
        fragment.phoneEditText = (EditText) login.findViewById(R.id.et_phone);
        // After each edit, isPhoneValid is rechecked to enable or disable both the submit and next
        // buttons; the other two watcher callbacks do nothing.
        fragment.phoneEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                fragment.submitButton.setEnabled(fragment.isPhoneValid());
                fragment.nextButton.setEnabled(fragment.isPhoneValid());
            }
        });
        fragment.nextButton.setOnClickListener(fragment.clickListener);
        // Both buttons start disabled until the watcher sees a valid number.
        fragment.submitButton.setEnabled(false);
        fragment.nextButton.setEnabled(false);
        // Logs the click, hides the keyboard and finishes the whole activity.
        login.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PingbackLogger.sendClick("psprt_close", fragment.getRpage());
                PBUIHelper.hideSoftkeyboard(activity);
                activity.finish();
            }
        });
        // Arguments must be read before the branch below because hasAgreed comes from them, and
        // both helpers must exist before either branch calls into them.
        readArguments();
        inspectHelper = new VerifyFlow(activity, fragment);
        // clearTokens runs on every decorate, before any verification can start.
        inspectHelper.clearTokens();
        loginHelper = new LoginFlow();
        if (fragment.hasAgreed)
        {
            checkInspectStatus(false);
        } else
        {
            fetchInitialToken();
        }
        fragment.initPhone();
        ViewTreeApplier.applyToView(login);
        return login;
    }

    /**
     * Reads the current number from the fragment and requests a login with the area code and
     * number. Success starts the account login. "G00000" runs the environment check with the
     * loading bar still up. Any other non-empty code shows its message in an info dialog. A null
     * or empty code shows the network-failure toast.
     */
    @Override
    public void refresh()
    {
        activity.showLoginLoadingBar(null);
        fragment.phoneNumber = fragment.getPhoneNumber();
        loginHelper.requestLoginAsyncWithArgs(fragment.areaCode, fragment.phoneNumber, new
                LoginCallback()
        {

            @Override
            public void onFailed(String code, String message)
            {
                if ("G00000".equals(code))
                {
                    checkInspectStatus(false);
                } else if (!TextUtils.isEmpty(code))
                {
                    activity.dismissLoadingBar();
                    DialogHelper.showInfoDialog(activity, message, null);
                } else
                {
                    activity.dismissLoadingBar();
                    ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String result)
            {
                loginHelper.startAccountLogin(activity, fragment.areaCode, fragment.phoneNumber);
            }
        });
    }

    /**
     * Hands the activity result to inspectHelper; when it reports verification, the forbidden view
     * is shown.
     */
    @Override
    public void launchForResult(Intent data, int resultCode)
    {
        inspectHelper.handleActivityResult(data, resultCode, new VerifyCallback()
        {
            @Override
            public void onVerified()
            {
                showForbiddenView();
            }
        });
    }

    /**
     * The same request code 9 is passed to startVerify in dispatchCheckCode.
     */
    @Override
    public int getRequestCode()
    {
        return 9;
    }

    @Override
    public void onClick(View view)
    {
        // The change-account view returns the page to manual phone input; one-key verify logs in
        // with the prefetched number.
        if (view.getId() == IdRes.CHANGE_ACCOUNT)
        {
            showPhoneInputView();
        } else if (view.getId() == R.id.psdk_on_key_verify)
        {
            activity.showLoginLoadingBar(null);
            verifyAndLogin(phoneNumber);
        }

    }
}
