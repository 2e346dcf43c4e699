/*
 * Defines the contract for the account activity's pluggable behaviour. An implementation is built
 * for a PhoneAccountActivity through the static ImplCreator and covers page registration, the
 * phone-number pages, finishing, activity results and reading login actions from launch intents.
 * getUriAciton and getInterflowAciton return one of the IF_ACTION_* codes.
 */
package org.velreren.android.video.ui.account;

import android.content.Intent;

public abstract class PassportExActivityAbs {

    /**
     * 默认的interflow登录行为
     */
    public static int IF_ACTION_OFF = 0;
    /**
     * interflow唤起登录页且已经登录
     */
    public static int IF_ACTION_LOGIN = 1;
    /**
     * interflow唤起登录页但没登录
     */
    public static int IF_ACTION_UNLOGIN = 2;

    /**
     * Equals 101. The implementation's onActivityResult responds only to this code.
     */
    public static int REQUEST_CODE_AUTHORIZATION = 100 + 1;
    
    /**
     * 是否从AppLinks跳转进入的
     */
    protected boolean isFromAppLinks;
    protected PhoneAccountActivity mActivity;

    abstract void initUiMap();

    abstract void openPhoneNumberH5Page();

    abstract void openChangePhonePage();

    abstract void finish();

    abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    abstract int getUriAciton(Intent intent);

    abstract int getInterflowAciton(Intent intent);
    
    abstract void openMainDevicePage();

    public static ImplCreator sImplCreator;

    public interface ImplCreator {
        PassportExActivityAbs create(PhoneAccountActivity activity);
    }
}
