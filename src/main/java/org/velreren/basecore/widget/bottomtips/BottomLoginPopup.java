/*
 * Shows a full-width popup anchored at the bottom of an Activity that offers quick login for the
 * current LoginType and reports the user's choice through BottomLoginPopupListener. The
 * constructor inflates the layout and wires the click targets. showAtLocation stores the tips
 * text, fills in the views for the type through setPopupView, and then shows the window.
 * updateView can refill the same views later for a new type and bean. Each button click dismisses
 * the popup before calling the listener, and protocol links in PHONE mode are forwarded to
 * onProtocolClickListener.
 */
package org.velreren.basecore.widget.bottomtips;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.widget.R;

public class BottomLoginPopup implements View.OnClickListener {
    private Activity mActivity;

    /**
     * Callbacks to the host. The action ints are taken from LoginBean.getLoginAction or
     * getOtherLoginAction, depending on which button was pressed.
     */
    public interface BottomLoginPopupListener {
        /**
         * 执行下部提醒界面的登录事件
         */
        void onPopupClickListener(int action, LoginType loginType);

        /**
         * 执行协议点击的事件
         */
        void onProtocolClickListener(String protocol);
    }

    private static final String TAG = "BottomLoginPopup";

    /**
     * Set through updateData. It chooses both the button layout in setPopupView and the callback
     * arguments in onClick.
     */
    private LoginType mLoginType;
    private LoginBean mLoginBean;

    /**
     * Used as the headline only for non-PHONE types; PHONE builds its headline from the bean's
     * user name instead.
     */
    private String mTips;
    /**
     * 登录弹窗
     */
    private PopupWindow mPopupWindow;
    private TextView mLoginTipsView;
    private TextView mQuicklyLoginBtn;
    private TextView mRightestBtn;
    /**
     * 特指在手机号登录的时候，显示的协议内容
     */
    private TextView mProtocolView;

    private BottomLoginPopupListener mListener;

