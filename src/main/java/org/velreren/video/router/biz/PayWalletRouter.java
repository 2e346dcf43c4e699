/*
 * Routes biz id 101 with plugin qiyipay to the pay module, and biz id 104 with plugin qiyiwallet
 * to the finance module. In each case the url and context are wrapped in that module's bean, which
 * is then sent to the module.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.pay.finance.bean.FinanceExBean;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.registry.RegistryBean;

/**
 * Routes to the pay module or the wallet (finance) module
 */
public class PayWalletRouter implements IBizRouter {

    private static final String BIZ_PAY = "qiyipay";
    private static final String BIZ_WALLET = "qiyiwallet";

    @Override
    public boolean check(RegistryBean registry) {
        return null != registry
                && (("101".equals(registry.biz_id) && BIZ_PAY.equals(registry.biz_plugin))
                    || ("104".equals(registry.biz_id) && BIZ_WALLET.equals(registry.biz_plugin)));
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle bundle) {
        ICommunication iCommunication;
        ModuleBean data;
        // These tests repeat check's two pairs so the matching module and bean are picked.
        // registry must not be null, because its fields are read with no guard. A registry
        // matching neither pair returns before anything is sent.
        if ("101".equals(registry.biz_id) && BIZ_PAY.equals(registry.biz_plugin)) {
            iCommunication = ModuleManager.getInstance().getPayModule();
            PayExBean payBean = PayExBean.obtain(113);
            payBean.url = url;
            payBean.context = context;
            data = payBean;
        } else if ("104".equals(registry.biz_id) && BIZ_WALLET.equals(registry.biz_plugin)) {
            iCommunication =  ModuleManager.getInstance().getFinanceModule();
            FinanceExBean financeBean = FinanceExBean.obtain(1000);
            financeBean.url = url;
            financeBean.context = context;
            data = financeBean;
        } else {
            return;
        }
        // This line is reached only after one branch has set both iCommunication and data.
        iCommunication.sendDataToModule(data);

    }
}
