/*
 * Shows a full-screen popup that asks the user to unlock a coupon code, sends the unlock request
 * and reports the outcome through a weakly held ICouponUnlockStateCallback. show(parent, code)
 * stores the code and opens the popup in the init state. The unlock button starts the request,
 * switches to processing and reports onStart; handleResponse then either redraws the popup with
 * success, timeout or error, or reports directly when the popup is gone. mCouponCode and
 * mNeedPostponeSuccessCallback are shared by the request path and dismiss(): dismiss fires a
 * held-back success and clears the code, so responses arriving later are treated as stale.
 */
package com.iqiyi.pay.coupon.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.android.video.pay.R;

public class PayCouponUnlockPopupWindow extends PopupWindow implements View.OnKeyListener {

    private static final String TAG = PayCouponUnlockPopupWindow.class.getSimpleName();
    /**
     * State ids for updateState; each selects message, button text, icon and text size.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_NOT_SUPPORT = 1;
    private static final int STATE_PROCESSING = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_NETWORK_TIMEOUT = 4;
    private static final int STATE_NETWORK_ERROR = 5;
    private static final int TEXT_SIZE_NORMAL_DP = 15;
    private static final int TEXT_SIZE_SUCCESS_DP = 18;

    private Context mContext;
    /**
     * Held weakly, so the popup does not keep the callback alive; the caller must keep its own
     * reference, or the callback may be collected and the call* helpers then skip it.
     */
    private WeakReference<ICouponUnlockStateCallback> mCallback;

    private String mCouponCode;
    /**
     * Set when a success arrives while the popup still shows its code; dismiss() turns it into the
     * onSuccess call.
     */
    private boolean mNeedPostponeSuccessCallback = false;

