/*
 * Looks up a plugin package's version and gray version and stores them in PluginInvokeRecords. In
 * the main process the data comes straight from the online plugin list. In other processes it
 * comes from the main process through an IPC fetcher that is created lazily with Cable.
 * recordAsync runs the lookup as a background job, so callers are not blocked by the list access
 * or the IPC round trip.
 */
package plugin.invoke;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.android.plugin.ipc.cable.IPluginInfoFetcher;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

import com.iqiyi.cable.Cable;
import plugin.model.PluginInfo;
import fetcher.PluginInfoFetcherImpl;
import pluginlist.PluginListManager;

public class PluginInfoManager {
    private static volatile PluginInfoManager instance;
    private IPluginInfoFetcher pluginInfoFetcher;

    private PluginInfoManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that only read it outside.
     */
    public static PluginInfoManager getInstance() {
        if (null == instance) {
            synchronized (PluginInfoManager.class) {
                if (null == instance) {
                    instance = new PluginInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The fetcher is created on first use and cached afterwards; it is bound to the app's own
     * package name.
     */
    private IPluginInfoFetcher getPluginInfoFetcher() {
        if (null == pluginInfoFetcher) {
            pluginInfoFetcher = Cable.of(IPluginInfoFetcher.class, PluginInfoFetcherImpl.class,
                    Cable.getAppContext().getPackageName());
        }
        return pluginInfoFetcher;
    }


    /**
     * Nothing is saved when the plugin is not in the online list or its version comes back empty.
     */
    void recordFromPluginInfo(String pkgName) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            PluginInfo pluginInfo = PluginListManager.getInstance().getOnlineInstance(pkgName);
            if (pluginInfo != null) {
                saveVersion(pkgName, pluginInfo.pluginVersion, pluginInfo.pluginGrayVersion);
            }
        } else {
            String pkgVersion = "";
            String grayVersion = "";
            if (!TextUtils.isEmpty(pkgVersion)) {
                saveVersion(pkgName, pkgVersion, grayVersion);
                return;
            }
            // 非主进程通过IPC获取插件版本信息
            Map info = getPluginInfoFetcher().getInfo(pkgName, new String[]{"pluginVersion", "pluginGrayVersion"});
            if (info != null) {
                Object object = info.get("pluginVersion");
                // A missing or non-String value counts as empty, and an empty pkgVersion skips
                // saving even if a gray version is present.
                pkgVersion = (object instanceof String) ? (String) object : "";
                object = info.get("pluginGrayVersion");
                grayVersion = (object instanceof String) ? (String) object : "";
                if (!TextUtils.isEmpty(pkgVersion)) {
                    saveVersion(pkgName, pkgVersion, grayVersion);
                }
            }
        }
    }

    public void recordAsync(final String pkgName) {
        // The job tag names the queue task; the pkgName captured here is looked up later on the
        // job's thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                recordFromPluginInfo(pkgName);
            }
        }, "PluginInvokeRecorder");
    }

    void saveVersion(String pkgName, String pkgVersion, String grayVersion) {
        PluginInvokeRecords.updatePluginPkgAndVersion(pkgName, pkgVersion, grayVersion);
    }
}
