/*
 * Checks a phone number and asks the server to send a coupon gift to it, then reports the result
 * through the view. The constructor binds the presenter to the view, and getCoupon checks the
 * number, then connectivity, before it shows a loading state and sends the request. Each failure
 * path shows a toast using the view's context, and both network callbacks dismiss the loading
 * state before choosing between the success dialog and an error toast.
 */
package com.iqiyi.pay.coupon.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract;
import com.iqiyi.pay.coupon.models.GiftInfo;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.regex.Pattern;

import org.velreren.android.video.pay.R;

public class GetCouponPresenter implements IGetCouponContract.IPresenter {

    /**
     * Sent unchanged as the interfaceCode parameter of every gift request.
     */
    private static final String INTERFACE_CODE = "8d9d49947a650f35";

    private IGetCouponContract.IView mView;

    /**
     * Registers itself on the view at once, so the view has its presenter as soon as construction
     * returns.
     */
    public GetCouponPresenter(IGetCouponContract.IView view) {
        mView = view;
        mView.setPresenter(this);
    }

    /**
     * Rejects a badly formed number first, then the number already bound to the logged-in user,
     * each with its own toast; only a number that passes both checks returns true.
     */
    private boolean checkPhoneOk(String phone) {
        if (!isPhoneFormatOk(phone)) {
            PayToast.showCustomToast(mView.getContext(), mView.getContext().getString(R.string.p_vip_coupon_input_success_phone_num));
            return false;
        }
        if (TextUtils.equals(phone, UserInfoTools.getUserPhone())) {
            PayToast.showCustomToast(mView.getContext(), mView.getContext().getString(R.string.p_vip_coupon_input_new_phone_num));
            return false;
        }
        return true;
    }

    private boolean isPhoneFormatOk(String phone) {
        // Pattern.matches must match the whole string, so exactly eleven digits pass:
        // "12345678901" is accepted, while "1234567890" (ten digits) or a number with a leading
        // '+' fails.
        return !BaseCoreUtil.isEmpty(phone) && Pattern.matches("\\d{11}", phone);
    }

    /**
     * Shows the server's message when it has text, otherwise the generic get-error string.
     */
    private void onGetCouponError(String msg) {
        if (BaseCoreUtil.isEmpty(msg)) {
            msg = mView.getContext().getString(R.string.p_vip_coupon_get_error);
        }
        PayToast.showCustomToast(mView.getContext(), msg);
    }

    @Override
    public void getCoupon(String phone) {
        if (!checkPhoneOk(phone)) {
            return;
        }
        if (!BaseCoreUtil.isNetAvailable(mView.getContext())) {
            PayToast.showCustomToast(mView.getContext(), mView.getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        // Loading is shown only after both local checks pass, so the early returns never leave a
        // loading state that needs dismissing.
        mView.showLoading();
        // The current user's auth cookie and uid identify the claiming user; the phone number
        // identifies the recipient.
        CouponRequestBuilder.getCouponGift(INTERFACE_CODE, UserInfoTools.getUserAuthCookie(), UserInfoTools.getUID(), phone).sendRequest(new INetworkCallback<GiftInfo>() {
            @Override
            public void onErrorResponse(Exception e) {
                mView.dismissLoading();
                onGetCouponError(null);
            }

            @Override
            public void onResponse(GiftInfo response) {
                mView.dismissLoading();
                // A null body and a transport error both end in the generic message; only code
                // "A00000" opens the success dialog, and any other code shows the server's msg, or
                // the generic text when msg is empty.
                if (response == null) {
                    onGetCouponError(null);
                } else if ("A00000".equals(response.code)) {
                    mView.showGetSuccessDialog(response);
                } else {
                    onGetCouponError(response.msg);
                }
            }
        });
    }

}
