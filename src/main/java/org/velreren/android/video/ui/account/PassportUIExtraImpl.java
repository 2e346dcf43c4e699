/*
 * Implements the passport UI extra operations on top of the passport SDK. Main-device,
 * phone-change and device-removal calls go to MdeviceManager and MdeviceApi, while self-intro
 * checks and dialogs go to EditInfoUtils and LiteSelfInfoShowHelper. The device-removal methods
 * wrap the caller's RequestCallback so that success is handled here, by trimming the cached device
 * list and replacing the current page, and only failures reach the caller. The main-device methods
 * show a confirmation dialog and decide the next step when it is dismissed, reading
 * RegisterManager's set-mdevice type to pick texts and page actions. MdeviceCache is the shared
 * state these steps read and update.
 */
package org.velreren.android.video.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.IMainDeviceListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.SlideRequestCallback;
import com.iqiyi.passportsdk.utils.PToast;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

public class PassportUIExtraImpl implements IPassportUIExtra {

    /**
     * Reached from jumpToMainDevicePageFromBizUtil for AccountBaseActivity hosts. The dialog
     * wording depends on whether the set-mdevice type is "1", and the next step runs only once the
     * dialog is dismissed. If a main-device listener is cached, the cached mdevice info is
     * cleared, the listener gets "0" and the activity finishes instead of navigating. Otherwise
     * the primary-device page is opened through jumpToMainDevicePageReal.
     */
    private static void jumpToMainDevicePage(final AccountBaseActivity activity, final String phone, final String area) {
        String title;
        String msg;
        if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
            title = activity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccuss_edit);
            msg = activity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = activity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccuss);
            msg = activity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccusstext);
        }
        ConfirmDialog.showWithTitle(activity, title, msg,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        IMainDeviceListener mainDeviceListener = MdeviceCache.get().getMainDeviceListener();
                        if (mainDeviceListener != null){
                            MdeviceCache.get().setMdeviceInfo(null);
                            mainDeviceListener.onSuccess("0");
                            activity.finish();
                        }else {
                            jumpToMainDevicePageReal(activity, phone, area);
                        }
                    }
                }
        );
    }

    /**
     * Opens page id 6009 with action 14, with the phone and area code in the bundle, passing true
     * for both flags of jumpToPageId.
     */
    private static void jumpToMainDevicePageReal(AccountBaseActivity activity, String phone, String area){
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", area);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_primary", 14);
        activity.jumpToPageId(6009, true, true, bundle);
    }


    @Override
    public void changePhone(boolean isNewPhone, String phoneNum, String cellPhoneAreaCode, String token, SlideRequestCallback callback) {
        // Thin pass-throughs: phone replacement, the feature queries and main-device setting go
        // straight to the SDK with their arguments unchanged.
        MdeviceManager.replacePhone(isNewPhone, phoneNum, cellPhoneAreaCode, token, callback);
    }

    @Override
    public void deleteDevice(final A_BaseUIPageActivity mActivity, final RequestCallback requestCallback,
                             String token, String phone, int type) {
        // Removes the current device using the verification token and phone. The request type sent
        // is the string form of RequestTypeMapper's mapping of type.
        MdeviceApi.deleteDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                PToast.toast(mActivity, com.iqiyi.psdk.exui.R.string.psdk_delete_device_success);
                RegisterManager.getInstance().setVerifyPhone(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo deviceInfo = MdeviceCache.get().getTrustDevices();
                // When the trust-device list is cached, the current device is dropped from it
                // locally so the next page can show it without reloading. With no cache, the page
                // is told to refresh.
                if (deviceInfo != null) {
                    deviceInfo.device_list.remove(MdeviceCache.get().getCurrentDevice());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                mActivity.replaceUIPage(UiId.TRUST_DEVICE.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String error) {
                requestCallback.onFailed(code, error);
            }

            @Override
            public void onNetworkError() {
                requestCallback.onNetworkError();
            }
        }, MdeviceCache.get().getCurrentDevice(), token, phone, "1",
                String.valueOf(RequestTypeMapper.getRequestType(type)));

    }

    @Override
    public boolean isOpenEditPhoneAndMDevice() {
        return MdeviceManager.isOpenEditPhoneAndMDevice();
    }

    @Override
    public boolean isOpenEditPwdAndMDevice() {
        return MdeviceManager.isOpenEditPwdAndMDevice();
    }

    @Override
    public void jumpToMainDevicePage(final A_BaseUIPageActivity mActivity, final String areaCode, final String phoneNumber) {
        String title;
        String msg;
        if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
            title = mActivity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccuss_edit);
            msg = mActivity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = mActivity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccuss);
            msg = mActivity.getString(com.iqiyi.psdk.exui.R.string.psdk_account_primarydevice_setsuccusstext);
        }
        ConfirmDialog.showWithTitle(mActivity, title, msg,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", areaCode);
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putInt("page_action_primary",
                                "1".equals(RegisterManager.getInstance().getSetMdeviceType()) ? 11 : 14);
                        mActivity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, bundle);
                    }
                }
        );
    }

    /**
     * Argument order here is phone then area. An AccountBaseActivity argument can only select the
     * private static overload, so this path also honours a cached main-device listener.
     */
    @Override
    public void jumpToMainDevicePageFromBizUtil(AccountBaseActivity mActivity, String phoneNumber, String area) {
        jumpToMainDevicePage(mActivity, phoneNumber, area);
    }

    @Override
    public void jumpToMultiEditInfo(A_BaseUIPageActivity activity) {
        // Hides the keyboard while this activity is still alive, then starts the edit-info screen
        // and finishes itself so back navigation does not return here.
        PassportHelper.hideSoftkeyboard(activity);
        activity.startActivity(new Intent(activity, MultiEditInfoActivity.class));
        activity.finish();
    }

    @Override
    public void offlineDevice(final A_BaseUIPageActivity mActivity, final RequestCallback requestCallback,
                              String token, String phone, int type) {
        // Same flow as deleteDevice but through the offline call. On success it trims the cached
        // online-device list rather than the trust-device list and returns to the account-protect
        // page. Failures pass to the caller's callback unchanged.
        MdeviceApi.offlineDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                PToast.toast(mActivity, com.iqiyi.psdk.exui.R.string.psdk_offline_device_success);
                RegisterManager.getInstance().setVerifyPhone(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo deviceInfo = MdeviceCache.get().getOnlineDeviceInfo();
                if (deviceInfo != null) {
                    deviceInfo.device_list.remove(MdeviceCache.get().getCurrentDevice());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                mActivity.replaceUIPage(UiId.ACCOUNT_PROTECT.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String error) {
                requestCallback.onFailed(code, error);
            }

            @Override
            public void onNetworkError() {
                requestCallback.onNetworkError();
            }
        }, MdeviceCache.get().getCurrentDevice(), token, phone, "1",
                String.valueOf(RequestTypeMapper.getRequestType(type)));

    }

    @Override
    public void setGotoMultiEditInfoLite(boolean isTrue) {
        // Stores the lite flag that showSelfIntroLite reads.
        EditInfoUtils.setGotoMultiEditInfoLite(isTrue);
    }

    @Override
    public void setMdevice(String token, String home, String userId, ICallback<Void> callback) {
        MdeviceApi.setMdevice(token, home, userId, callback);
    }

    @Override
    public void setOrChangeMainDevice(String home, RequestCallback requestCallback) {
        MdeviceManager.setOrChangeMainDevice(home, requestCallback);
    }

    @Override
    public boolean showSelfIntro() {
        // True only when the multi-edit-info flag is set and either the UI config asks to modify
        // personal info after registration or the client login asks to improve info after
        // registration. For example, a false flag gives false whatever the two configs say.
        return EditInfoUtils.isGotoMultiEditInfo()
                && (PL.uiconfig().isToModifyPersonalInfoAfterRegister()
                || PL.client().sdkLogin().isImproveInfoAferRegister());
    }


    @Override
    public void showSelfIntroDialog(LiteAccountActivity mActivity) {
        // Both dialog methods hand the LiteAccountActivity straight to LiteSelfInfoShowHelper.
        LiteSelfInfoShowHelper.showSelfIntroDialog(mActivity);
    }

    @Override
    public void showSelfIntroDialogForPaopao(LiteAccountActivity mActivity) {
        LiteSelfInfoShowHelper.showSelfIntroDialogForPaopao(mActivity);
    }

    @Override
    public boolean showSelfIntroLite() {
        // Same test as showSelfIntro, but gated by the lite flag set through
        // setGotoMultiEditInfoLite.
        return EditInfoUtils.isGotoMultiEditInfoLite()
                && (PL.uiconfig().isToModifyPersonalInfoAfterRegister()
                || PL.client().sdkLogin().isImproveInfoAferRegister());
    }
}
