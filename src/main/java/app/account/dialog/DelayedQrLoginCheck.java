/*
 * Runnable that DeviceVerifyDialog posts two seconds after a QR code is shown. Each run polls the
 * QR login status for its token, and QrLoginCallback handles the reply.
 */
package app.account.dialog;

import com.iqiyi.passportsdk.PassportAccountManager;

class DelayedQrLoginCheck implements Runnable
{
    final DeviceVerifyDialog dialog;
    final String token;

    DelayedQrLoginCheck(DeviceVerifyDialog dialog, String token)
    {
        this.dialog = dialog;
        this.token = token;
    }

    @Override
    public void run()
    {
        PassportAccountManager.requestQrLogin(token, new QrLoginCallback(this));
    }
}
