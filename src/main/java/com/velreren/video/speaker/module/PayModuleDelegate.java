/*
 * Singleton pay module registered under the name "pay" in the module communication layer. Every
 * entry point passes the incoming PayExBean to PayExBean.release before returning, inside finally
 * blocks where exceptions are possible. The callback variant handles only beans whose module is
 * 29360128. It dispatches by action code to open the cashier, open a purchase page, renew, or show
 * a toast. Other beans get callback.onFail(null). getDataFromModule returns no data.
 */
package com.velreren.video.speaker.module;

import passport.api.UserInfoUtils;

import app.browser.VipPayHelper;
import app.browser.RouterUtils;
import app.vip.VipConfig;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

import app.dialog2.ToastHelper;

public class PayModuleDelegate extends BaseCommunication<PayExBean> {

    private final static String TAG = "PayModuleDelegate";

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class Singleton {
        private final static PayModuleDelegate INSTANCE = new PayModuleDelegate();
    }

    public static PayModuleDelegate getInstance() {
        return Singleton.INSTANCE;
    }


    @Override
    public String getModuleName() {
        return "pay";
    }

    @Override
    public <V> V getDataFromModule(PayExBean bean) {
        // Returns null for every bean after releasing it.
        PayExBean.release(bean);
        return null;
    }


    @Override
    public void sendDataToModule(PayExBean bean) {
        try {
            // Uses the base class handling and still releases the bean if that handling throws.
            super.sendDataToModule(bean);
        } finally {
            PayExBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(PayExBean bean, Callback<V> callback) {
        try {
            // A null bean or one for another module goes to onFail with null, and no action runs.
            if (checkActionModule(bean)) {
                // 处理
                doAction(bean);
            } else {
                // 失败处理
                callback.onFail(null);
            }
        } finally {
            PayExBean.release(bean);
        }
    }


    /**
     * Null-safe: a null bean yields false rather than an exception.
     */
    private static boolean checkActionModule(PayExBean bean) {
        // 检查bean,module非29360128，则不需要响应
        boolean isOk = false;
        if (bean != null && bean.getModule() == 29360128
                ) {
            isOk = true;
        }
        return isOk;
    }

    private void doAction(PayExBean bean) {
        // Example: action 103 opens the default purchase page with VipConfig.tennis. Action 128
        // renews for a logged-in user and otherwise opens the page with VipConfig.unlock.
        int action = bean.getAction();
        switch (action) {
            case 100: {
                // Action 100 passes the whole bean to the cashier.
                VipPayHelper.openPayCashierBean(QyContext.getAppContext(), bean);
                break;
            }
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 114: {
                // 购买会员
                VipPayHelper.openPelteTroDefault(VipConfig.tennis);
                break;
            }
            case 128: { // 续费
                if(UserInfoUtils.isLogin()) {
                    // Renewal uses the album and movie ids carried by the bean.
                    RouterUtils.renewVip(QyContext.getAppContext(), bean.albumId, bean.moviePid);
                } else {
                    VipPayHelper.openPelteTroDefault(VipConfig.unlock);
                }
                break;
            }
            case 110:
            case 111:
            case 112:
            case 113:
            case 115:
            case 116:
            // The listed codes fall through into default, so they and any unlisted action all show
            // the same text toast.
            default: {
                ToastHelper.showTextToast(QyContext.getAppContext(), "功能开发中");
                break;
            }
        }
    }

    /**
     * Private so that the holder's INSTANCE is the only instance.
     */
    private PayModuleDelegate() {
    }

}
