/*
 * Accepts biz ids 1 to 99 except 7 and 13, plus 107. For those it hands an intent to the plugin
 * center module in the host process; the intent carries the plugin id, the url and the bundle
 * extras.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.StringUtils;

/**
 * Plugin Intent for Start Plugin Activity
 */
public class PluginRouter implements IBizRouter {


    @Override
    public boolean check(RegistryBean registry) {
        boolean support = false;
        if (null != registry) {
            int biz = StringUtils.parseInt(registry.biz_id);
            // biz ids 1..99 except 7 and 13, plus 107
            support = biz > 0 && biz < 100 && biz != 7 && biz != 13;
            // For example, biz 5 passes the range test, 13 fails it (VRAppRouter takes that id),
            // and 107 passes only through this line.
            support = support || 107 == biz;
        }
        return support;
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle bundle) {
        if (null == registry) {
            return;
        }

        Intent intent = new Intent();
        // The plugin id comes from biz_plugin and the url travels as the jump extra. Bundle extras
        // are merged in after both keys, so a bundle key with the same name replaces them.
        intent.putExtra("plugin_id", registry.biz_plugin);
        intent.putExtra("plugin_intent_jump_extra", url);
        intent.putExtras(bundle);

        ICommunication<PluginCenterExBean> iCommunication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.startIntent = intent;
        bean.mContext = context;
        iCommunication.sendDataToHostProcessModule(bean);
    }
}
