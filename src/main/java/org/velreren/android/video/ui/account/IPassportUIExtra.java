package org.velreren.android.video.ui.account;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.SlideRequestCallback;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The account UI parts that the SDK reaches through PassportUIExtra (PassportUIExtraImpl does them). */
public interface IPassportUIExtra {
    void changePhone(boolean isNewPhone, String phoneNum, String cellPhoneAreaCode, String token, SlideRequestCallback callback);

    void deleteDevice(A_BaseUIPageActivity activity, RequestCallback requestCallback, String token, String phone, int type);

    boolean isOpenEditPhoneAndMDevice();

    boolean isOpenEditPwdAndMDevice();

    void jumpToMainDevicePage(A_BaseUIPageActivity activity, String areaCode, String phoneNumber);

    void jumpToMainDevicePageFromBizUtil(AccountBaseActivity activity, String phoneNumber, String area);

    void jumpToMultiEditInfo(A_BaseUIPageActivity activity);

    void offlineDevice(A_BaseUIPageActivity activity, RequestCallback requestCallback, String token, String phone, int type);

    void setGotoMultiEditInfoLite(boolean isTrue);

    void setMdevice(String token, String home, String userId, ICallback<Void> callback);

    void setOrChangeMainDevice(String home, RequestCallback requestCallback);

    boolean showSelfIntro();

    void showSelfIntroDialog(LiteAccountActivity activity);

    void showSelfIntroDialogForPaopao(LiteAccountActivity activity);

    boolean showSelfIntroLite();
}
