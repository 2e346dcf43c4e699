/*
 * Loads descriptions of plugins bundled with the app. For each package name in
 * PluginConfigNew.sAllBuildInPlugins, getBuildInPluginInfo fetches a JSON text (a fixed string for
 * the sample package, otherwise an asset file chosen by PluginConfig), and getBuildInPluginExt
 * parses it into a CertainPlugin. getPlugins gathers the results and adds the sample package only
 * when PluginConfig reports it as installable locally.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.basecore.io.FileUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

public class BuiltInManager {
    /**
     * Inline plugin list JSON with a single entry, returned for the sample package instead of
     * reading an asset.
     */
    private static final String SAMPLE_PLUGIN_JSON = "{\"code\": 0,\"data\": {\"plugins\": {\"plugin\": [{\"baseplugins\": \"\",\"crc\": \"3CC97747\",\"scrc\": \"3CC97747\",\"url\": \"\",\"remove\": 1,\"size\": 69973,\"pak_name\": \"com.iqiyi.plugin.sample\",\"local\": 0,\"invisible\": 0,\"icon_url\": \"\",\"start_icon\": 1,\"upgrade_type\": 0,\"plugin_ver\": \"1.0\",\"plugin_gray_ver\": \"\",\"is_base\": 0,\"l_ver\": \"1.0\",\"s_pingback\": 0,\"c_dl_mn\": 0,\"dl_mn_step\": 0.0,\"md5\": \"\",\"priority\": 1,\"patch\": [],\"plugin_id\": \"10000\",\"plugin_name\": \"插件Sample\",\"type\": 1,\"desc\": \"插件中心的Sample测试插件\"}]}}}";
    private static final String TAG = "BuiltInManager";
    private final Context mContext;

    public BuiltInManager(Context context) {
        mContext = context;
    }

    /**
     * Returns a plugin only when the parsed list holds exactly one entry whose package name equals
     * pkgName; an empty list, several entries or a different package all give null.
     */
    private CertainPlugin getBuildInPluginExt(Context context, String pkgName) {
        CertainPlugin certainPlugin = null;
        String buildInPluginInfo = getBuildInPluginInfo(context, pkgName);
        PluginListTaskParser.PlugListInfo plugListInfo =
                new PluginListTaskParser("assets").parsePluginJson(buildInPluginInfo);
        if (plugListInfo != null && plugListInfo.pluginList != null && plugListInfo.pluginList.size() == 1) {
            certainPlugin = plugListInfo.pluginList.get(0);
            if (!pkgName.equals(certainPlugin.getPackageName())) {
                certainPlugin = null;
            }
        }
        return certainPlugin;
    }

    // 获取内部预装插件配置信息。json
    private String getBuildInPluginInfo(Context context, String pkgName) {
        if (TextUtils.equals(pkgName, "com.iqiyi.plugin.sample")) {
            return SAMPLE_PLUGIN_JSON;
        }

        String result = null;
        StringWriter outputStream = null;
        InputStreamReader inputStream = null;
        try {
            // The asset path comes from PluginConfig for this package; open throws IOException
            // when the asset cannot be opened, which leaves result null.
            String config = PluginConfig.getBuildInPluginByLang(pkgName);
            InputStream in = context.getAssets().open(config);
            inputStream = new InputStreamReader(in);
            outputStream = new StringWriter();
            char[] buff = new char[1024];
            int len;
            // read returns -1 at end of stream, so the > 0 test ends the loop; chunks of up to
            // 1024 chars are appended in order.
            while ((len = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, len);
            }
            result = outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed here on success and failure alike.
            FileUtils.silentlyCloseCloseable(inputStream);
            FileUtils.silentlyCloseCloseable(outputStream);
        }
        return result;
    }

    public List<CertainPlugin> getPlugins() {
        List<CertainPlugin> pluginList = new ArrayList<>();
        // One exception aborts the remaining packages, but plugins already collected are still
        // returned.
        try {
            for (String pkgName : PluginConfigNew.sAllBuildInPlugins) {
                CertainPlugin certainPlugin = getBuildInPluginExt(mContext, pkgName);
                if (certainPlugin == null) {
                    continue;
                }

                PluginDebugLog.log(TAG, "pkg : " + pkgName);
                pluginList.add(certainPlugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sample is added after the configured list, and only when PluginConfig allows
        // installing it locally.
        if (PluginConfig.isInstallLocalPlugin(mContext, "com.iqiyi.plugin.sample")) {
            CertainPlugin certainPlugin = getBuildInPluginExt(mContext, "com.iqiyi.plugin.sample");
            if (certainPlugin != null) {
                pluginList.add(certainPlugin);
            }
        }
        return pluginList;
    }
}
