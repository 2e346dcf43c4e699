package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;

/**
 * 代表内置插件实例
 * 主要区分点在于内置插件的路径
 */

public class BuiltInInstance extends OnLineInstance {
    private static final String ASSETS_PREFIX = "file:///android_asset";
    private static final String BUILTIN_PLUGIN_DIR = "pluginapp";

    public BuiltInInstance(CertainPlugin certainPlugin, JSONObject jsonObject) {
        super(certainPlugin, jsonObject);
    }

    /**
     * An install-failed state that answers 1 to canInstallExt and refuses downloading, because the
     * asset copy is still present.
     */
    private class BuiltInIntallFailedState extends InstallFailedState {

        public BuiltInIntallFailedState(OnLineInstance onLineInstance, String from) {
            super(onLineInstance, from);
        }

        @Override
        public int canInstallExt(String from) {
            return 1;
        }

        @Override
        public boolean canDownload(String from) {
            //内置插件没有被删除，不需要下载
            return false;
        }
    }

    /**
     * A downloaded state whose restore does nothing and returns false, and which answers 1 to
     * canInstallExt.
     */
    private class BuiltInDownloadedState extends DownloadedState {

        public BuiltInDownloadedState(OnLineInstance onLineInstance, String from) {
            super(onLineInstance, from);
        }

        @Override
        public boolean onRestore() {
            //内置插件没有被删除，所以恢复不需要操作
            return false;
        }

        @Override
        public int canInstallExt(String from) {
            return 1;
        }
    }

    @Override
    public void switchToOriginalState(String from) {//重置为原始状态
        // For this instance the original state is the downloaded state, with no download object.
        switchToDownloadedState(from, null);
    }

    @Override
    public void switchToDownloadedState(String from, PluginDownloadObject pluginDownloadObject) {
        if (TextUtils.isEmpty(pluginPath)) {
            this.pluginPath = ASSETS_PREFIX + "/" + BUILTIN_PLUGIN_DIR + "/" + packageName + ".apk";
        } else { //路径为相对assets目录的路径，补全前缀
            if (!pluginPath.startsWith(ASSETS_PREFIX)) {//未加ASSETS_PREFIX前缀
                if (pluginPath.startsWith("/")) {
                    pluginPath = pluginPath.substring(1);
                }
                pluginPath = ASSETS_PREFIX + "/" + pluginPath;
            }
        }
        // The new state is set before the observer is notified, so onPluginStateChanged sees the
        // updated state.
        mPluginState = new BuiltInDownloadedState(this, from);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(BuiltInInstance.this);
        }
    }

    @Override
    public void switchToInstallFailedState(String from) {
        mPluginState = new BuiltInIntallFailedState(this, from);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(BuiltInInstance.this);
        }
    }

    @Override
    public boolean canOffLine(String from) {
        return false;
    }
}