    private TextView mBtnClose;
    private TextView mButton;
    private View mSeparator;
    private TextView mMessage;
    private ImageView mIcon;
    private TextView mTitle;
    private View mVerticalSeparator;
    private ProgressBar mProgressBar;
    private View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener mUnlockOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doUnlock();
            updateState(STATE_PROCESSING);
            callOnStart(mCouponCode);
        }
    };

    public static interface ICouponUnlockStateCallback {
        public void onStart(String couponCode);
        public void onSuccess(String couponCode);
        public void onFailed(String couponCode, Exception e);
        public void onTimeOut(String couponCode);
    }

    /**
     * No-op implementation, so callers override only the events they need.
     */
    public static class SimpleCallback implements ICouponUnlockStateCallback {

        @Override
        public void onStart(String couponCode) {

        }

        @Override
        public void onSuccess(String couponCode) {

        }

        @Override
        public void onFailed(String couponCode, Exception e) {

        }

        @Override
        public void onTimeOut(String couponCode) {

        }
    }

    public PayCouponUnlockPopupWindow(Context context) {
        this(context, null);
    }

    public PayCouponUnlockPopupWindow(Context context, @Nullable ICouponUnlockStateCallback callback) {
        mContext = context;
        // A null callback, as from the one-argument constructor, is allowed; every call* helper
        // checks get() for null.
        mCallback = new WeakReference<>(callback);

        final View view = LayoutInflater.from(context).inflate(R.layout.p_vip_coupon_unlock_popup_layout, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches, a background and focusability together let touches outside and key
        // events reach this popup; focus is needed for the back key to arrive at onKey.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        mProgressBar = (ProgressBar) view.findViewById(R.id.p_coupon_unlock_progress_bar);
        mIcon = (ImageView) view.findViewById(R.id.p_coupon_unlock_icon);
        mTitle = (TextView) view.findViewById(R.id.p_coupon_unlock_title);
        mMessage = (TextView) view.findViewById(R.id.p_coupon_unlock_prompt);
        mSeparator = view.findViewById(R.id.p_coupon_unlock_separator);
        mVerticalSeparator = view.findViewById(R.id.p_coupon_unlock_vertical_separator);
        mButton = (TextView) view.findViewById(R.id.p_coupon_unlock_button);
        mBtnClose = (TextView) view.findViewById(R.id.p_coupon_unlock_close);
        mBtnClose.setOnClickListener(mCloseOnClickListener);

        view.setOnKeyListener(this);
    }

    /**
     * Each call* helper reports only if the weakly held callback still exists.
     */
    private void callOnFailed(String couponCode, Exception e) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onFailed(couponCode, e);
        }
    }

    private void callOnStart(String couponCode) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onStart(couponCode);
        }
    }

    private void callOnSuccess(String couponCode) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onSuccess(couponCode);
        }
    }

    private void callOnTimeout(String couponCode) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onTimeOut(couponCode);
        }
    }

    private void doUnlock() {
        if (BaseCoreUtil.isEmpty(mCouponCode)) {
            DbLog.i(TAG, "CouponCode is not set");
            dismiss();
            return;
        }

        // The code is captured when the request is sent and later compared with mCouponCode.
        // dismiss() or a new show() changes mCouponCode, so a reply for a code no longer displayed
        // fails that comparison.
        final String couponCode = mCouponCode;
        CouponRequestBuilder.buildUnlockCouponReq(mCouponCode).sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                String code = "";
                String msg = "";
                // A null body leaves code empty, so handleResponse takes its default branch with
                // no exception.
                if (data == null) {
                    DbLog.i(TAG, "Coupon unlock response: null");
                } else {
                    code = data.optString("code");
                    msg = data.optString("msg");
                    DbLog.i(TAG, "Coupon unlock response: ", data.toString());
                }
                handleResponse(couponCode, code, msg, null);
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (e != null) {
                    DbLog.i(TAG, "Coupon unlock Failed http status: ", e.getMessage());
                }
                // Transport errors use an empty code, so they always reach the default branch.
                handleResponse(couponCode, "", "", e);
            }
        });
    }

    private void handleResponse(String couponCode, String code, String msg, Exception e) {
        switch (code) {
            // If the popup is already closed or now shows another code, success is reported at
            // once. Otherwise the success state is shown and onSuccess is deferred until dismiss().
            case "A00000":  // Success
            case "Q00204":
                if (!isShowing() || !couponCode.equals(mCouponCode)) {
                    callOnSuccess(couponCode);
                } else {
                    mNeedPostponeSuccessCallback = true;
                    updateState(STATE_SUCCESS);
                }
                break;
            // These codes are handled like any unknown code. Failures that arrive after the popup
            // has closed, or while it shows another code, are dropped without any callback. A
            // timeout is recognised only by the case-insensitive text "socket timeout" in the
            // exception message.
            case "Q00301":
            case "Q00302":
            default:
                if (isShowing() && couponCode.equals(mCouponCode)) {
                    if (e != null && e.getMessage() != null && e.getMessage().toLowerCase().contains("socket timeout")) {
                        updateState(STATE_NETWORK_TIMEOUT);
                        callOnTimeout(couponCode);
                    } else {
                        // A non-success reply with a body arrives here with e null, so onFailed
                        // can receive a null exception.
                        updateState(STATE_NETWORK_ERROR);
                        callOnFailed(couponCode, e);
                    }
                }
        }
    }

    /**
     * Does nothing once the popup is closed, so late responses never redraw a dismissed window.
     */
    private void updateState(int state) {
        int text = 0;
        int button = 0;
        int icon = 0;
        int textsize = TEXT_SIZE_NORMAL_DP;
        boolean showClose = false;
        boolean showProgress = false;

        if (!isShowing()) {
            DbLog.i(TAG, "PopupWindows has been dismissed.");
            return;
        }

        switch (state) {
            case STATE_INIT:
                text = R.string.p_coupon_unlock_prompt;
                button = R.string.p_coupon_unlock_button;
                showClose = true;
                break;

            case STATE_PROCESSING:
                text = R.string.p_coupon_unlock_processing;
                button = R.string.p_cancel;
                showClose = true;
                showProgress = true;
                break;

            case STATE_NOT_SUPPORT:
                text = R.string.p_coupon_unlock_not_support_prompt;
                button = R.string.p_ok;
                break;

            case STATE_NETWORK_TIMEOUT:
                text = R.string.p_coupon_unlock_network_timeout_prompt;
                button = R.string.p_ok;
                icon = R.drawable.p_coupon_unlock_network_error_icon;
                break;

            case STATE_NETWORK_ERROR:
                text = R.string.p_coupon_unlock_network_error_prompt;
                button = R.string.p_ok;
                icon = R.drawable.p_coupon_unlock_network_error_icon;
                break;

            case STATE_SUCCESS:
                text = R.string.p_coupon_unlock_success;
                button = R.string.p_ok;
                icon = R.drawable.p_loading_9;
                textsize = TEXT_SIZE_SUCCESS_DP;
                break;

            // Unknown states leave the view and listeners unchanged.
            default:
                return;
        }

        if (button > 0) {
            // Only the init button starts an unlock; every other state's button closes the popup.
            // In processing, "cancel" therefore only dismisses; the request still runs, and a
            // later success is reported at once because the popup is no longer showing.
            mButton.setOnClickListener(state == STATE_INIT ? mUnlockOnClickListener : mCloseOnClickListener);
        } else {
            mButton.setOnClickListener(null);
        }

        updateView(text, textsize, button, icon, showClose, showProgress);
    }

    private void updateView(int messageResId, int textSize, int buttonResId, int icon, boolean showClose, boolean showProgress) {
        // A resource id of 0 means the element is hidden; text size is applied in dip, 15 normally
        // and 18 for success.
        if (messageResId > 0) {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(messageResId);
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } else {
            mMessage.setVisibility(View.GONE);
        }

        if (buttonResId > 0) {
            mSeparator.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(buttonResId);
        } else {
            mSeparator.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
        }

        if (icon > 0) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(icon);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        mBtnClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        // This block overrides showClose for mBtnClose: the close button ends visible exactly when
        // there is neither icon nor progress. Processing asks for it but hides it, and not-support
        // does not ask but shows it.
        if (icon > 0 || showProgress) {
            mTitle.setVisibility(View.GONE);
            mVerticalSeparator.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mVerticalSeparator.setVisibility(View.VISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        DbLog.i(TAG, "Dismissing PopupWindow");
        // The held-back success is reported before mCouponCode is cleared, so onSuccess still gets
        // the unlocked code.
        if (mNeedPostponeSuccessCallback) {
            mNeedPostponeSuccessCallback = false;
            callOnSuccess(mCouponCode);
        }
        // Clearing the code makes any reply still in flight compare unequal in handleResponse.
        mCouponCode = "";
        super.dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Both the down and up events of the back key are consumed so no one else acts on them,
        // but only the up event closes the popup; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                handled = true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handled = true;
            }
        }
        return handled;
    }

    public void setCouponCode(String couponCode) {
        DbLog.i(TAG, "Set couponCode: ", couponCode);
        mCouponCode = couponCode;
    }

    public void setCouponUnlockStateCallback(ICouponUnlockStateCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    public void show(View parent, String couponCode) {
        // The code is replaced even when the popup is already showing. The view then keeps its
        // current state, and a pending reply for the old code is treated as stale.
        setCouponCode(couponCode);
        if (!isShowing()) {
            mNeedPostponeSuccessCallback = false;
            // Shown before updateState, which draws nothing unless the popup is showing.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            updateState(STATE_INIT);
        }
    }
}
