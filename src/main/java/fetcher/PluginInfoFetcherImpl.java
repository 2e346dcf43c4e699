package fetcher;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.plugin.ipc.HostNotifyHandler;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.cable.IPluginInfoFetcher;

/**
 * The host process side of the plugin info channel: notifications from a plugin process go to the
 * host's notify handler. No info keys are served, so getInfo answers an empty map.
 */
public class PluginInfoFetcherImpl implements IPluginInfoFetcher {

    @Override
    public void notifyHostProcess(IPCBean bean) {
        if (bean != null) {
            HostNotifyHandler.getInstance().postNotify(bean);
        }
    }

    @Override
    public Map getInfo(String packageName, String[] in) {
        return new HashMap<String, String>();
    }
}