    /**
     * Calls updateData before inflating the layout because the popup height depends on mLoginType.
     * The height is fixed here: 68dp for PHONE, which makes room for the protocol line, and 58dp
     * otherwise. A later updateView to a different type does not resize the window.
     */
    public BottomLoginPopup(Activity activity,
                            LoginBean loginBean,
                            LoginType loginType,
                            BottomLoginPopupListener listener) {

        DebugLog.d(TAG, "BottomLoginPopup constructor");

        mActivity = activity;
        updateData(loginType, loginBean);
        mListener = listener;

        View popupView = UIUtils.inflateView(mActivity, R.layout.bottom_login_popup_layout, null);
        if (mLoginType == LoginType.PHONE) {
            mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(mActivity, 68f));
        } else {
            mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(mActivity, 58f));
        }
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

        mLoginTipsView = (TextView) popupView.findViewById(R.id.login_tips);
        // The tips view gets this listener too, but onClick only handles the two button ids, so
        // clicks on the tips text are ignored.
        mLoginTipsView.setOnClickListener(this);
        mProtocolView = (TextView) popupView.findViewById(R.id.protocols_of_tips);
        mQuicklyLoginBtn = (TextView) popupView.findViewById(R.id.quickly_login_button_of_tips);
        mQuicklyLoginBtn.setOnClickListener(this);
        mRightestBtn = (TextView) popupView.findViewById(R.id.rightest_btn);
        mRightestBtn.setOnClickListener(this);
    }

    /**
     * 当前仅有一个按钮，需要设置这些参数
     */
    private void resetUiForSingleBtn() {
        // The popup views are reused across updateView calls, so the left button must be hidden
        // explicitly. resetUiForTwoBtn makes it visible again.
        mQuicklyLoginBtn.setVisibility(View.GONE);
        mRightestBtn.setPadding(UIUtils.dip2px(16f), 0, UIUtils.dip2px(16f), 0);
        mRightestBtn.setBackgroundResource(R.drawable.bottom_login_popup_bg_for_single_btn);
    }

    /**
     * 当前需要显示两个按钮
     */
    private void resetUiForTwoBtn() {
        // Sets the padding and backgrounds for a pair of adjacent buttons, with 12dp on the inner
        // edges and 16dp on the outer edges.
        mRightestBtn.setPadding(UIUtils.dip2px(12f), 0, UIUtils.dip2px(16f), 0);
        mRightestBtn.setBackgroundResource(R.drawable.bottom_login_popup_bg_for_right_btn);
        mQuicklyLoginBtn.setPadding(UIUtils.dip2px(16f), 0, UIUtils.dip2px(12f), 0);
        mQuicklyLoginBtn.setBackgroundResource(R.drawable.bottom_login_popup_bg_for_left_btn);
        mQuicklyLoginBtn.setVisibility(View.VISIBLE);
    }

    private void setPopupView() {
        DebugLog.d(TAG, "setPopupView:mLoginType=", mLoginType);
        // PHONE, FINGERPRINT, WEIXIN and QQ show two buttons, with the right one switching login
        // type. Every other type, including NORMAL, falls to the last branch and shows only the
        // right button.
        if (mLoginType == LoginType.PHONE) {
            DebugLog.d(TAG, "show login tips: DO_MOBILE_LOGIN");
            mProtocolView.setVisibility(View.VISIBLE);
            // Fills the user name from the bean into the localized template, so this branch
            // ignores mTips.
            mLoginTipsView.setText(String.format(mActivity.getString(R.string.bottom_tips_my_phone),
                    mLoginBean.getUserName()));
            buildLinkText(mProtocolView, mLoginBean.getProtocol(), Color.parseColor("#ffffff"));

            resetUiForTwoBtn();
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_phone);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.FINGERPRINT) {
            DebugLog.d(TAG, "show login tips: LOGIN_BY_FINGER");

            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_fingerprint);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.WEIXIN) {
            DebugLog.d(TAG, "show login tips: SMS_LOGIN");

            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_weixin);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.QQ) {
            DebugLog.d(TAG, "show login tips: QQ_LOGIN");

            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_qq);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else {
            DebugLog.d(TAG, "show login tips: SMS_LOGIN");
            mProtocolView.setVisibility(View.GONE);
            resetUiForSingleBtn();
            mLoginTipsView.setText(mTips);
            mRightestBtn.setText(R.string.phone_my_record_login);
        }
    }

    /**
     * Parses content as HTML and swaps each URLSpan for a ClickableSpan that keeps the original
     * range and flags. For example, `<a href="terms">协议</a>` becomes the text "协议" with a span
     * from 0 to 2 that calls onProtocolClickListener("terms") instead of opening a browser. A null
     * textView returns without doing anything.
     */
    public void buildLinkText(TextView textView, final String content, @ColorInt int linkColor) {
        if (textView == null) {
            return;
        }
        Spanned spanned = Html.fromHtml(content);
        SpannableString spannableString = new SpannableString(spanned);
        int spanLength = spannableString.length();
        URLSpan[] spans = spannableString.getSpans(0, spanLength, URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                // 开始位置
                int start = spannableString.getSpanStart(span);
                // 结束位置
                int end = spannableString.getSpanEnd(span);
                // 样式标志
                int flags = spannableString.getSpanFlags(span);
                // 链接
                final String url = span.getURL();
                //然后移除原有的span
                spannableString.removeSpan(span);
                //最后重新设置span，设置自己的点击行为
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        mListener.onProtocolClickListener(url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Underlines the link text.
                        ds.setUnderlineText(true);
                    }
                }, start, end, flags);
            }
        }
        // Sets the SpannableString rather than the original Spanned, because only the copy carries
        // the replaced click spans.
        textView.setText(spannableString);
        //不要忽略这一行代码，否则无法实现响应点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Does nothing if there is no Activity or the window is not showing. Exceptions thrown by
     * PopupWindow.dismiss, for example when the window's host is already gone, are logged rather
     * than propagated.
     */
    public void dismiss() {
        if (mActivity == null) {
            return;
        }
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Safe to poll at any time; it returns false when the window is null or hidden.
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Dismisses first so the listener can open another screen without the popup staying on top.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.quickly_login_button_of_tips) {
            dismiss();
            mListener.onPopupClickListener(mLoginBean.getLoginAction(), mLoginType);
        } else if (vid == R.id.rightest_btn) {
            dismiss();
            // For NORMAL, the right button is the only button, so it runs the primary login
            // action. For any other type, it means "change login type" and reports
            // getOtherLoginAction with LoginType.OTHER.
            if (mLoginType == LoginType.NORMAL) {
                mListener.onPopupClickListener(mLoginBean.getLoginAction(), LoginType.NORMAL);
            } else {
                mListener.onPopupClickListener(mLoginBean.getOtherLoginAction(), LoginType.OTHER);
            }
        }
    }

    public void showAtLocation(View parent, int x, int y, String tips) {
        // Showing a window for a finishing or destroyed Activity would fail on a dead window
        // token, so these cases return early. isDestroyed exists only from API 17, which is why
        // the version is checked.
        if (mActivity == null || mActivity.isFinishing()) {
            DebugLog.d(TAG, "showAtLocation:mActivity == null || mActivity.isFinishing()");
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
            DebugLog.d(TAG, "showAtLocation:mActivity.isDestroyed!");
            return;
        }

        DebugLog.d(TAG, "showAtLocation:", mLoginBean.toString());

        // mTips must be stored before setPopupView runs, because the non-PHONE branches read it.
        mTips = tips;
        setPopupView();

        try {
            // Anchored at the bottom. x and y are offsets from that gravity, and failures while
            // showing are only logged.
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Only stores the values and does not touch the views. The new state becomes visible on the
     * next showAtLocation or updateView.
     */
    public void updateData(LoginType loginType, LoginBean loginBean) {
        mLoginType = loginType;
        mLoginBean = loginBean;
    }

    /**
     * Refreshes the views while the popup may already be showing. For non-PHONE types it reuses
     * mTips from the last showAtLocation call.
     */
    public void updateView(LoginType loginType, LoginBean loginBean) {
        DebugLog.d(TAG, "updateView:loginBean = ", loginBean.toString());
        updateData(loginType, loginBean);
        setPopupView();
    }
}
