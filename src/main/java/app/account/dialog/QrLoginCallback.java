/*
 * Handles the reply to one QR login poll. On success it stops all pending QR work and passes the
 * returned data to the presenter's cookie login. On failure it schedules another poll of the same
 * token two seconds later, unless the activity is gone.
 */
package app.account.dialog;

import com.iqiyi.passportsdk.utils.PassportLogger;

import net.rentarex.RequestCallback;

class QrLoginCallback implements RequestCallback<String>
{
    final DelayedQrLoginCheck check;

    QrLoginCallback(DelayedQrLoginCheck check)
    {
        this.check = check;
    }

    @Override
    public void onSuccess(String data)
    {
        // Cleared before the activity check, so the refresh and further polls stop even when the
        // reply comes late.
        check.dialog.clearHandler();
        if (check.dialog.isActivityGone())
        {
            return;
        }
        PassportLogger.log("LoginDevieceValidity", "laterIsQrcodeLogin success " + "handler :" + String.valueOf(check.dialog.handler));
        check.dialog.presenter.loginByAuthCookie(data, false, "pqr");
    }

    @Override
    public void onFailed(Object errResp)
    {
        if (check.dialog.isActivityGone())
        {
            return;
        }
        check.dialog.delayQrLogin(check.token);
    }
}
