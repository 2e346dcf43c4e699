/*
 * Registers a communication module named "qiyi_client" that answers data queries carried as
 * ClientExBean objects. A bean is handled only when it is non-null and its module code equals
 * 37748736. For such a bean, getDataFromModule dispatches on the bean's action code to a helper
 * that returns a value, and it returns null for any other bean or action. sendDataToModule always
 * passes the bean to the base class and passes it to sendData only when that check succeeds. The
 * nested PluginObserver turns state changes of one fixed plugin package into Handler messages.
 */
package org.velreren.android.video.module;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Map;

import org.velreren.android.video.controllerlayer.utils.HttpRequestToolBuild;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.fusionswitch.FusionSwitchHelper;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * 客户端模块.
 */
@org.velreren.annotation.module.Module("qiyi_client")
public class ClientModule extends BaseCommunication<ClientExBean> {

    public static final String TAG = "ClientModule";
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static ClientModule instance;

    /**
     * Returns the shared instance and creates it on the first call. The constructor is private, so
     * this is the only way to get one.
     */
    @SingletonMethod(false)
    public static ClientModule getInstance() {
        if (null == instance) {
            instance = new ClientModule();
        }
        return instance;
    }

    private ClientModule() {
    }

    @Override
    public String getModuleName() {
        // Returns the same name that the Module annotation on the class gives.
        return "qiyi_client";
    }

    @Override
    public void sendDataToModule(ClientExBean bean) {
        // The base class receives every bean, including beans that the module check below then
        // rejects.
        super.sendDataToModule(bean);
        if (checkActionModule(bean)) {
            sendData(bean);
        }
    }

    @Override
    public <V> V getDataFromModule(ClientExBean bean) {
        // Returns null both for foreign beans and for action codes that getData does not handle,
        // so a null result does not show which case happened. The cast to V is unchecked, so the
        // caller must ask for the type that the action produces.
        return checkActionModule(bean) ? (V) getData(bean) : null;
    }

    @Override
    public <V> void sendDataToModule(ClientExBean bean, Callback<V> callback) {
        bean.getAction();
    }

    private boolean checkActionModule(ClientExBean bean) {
        // A null bean is rejected here, so sendData and getData can dereference the bean without
        // checking it again.
        return (null != bean && bean.getModule() == 37748736);
    }

    public void sendData(ClientExBean bean) {
        switch (bean.getAction()) {
            default:
                break;
        }
    }

    private <T> T getData(ClientExBean bean) {
        switch (bean.getAction()) {
            case 1017:
                return (T) FusionSwitchHelper.getCastAdInfoAboveDeviceList(bean.mContext);
            case 1033:
                // getString yields null when "extraParams" is absent, and that null is passed on.
                // bean.mBundle itself must be non-null for action 1033, or this line throws
                // NullPointerException.
                String extraParams = bean.mBundle.getString("extraParams");
                return (T) HttpRequestToolBuild.buildPlugListUrl(bean.mContext, extraParams);
            default:
                return null;

        }
    }

    private void ensureContext(ClientExBean bean, boolean isNeedContext) {
    }

    private void intentToCardRectPage(int what, Context context) {
    }

    /**
     * Watches only the plugin whose packageName equals the name fixed in the constructor. It
     * reports installed and failed states to the given Handler as message codes 0 and 1.
     */
    private static class PluginObserver implements IPluginObserver {
        private final Handler mHandler;
        private final String mPackageName;

        public PluginObserver(Handler handler) {
            mPackageName = "com.iqiyi.share";
            mHandler = handler;
        }

        @Override
        public boolean careAbout(OnLineInstance plugin) {
            // Filters which plugins this observer cares about. A null plugin or an empty package
            // name is rejected before the names are compared.
            return plugin != null && !TextUtils.isEmpty(plugin.packageName)
                    && TextUtils.equals(plugin.packageName, mPackageName);
        }

        @Override
        public void onPluginListFetched(boolean fetchChanged, Map<String, CertainPlugin> pluginMap) {
        }

        @Override
        public void onPluginListChanged(Map<String, CertainPlugin> pluginMap) {
        }

        @Override
        public void onPluginStateChanged(OnLineInstance plugin) {
            // When the plugin or the Handler is null, the callback does nothing.
            if (plugin != null && mHandler != null) {
                int sendId;
                if (plugin.mPluginState instanceof InstalledState) {
                    sendId = 0;
                } else if (plugin.mPluginState instanceof DownloadFailedState
                        || plugin.mPluginState instanceof InstallFailedState) {
                    sendId = 1;
                } else {
                    // Any other state sends no message.
                    return;
                }
                // obtainMessage takes a pooled Message aimed at mHandler, and sendToTarget queues
                // it. The message is therefore handled later on the Handler's thread, not during
                // this callback.
                mHandler.obtainMessage(sendId).sendToTarget();
            }
        }
    }

}
