/*
 * Forwards every passport UI extra operation to whatever IPassportUIExtra implementation is stored
 * in the static sImpl field, and callers reach the forwarding object through the single instance
 * returned by get(). Each method checks sImpl for null on every call. When it is unset, the void
 * operations do nothing and the boolean queries return false. Because sImpl is read at call time,
 * it only has to be assigned before the calls that should take effect, and the forwarding object
 * itself keeps no other state.
 */
package org.velreren.android.video.ui.account;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.SlideRequestCallback;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class PassportUIExtra implements IPassportUIExtra {

    /**
     * Delegate read by every method below. It is public and static, so it is shared across the
     * process and can be replaced at any time, with later calls going to the new value.
     */
    public static IPassportUIExtra sImpl;

    /**
     * Private, so the holder's instance is the only one that can exist.
     */
    private PassportUIExtra() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only when
     * get() first touches it, and class initialization runs once.
     */
    private static class SingletonHolder {
        private static PassportUIExtra instance = new PassportUIExtra();
    }

    public static PassportUIExtra get() {
        return SingletonHolder.instance;
    }


    @Override
    public void changePhone(boolean isNewPhone, String phoneNum, String cellPhoneAreaCode,
                            String token, SlideRequestCallback callback) {
        if (sImpl != null) {
            sImpl.changePhone(isNewPhone, phoneNum, cellPhoneAreaCode, token, callback);
        }
    }

    @Override
    public void deleteDevice(A_BaseUIPageActivity mActivity, RequestCallback requestCallback, String token, String phone, int type) {
        if (sImpl != null) {
            sImpl.deleteDevice(mActivity, requestCallback, token, phone, type);
        }
    }

    /**
     * The boolean queries fall back to false, so with no delegate each of them answers as if the
     * option were off.
     */
    @Override
    public boolean isOpenEditPhoneAndMDevice() {
        if (sImpl != null) {
            return sImpl.isOpenEditPhoneAndMDevice();
        }
        return false;
    }

    @Override
    public boolean isOpenEditPwdAndMDevice() {
        if (sImpl != null) {
            return sImpl.isOpenEditPwdAndMDevice();
        }
        return false;
    }

    @Override
    public void jumpToMainDevicePage(A_BaseUIPageActivity mActivity, String areaCode, String phoneNumber) {
        if (sImpl != null) {
            sImpl.jumpToMainDevicePage(mActivity, areaCode, phoneNumber);
        }
    }

    @Override
    public void jumpToMainDevicePageFromBizUtil(AccountBaseActivity mActivity, String phoneNumber, String area) {
        if (sImpl != null) {
            sImpl.jumpToMainDevicePageFromBizUtil(mActivity, phoneNumber, area);
        }
    }

    @Override
    public void jumpToMultiEditInfo(A_BaseUIPageActivity activity) {
        if (sImpl != null) {
            sImpl.jumpToMultiEditInfo(activity);
        }
    }

    @Override
    public void offlineDevice(A_BaseUIPageActivity mActivity, RequestCallback requestCallback, String token, String phone, int type) {
        if (sImpl != null) {
            sImpl.offlineDevice(mActivity, requestCallback, token, phone, type);
        }
    }

    @Override
    public void setGotoMultiEditInfoLite(boolean isTrue) {
        if (sImpl != null) {
            sImpl.setGotoMultiEditInfoLite(isTrue);
        }
    }

    @Override
    public void setMdevice(String token, String home, String userId, ICallback<Void> callback) {
        if (sImpl != null) {
            sImpl.setMdevice(token, home, userId, callback);
        }
    }

    @Override
    public void setOrChangeMainDevice(String home, RequestCallback requestCallback) {
        if (sImpl != null) {
            sImpl.setOrChangeMainDevice(home, requestCallback);
        }
    }

    @Override
    public boolean showSelfIntro() {
        if (sImpl != null) {
            return sImpl.showSelfIntro();
        }
        return false;
    }

    @Override
    public boolean showSelfIntroLite() {
        if (sImpl != null) {
            return sImpl.showSelfIntroLite();
        }
        return false;
    }


    /**
     * Dialog requests are dropped silently when no delegate is set, and no fallback dialog is
     * shown.
     */
    @Override
    public void showSelfIntroDialog(LiteAccountActivity mActivity) {
        if (sImpl != null) {
            sImpl.showSelfIntroDialog(mActivity);
        }
    }

    @Override
    public void showSelfIntroDialogForPaopao(LiteAccountActivity mActivity) {
        if (sImpl != null) {
            sImpl.showSelfIntroDialogForPaopao(mActivity);
        }
    }

}
