/*
 * Owns two bottom popups for one activity: a delete bar wrapping BottomDeleteView and a login
 * prompt. Each is created on its first show and reused afterwards. Showing the delete bar
 * dismisses the login prompt. Showing or updating the login prompt maps the bean's login action to
 * a LoginType and sends a display pingback. updateDeleteTips reaches the delete view only after
 * showBottomDeleteTips has created it.
 */
package org.velreren.video.views;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.bottomtips.BottomLoginPopup;
import org.velreren.basecore.widget.bottomtips.LoginBean;
import org.velreren.basecore.widget.bottomtips.LoginType;
import org.velreren.context.QyContext;
import org.velreren.video.qycloudrecord.R;
import org.velreren.video.utils.DeliverHelper;

public class CloudRecordBottomTips {
    private static final String TAG = "CloudRecordBottomTips";
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private BottomLoginPopup mLoginPopup;
    private BottomDeleteView mDeleteView;


    public CloudRecordBottomTips(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取登录类型(不同的登录方式显示的文案和图标不一样)
     *
     * @param type      0 为观看记录，其他为喜欢
     * @param loginBean 未登录tips bean
     * @return 登录类型
     */
    private LoginType getLoginType(int type, LoginBean loginBean) {
        // Login actions 40, 35, 27 and 28 map to PHONE, FINGERPRINT, WEIXIN and QQ; any other
        // value, such as 10, gives NORMAL. The type argument does not change the result.
        if (loginBean.getLoginAction() == 40) {
            return LoginType.PHONE;
        }
        if (loginBean.getLoginAction() == 35) {
            return LoginType.FINGERPRINT;
        }
        if (loginBean.getLoginAction() == 27) {
            return LoginType.WEIXIN;
        }
        if (loginBean.getLoginAction() == 28) {
            return LoginType.QQ;
        }
        return LoginType.NORMAL;
    }

    /**
     * 显示上报
     *
     * @param currentType 0 为观看记录，其他为喜欢
     * @param loginType   登录方式
     */
    private void sendShowPingback(int currentType, LoginType loginType) {
        // The second pingback field joins list prefix and action. Type 0 with FINGERPRINT gives
        // "history-oc_fingerprint", and type 1 with NORMAL gives "like-immediately". WEIXIN and QQ
        // share "oc_thirdparty".
        String pagePa = "22";
        String picklistPart = currentType == 0 ? "history-" : "like-";
        String useActionPart = "immediately";
        switch (loginType) {
            case PHONE:
                useActionPart = "oc_phone";
                break;
            case FINGERPRINT:
                useActionPart = "oc_fingerprint";
                break;
            case WEIXIN:
            case QQ:
                useActionPart = "oc_thirdparty";
                break;
        }
        DeliverHelper.sendPingback(QyContext.sAppContext, pagePa, picklistPart + useActionPart, "", "");
    }

    /**
     * 隐藏删除tips view
     */
    public void hideBottomDeleteTips() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * 隐藏登录tips view
     */
    public void hideBottomLoginTips() {
        if (mLoginPopup != null && mLoginPopup.isShowing()) {
            mLoginPopup.dismiss();
        }
    }

    public boolean isLoginPopupShowing() {
        if (mLoginPopup != null && mLoginPopup.isShowing()) {
            DebugLog.d(TAG, "isLoginPopupShowing = true");
            return true;
        }
        DebugLog.d(TAG, "isLoginPopupShowing = false");
        return false;
    }

    /**
     * 展示删除tips
     */
    public void showBottomDeleteTips(View rootView,
                                     OnBottomDelViewClickListener listener) {
        // The popup and its view are built once, and the listener is attached only here, so a
        // different listener passed on a later call is ignored.
        if (mPopupWindow == null) {
            mDeleteView = new BottomDeleteView(mActivity);
            mDeleteView.setOnDelClickListener(listener);
            mPopupWindow = new PopupWindow(mDeleteView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setAnimationStyle(R.style.playerPopupBottom);
        }

        if (!mPopupWindow.isShowing()) {
            // 如果登录view也在显示就需要把它隐藏了
            if (mLoginPopup != null) {
                mLoginPopup.dismiss();
            }
            mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 展示登录tips view
     */
    public void showBottomLoginTips(View rootView, int currentType, LoginBean loginBean,
                                    BottomLoginPopup.BottomLoginPopupListener listener) {
        // Showing a popup for a finishing or destroyed activity can throw. isDestroyed needs API
        // 17, hence the version check.
        if (mActivity == null || mActivity.isFinishing()) {
            DebugLog.d(TAG, "showBottomLoginTips:mActivity == null || mActivity.isFinishing()");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity.isDestroyed()) {
                DebugLog.d(TAG, "showBottomLoginTips:mActivity.isDestroyed!");
                return;
            }
        }

        // A null bean or a login action of zero or less means there is nothing to prompt, so
        // nothing is shown or reported.
        if (loginBean == null || loginBean.getLoginAction() <= 0) {
            DebugLog.d(TAG, "showBottomLoginTips:loginBean or loginAction  is invalid! ");
            return;
        }
        DebugLog.d(TAG, "showBottomLoginTips:loginBean = ", loginBean.toString());

        LoginType loginType = getLoginType(currentType, loginBean);
        // The first call builds the popup with this listener. Later calls only push the new type
        // and bean through updateData, so the first listener stays.
        if (mLoginPopup == null) {
            mLoginPopup = new BottomLoginPopup(mActivity, loginBean, loginType, listener);
        } else {
            mLoginPopup.updateData(loginType, loginBean);
        }

        // The pingback fires only when a hidden popup is shown, so repeated calls while it is
        // visible report once. currentType 0 picks the record message; any other value picks the
        // like-videos text.
        if (!mLoginPopup.isShowing()) {
            mLoginPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0,
                    currentType == 0 ? mActivity.getString(R.string.phone_my_record_login_popup)
                            : mActivity.getString(R.string.phone_like_videos_login_tips_when_login_out));
            sendShowPingback(currentType, loginType);
        }
    }

    /**
     * 更新删除tips view
     */
    public void updateDeleteTips(int selectedCount, int totalCount, boolean isHistoryList) {
        if (mDeleteView != null) {
            mDeleteView.updateNum(selectedCount, totalCount, isHistoryList);
        }
    }


    /**
     * 更新登录tips view
     *
     * @param currentType 0 为观看记录，其他为喜欢
     * @param loginBean   tips bean
     */
    public void updateLoginPopup(int currentType, LoginBean loginBean) {
        // Once the popup exists, every call refreshes it through updateView and sends a pingback,
        // whether it is showing or not.
        DebugLog.d(TAG, "updateLoginPopup: type = ", currentType, ",loginBean=", loginBean.toString());
        if (mLoginPopup != null) {
            DebugLog.d(TAG, "updateLoginPopup:mLoginPopup!=null");
            LoginType loginType = getLoginType(currentType, loginBean);
            mLoginPopup.updateView(loginType, loginBean);
            sendShowPingback(currentType, loginType);
        }
    }
}
