/*
 * Shows a screen where the user enters a phone number to claim a coupon gift and reports the
 * result to the launching activity. The get button calls a GetCouponPresenter, created once the
 * layout is wired, and it is clickable only while the number field has text. When
 * showGetSuccessDialog receives a gift, a dialog with a masked number offers two choices. One
 * closes the screen; the other finishes it with an Intent carrying the gift's fields and the
 * GiftInfo itself.
 */
package com.iqiyi.pay.coupon.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract;
import com.iqiyi.pay.coupon.models.GiftInfo;
import com.iqiyi.pay.coupon.presenters.GetCouponPresenter;

import org.velreren.android.video.pay.R;

public class GetCouponFragment extends CommonBaseFragment implements IGetCouponContract.IView {
    /**
     * Intent extra keys under which finishWithResult places the gift's fields for the caller.
     */
    private static final String RESULT_GIFT_ID = "giftId";
    private static final String RESULT_GIFT_LEVEL = "level";
    private static final String RESULT_GIFT_NAME = "giftname";
    private static final String RESULT_GIFT_INFO = "giftInfo";
    private static final String RESULT_GIFT_TYPE = "giftType";
    private static final String RESULT_GIFT_NUM = "giftNum";
    private static final String RESULT_GIFT_RULE_ID = "ruleId";

    private View mContentContainer;
    private EditText mPhoneNumText;
    private View mGetCouponView;
    private View mCloseView;

    /**
     * Gift from the latest success callback; finishWithResult reads it after a dialog button is
     * tapped.
     */
    private GiftInfo mGiftInfo;
    private IGetCouponContract.IPresenter mPresenter;
    private PayDialog mDialog;

    public static GetCouponFragment newInstance() {
        return new GetCouponFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.p_vip_coupon_get_by_tel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Keeps the soft keyboard hidden when the screen opens and resizes the window whenever the
        // keyboard does appear.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The click listener reads mPresenter only when tapped, so creating it after initView is
        // enough; setPresenter can replace it later.
        mPresenter = new GetCouponPresenter(this);
    }

    private void initView(View view) {
        mPhoneNumText = (EditText) view.findViewById(R.id.phone_edit);
        mGetCouponView = view.findViewById(R.id.get_btn);
        mCloseView = view.findViewById(R.id.close_btn);
        mContentContainer = view.findViewById(R.id.content_container);

        // Gives a numeric keypad with a sign allowed; the text is not otherwise checked here.
        mPhoneNumText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        mGetCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getCoupon(getPhoneNum());
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        mPhoneNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = s.toString();
                // The button is clickable only while the field has text, so a tap never sends an
                // empty number.
                setGetCouponBtnClickable(!BaseCoreUtil.isEmpty(phoneNum));
            }
        });
        // Runs after setOnClickListener, which makes a view clickable, so the button starts out
        // disabled.
        setGetCouponBtnClickable(false);
    }

    private String getPhoneNum() {
        if (mPhoneNumText == null) {
            return "";
        }
        return mPhoneNumText.getText().toString();
    }

    /**
     * Masks the number for the success message by keeping the first three characters: 1234567
     * becomes +123****, and fewer than three characters give an empty string.
     */
    private String getHidePhoneNum() {
        if (mPhoneNumText == null) {
            return "";
        }
        String num = mPhoneNumText.getText().toString();
        if (num.length() < 3) {
            return "";
        }
        num = num.substring(0, 3);
        return "+" + num + "****";
    }

    @Override
    public Context getContext() {
        // Falls back to the payment manager's stored context when the fragment has no activity, so
        // callers still get a context.
        Context context = getActivity();

        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }
        return context;
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setPresenter(IGetCouponContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showGetSuccessDialog(GiftInfo giftInfo) {
        // The gift is stored even when no dialog is shown, for example when the activity is no
        // longer alive.
        this.mGiftInfo = giftInfo;
        if (isActivityAlive() && mGiftInfo != null) {
            mDialog = PayDialog.newInstance(getActivity());
            mDialog.setTitleText(getString(R.string.p_vip_coupon_get_success))
                    .setMessageText(getString(R.string.p_vip_coupon_get_success_info, getHidePhoneNum()))
                    .setPositiveBtnText(getString(R.string.p_vip_coupon_use_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button dismisses the dialog and closes the screen
                            // without setting a result.
                            dismissSuccessDialog();
                            closeView();
                        }
                    })
                    .setPositiveBtnTextColor(getResources().getColor(R.color.p_color_0abe06))
                    .setPositiveBtnBackground(getResources().getDrawable(R.drawable.p_draw_10dp_rb_white))
                    .setNegativeBtnText(getString(R.string.p_vip_coupon_use_at_time), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button dismisses the dialog and hands the gift back to
                            // the caller through finishWithResult.
                            dismissSuccessDialog();
                            finishWithResult();
                        }
                    })
                    .setNegativeBtnTextColor(getResources().getColor(R.color.p_color_0abe06))
                    .setMaxMessageLine(3)
                    .show();
            // The form is hidden once the dialog is up, so only the dialog remains visible.
            mContentContainer.setVisibility(View.GONE);
        }
    }

    private void dismissSuccessDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The separate fields are added only when a gift exists, while the whole-object extra
        // below is put even when it is null.
        if (mGiftInfo != null) {
            intent.putExtra(RESULT_GIFT_ID, mGiftInfo.giftId);
            intent.putExtra(RESULT_GIFT_LEVEL, mGiftInfo.level);
            intent.putExtra(RESULT_GIFT_NAME, mGiftInfo.giftname);
            intent.putExtra(RESULT_GIFT_INFO, mGiftInfo.giftInfo);
            intent.putExtra(RESULT_GIFT_TYPE, mGiftInfo.giftType);
            intent.putExtra(RESULT_GIFT_NUM, mGiftInfo.giftNum);
            intent.putExtra(RESULT_GIFT_RULE_ID, mGiftInfo.ruleId);
        }
        // Puts the GiftInfo object under the same key as its giftInfo field, replacing the value
        // set above.
        intent.putExtra(RESULT_GIFT_INFO, mGiftInfo);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * 设置优惠券为可点击还是不可点击
     */
    private void setGetCouponBtnClickable(boolean isClickable) {
        // Only clickability and background change here; the view stays enabled.
        mGetCouponView.setClickable(isClickable);
        if (isClickable) {
            mGetCouponView.setBackgroundResource(R.drawable.p_draw_10dp_25d41d);
        } else {
            mGetCouponView.setBackgroundResource(R.drawable.p_draw_10dp_cccccc);
        }
    }

    private void closeView() {
        // Does nothing when there is no host activity.
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
