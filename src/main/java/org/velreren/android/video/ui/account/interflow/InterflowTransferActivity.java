/*
 * Receives login requests from other apps and decides whether to forward them to
 * PhoneAccountActivity. Only intents that LoginUISession accepts are handled. Game requests whose
 * caller fails the local signature check get one server verification of the caller's signature
 * before a final check. Other requests get a single local check. A caller that fails is sent
 * "TOKEN_FAILED" through QYInterflow.
 */
package org.velreren.android.video.ui.account.interflow;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.interflow.QYInterflow;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.interflow.safe.QYSignChecker;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class InterflowTransferActivity extends AccountBaseActivity
{
    /**
     * A caller counts as verified only if its package name is non-empty and passes the signature
     * check. A verified call forwards all of the original extras to PhoneAccountActivity; onCreate
     * then closes this screen in either case.
     */
    private void checkCaller(Intent intent)
    {
        String callingPackage = PsdkUtils.getCallingPackageName(this);
        PassportLog.d("InterflowTransferActivity", "callingPackage:" + callingPackage);
        boolean isVerified;
        if (!TextUtils.isEmpty(callingPackage) && QYSignChecker.checkCallerPackageSign(this, callingPackage))
        {
            isVerified = true;
        }
        else
        {
            isVerified = false;
        }
        if (isVerified)
        {
            Intent intentLogin = new Intent(this, PhoneAccountActivity.class);
            intentLogin.putExtras(intent);
            startActivity(intentLogin);
        }
        else
        {
            QYInterflow.sendInterflowToken(this, "TOKEN_FAILED");
        }
    }
    
    /**
     * The recursion is bounded: the first call passes false, and every server callback calls again
     * with true. An unverified caller therefore causes at most one network request before the
     * reply is "TOKEN_FAILED".
     */
    private void checkCallerForGame(final Intent intent, final boolean verifyGameSign)
    {
        final String callingPackage = PsdkUtils.getCallingPackageName(this);
        PassportLog.d("InterflowTransferActivity", "checkCallerForGame:" + callingPackage);
        boolean isVerified;
        if (!TextUtils.isEmpty(callingPackage) && QYSignChecker.checkCallerPackageSign(this, callingPackage))
        {
            isVerified = true;
        }
        else
        {
            isVerified = false;
        }
        if (isVerified)
        {
            Intent intentLogin = new Intent(this, PhoneAccountActivity.class);
            intentLogin.putExtras(intent);
            startActivity(intentLogin);
            // Each game branch closes the screen itself, because onCreate returns early for game
            // requests.
            finish(0, 0);
        }
        else if (verifyGameSign)
        {
            QYInterflow.sendInterflowToken(this, "TOKEN_FAILED");
            finish(0, 0);
        }
        else
        {
            // Reads the caller's signature locally and asks the server to verify it; the screen
            // stays open behind a loading bar until a callback arrives.
            final String packageSign = SignChecker.getPackageSign(PL.app(), callingPackage);
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            QYInterflow.verifyGameSign(callingPackage, packageSign, new RequestCallback()
            {
                public void onFailed(String errorCode, String errorMsg)
                {
                    dismissLoadingBar();
                    // Failure and network error do not register the caller; they simply re-run the
                    // check with server verification turned off.
                    checkCallerForGame(intent, true);
                }
                
                public void onNetworkError()
                {
                    dismissLoadingBar();
                    checkCallerForGame(intent, true);
                }
                
                public void onSuccess()
                {
                    // On server approval the package and signature are recorded through
                    // addAuthorizedCaller before the final check runs.
                    SignChecker.addAuthorizedCaller(callingPackage, packageSign);
                    dismissLoadingBar();
                    checkCallerForGame(intent, true);
                }
            });
        }
    }
    
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only intents accepted by hasAndSetInterflowExtra are handled. This screen closes once
        // dispatching is done.
        if (LoginUISession.getInstance().hasAndSetInterflowExtra(intent))
        {
            // Only the "BIZ_GAME" value selects the game path; any other value or a missing extra
            // uses checkCaller.
            String bizType = PsdkUtils.getStringExtra(intent, "EXTRA_INTERFLOW_BIZ");
            if ("BIZ_GAME".equals(bizType))
            {
                checkCallerForGame(intent, false);
                // Returning here skips the finish below, so the screen can stay open while a game
                // verification request is pending.
                return;
            }
            else
            {
                checkCaller(intent);
            }
        }
        finish(0, 0);
    }
}
