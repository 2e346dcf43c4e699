/*
 * Forwards every LiteAccountCallback call to the static delegate when one is set, and otherwise
 * returns a fixed default, so callers can reach the hooks through the shared instance from
 * getInstance() whether or not a delegate has been installed. The delegate is read on each call,
 * so assigning it later changes the behaviour of all later calls through the same instance.
 * Without a delegate, factories and finders return null, boolean queries return false and
 * notifications do nothing. handleViewClick, getLayoutResId and jumpToSmsLogin instead run a
 * built-in path on the page.
 */
package account.litecallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.activity.ActivityResultHandler;
import app.login.sms.SmsLoginFragment;
import app.login.sms.SmsVerifyFragment;
import app.login.sms.VerifyPhoneFragment;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;

import ui.res.LayoutRes;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import passport3.LoginCallback;
import passport3.MultiAccountView;
import passport4.SimpleCallback;

import psdk.theme.PCheckBox;

public class LiteAccountCallbackHolder implements LiteAccountCallback {

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here, and JVM class initialization makes that creation happen once.
     */
    public static LiteAccountCallback getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Public and static, so any code can install or clear the real implementation; null means
     * every method below takes its default.
     */
    public static LiteAccountCallback delegate;

    @Override
    public boolean isEnabled() {
        // False without a delegate; otherwise the delegate decides. The other methods do not
        // consult isEnabled and forward to any non-null delegate regardless of its answer.
        return null != delegate && delegate.isEnabled();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        if (null != delegate) {
            delegate.onActivityAttached(activity);
        }
    }

    @Override
    public ActivityResultHandler createPresenter(LiteAccountActivity pbActivity, VerifyPhoneFragment smsFragment) {
        if (null != delegate) {
            return delegate.createPresenter(pbActivity, smsFragment);
        }
        // Null when no delegate exists, so callers must handle a missing presenter.
        return null;
    }

    @Override
    public LoginCallback createLoginCallback(MultiAccountView multiAccountView) {
        if (null != delegate) {
            return delegate.createLoginCallback(multiAccountView);
        }
        return null;
    }

    @Override
    public void handleErrorResult(LiteAccountActivity pbActivity, int code, String error, String cause) {
        if (null != delegate) {
            delegate.handleErrorResult(pbActivity, code, error, cause);
        }
    }

    @Override
    public void onPageCreate(LiteAccountActivity liteAccountActivity, Bundle savedInstanceState) {
        if (null != delegate) {
            delegate.onPageCreate(liteAccountActivity, savedInstanceState);
        }
    }

    @Override
    public void onPageInit(LiteAccountActivity liteAccountActivity) {
        if (null != delegate) {
            delegate.onPageInit(liteAccountActivity);
        }
    }

    @Override
    public void onPageDestroy(LiteAccountActivity liteAccountActivity) {
        if (null != delegate) {
            delegate.onPageDestroy(liteAccountActivity);
        }
    }

    @Override
    public void handleViewClick(LiteAccountActivity pbActivity, View view, int requestCode) {
        if (null != delegate) {
            delegate.handleViewClick(pbActivity, view, requestCode);
        } else {
            // The fallback ignores the clicked view and the request code and always opens the SMS
            // login page of the given activity.
            pbActivity.jumpToSMSLoginPage();
        }
    }

    @Override
    public void bindThirdPartyView(LiteAccountActivity pbActivity, View rootView, ThirdPartyLoginPresenter thirdPartyLoginPresenter,
            SmsLoginFragment fragment) {
        if (null != delegate) {
            delegate.bindThirdPartyView(pbActivity, rootView, thirdPartyLoginPresenter, fragment);
        }
    }

    @Override
    public void onPageStart(LiteAccountActivity liteAccountActivity) {
        if (null != delegate) {
            delegate.onPageStart(liteAccountActivity);
        }
    }

    @Override
    public int getLayoutResId(LiteAccountActivity pbActivity) {
        if (null != delegate) {
            return delegate.getLayoutResId(pbActivity);
        } else if (pbActivity.isCenterView()) {
            return LayoutRes.centerLayout;
        } else {
            return LayoutRes.defaultLayout;
        }
    }

    @Override
    public ThirdPartyInfo createTokenHolder(LiteAccountActivity pbActivity) {
        if (null != delegate) {
            return delegate.createTokenHolder(pbActivity);
        }
        return null;
    }

    @Override
    public void setPhoneCallback(String phoneResult, SimpleCallback callback) {
        if (null != delegate) {
            delegate.setPhoneCallback(phoneResult, callback);
        }
    }

    @Override
    public boolean shouldShowSmsTip(LiteAccountActivity liteAccountActivity) {
        if (null != delegate) {
            return delegate.shouldShowSmsTip(liteAccountActivity);
        }
        // By default the SMS tip is hidden.
        return false;
    }

    @Override
    public void jumpToSmsLogin(LiteAccountActivity liteAccountActivity) {
        if (null != delegate) {
            delegate.jumpToSmsLogin(liteAccountActivity);
        } else {
            // The fallback starts phone verification through SmsLoginFragment directly.
            SmsLoginFragment.startVerifyPhone(liteAccountActivity);
        }
    }

    @Override
    public void onSmsVerifyResult(LiteAccountActivity pbActivity, int loginResult, SmsVerifyFragment smsFragment) {
        if (null != delegate) {
            delegate.onSmsVerifyResult(pbActivity, loginResult, smsFragment);
        }
    }

    @Override
    public void onPageResume(LiteAccountActivity liteAccountActivity) {
        if (null != delegate) {
            delegate.onPageResume(liteAccountActivity);
        }
    }

    @Override
    public boolean handleResultCode(int resultCode, Context context) {
        if (null != delegate) {
            return delegate.handleResultCode(resultCode, context);
        }
        // Without a delegate, false is returned for every result code.
        return false;
    }

    @Override
    public View findSubView(View view) {
        if (null != delegate) {
            return delegate.findSubView(view);
        }
        // findSubView and findCheckBox both yield null without a delegate, so view lookups must be
        // null-checked by callers.
        return null;
    }

    @Override
    public void onActivityResult(PBActivity pbActivity, int requestCode, int resultCode, Intent data) {
        if (null != delegate) {
            delegate.onActivityResult(pbActivity, requestCode, resultCode, data);
        }
    }

    @Override
    public MultiAccountView createAccountView(PBActivity pbActivity) {
        if (null != delegate) {
            return delegate.createAccountView(pbActivity);
        }
        return null;
    }

    @Override
    public PCheckBox findCheckBox(View rootView) {
        if (null != delegate) {
            return delegate.findCheckBox(rootView);
        }
        return null;
    }

    @Override
    public ThirdPartyLoginPresenter convertThirdPartyInfo(ThirdPartyInfo tokenHolder) {
        if (null != delegate) {
            return delegate.convertThirdPartyInfo(tokenHolder);
        }
        return null;
    }

    @Override
    public boolean handleLoginResult(boolean isSuccess, LiteAccountActivity pbActivity, SmsVerifyFragment smsFragment) {
        if (null != delegate) {
            return delegate.handleLoginResult(isSuccess, pbActivity, smsFragment);
        }
        // Without a delegate, false is returned for a successful login and a failed one alike.
        return false;
    }

    /**
     * Private, so getInstance() is the only way to obtain an instance of this class.
     */
    private LiteAccountCallbackHolder() {
    }

    private static class InstanceHolder {
        /**
         * Typed as the interface, so getInstance() callers see only LiteAccountCallback.
         */
        private static LiteAccountCallback instance = new LiteAccountCallbackHolder();
    }
}
