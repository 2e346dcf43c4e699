/*
 * Flattens a nested JSON size report into a flat map of report keys to string values.
 * putPluginSizes is the entry point: it stores the root "totalSize", then putFilesSizes reads the
 * "files" subtree and putCacheSizes reads "cache" and several other root children. Known JSON keys
 * are copied under fixed report keys through putValue. Per-package entries follow
 * PluginNameMaps.PACKAGE_TO_PLUGIN, and three packages get comma-joined composite values from
 * putReaderSizes, putTransferSizes and putSoSizes. Most lookups sit in their own try block, so a
 * failure drops only the keys in that block and later keys are still written.
 */
package app.cache.stats;

import java.util.Iterator;
import java.util.Map;

import storage.sdcard.PluginNameMaps;

import utils.ExceptionUtils2;
import utils.StringUtils3;

import org.json.JSONObject;

/**
 * Holds no state: every method is static and writes only into the map passed by the caller.
 */
public class CacheSizeReporter {

    /**
     * 上报数据
     */
    private static void putCacheSizes(Map<String, String> params, JSONObject cache) {
        // cacheInfo is read once in the first block and reused by the later blocks for http_cache,
        // app, image_cache, web and content_cache. When the root has no "cache" object, none of
        // those sub-keys is written. The other blocks read root-level children directly from
        // cache.
        JSONObject cacheInfo = null;
        JSONObject file = null;
        JSONObject c_http_cache = null;
        JSONObject webInfos = null;
        JSONObject cacheContentInfo = null;
        try {
            // optString returns "" for a missing "totalSize", and putValue stores that as "". A
            // present "cache" object with no size therefore still produces the "cache" key.
            cacheInfo = cache.optJSONObject("cache");
            if (cacheInfo != null) {
                String cacheSize = cacheInfo.optString("totalSize");
                putValue(params, "cache", cacheSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            file = cache.optJSONObject("app_qigsaw");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "app_qigsaw", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            // The report key does not have to match the JSON key; this child is reported as
            // sd_c_app_d_1.
            file = cache.optJSONObject("app_native_lib");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "sd_c_app_d_1", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }


        try {
            // The explicit else resets c_http_cache, so an earlier value cannot be read when
            // cacheInfo is absent.
            if (cacheInfo != null) {
                c_http_cache = cacheInfo.optJSONObject("http_cache");
            } else {
                c_http_cache = null;
            }
            if (c_http_cache != null) {
                String totalSize = c_http_cache.optString("totalSize");
                putValue(params, "c_http_cache", totalSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cacheInfo != null) {
                // The "app" object found here stays in file for the next two blocks, which read
                // "player" and "homepage" from it. Those blocks must stay directly after this one
                // and before file is reassigned.
                file = cacheInfo.optJSONObject("app");
            } else {
                file = null;
            }
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "c_app", totalSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (file != null) {
                // "player" is read as a raw value of cache.app rather than as a nested totalSize.
                // The same holds for "homepage" below.
                String realtimeVideoSize = file.optString("player");
                putValue(params, "c_app_player", realtimeVideoSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (file != null) {
                String realtimeVideoSize = file.optString("homepage");
                putValue(params, "c_app_p_h", realtimeVideoSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (cacheInfo != null) {
                // c_http_cache is reused as a scratch variable, here holding the image_cache
                // object.
                c_http_cache = cacheInfo.optJSONObject("image_cache");
                if (c_http_cache != null) {
                    String totalSize = c_http_cache.optString("totalSize");
                    putValue(params, "c_img_c", totalSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cacheInfo != null) {
                // The web keys and content_cache share one try block. If any step throws, the
                // remaining keys in this block are skipped and the exception is logged once.
                webInfos = cacheInfo.optJSONObject("web");
            } else {
                webInfos = null;
            }
            if (webInfos != null) {
                String webSize = webInfos.optString("totalSize");
                putValue(params, "cache_web", webSize);
            }

            if (webInfos != null) {
                // "selberen" is read as a raw value of the web object and reported as
                // cache_web_h5.
                String webSize = webInfos.optString("selberen");
                putValue(params, "cache_web_h5", webSize);
            }

            if (webInfos != null) {
                // "selberen.zip" is looked up as a single key name; the dot is not a path
                // separator.
                String webSize = webInfos.optString("selberen.zip");
                putValue(params, "cache_web_1", webSize);
            }

            if (cacheInfo != null) {
                cacheContentInfo = cacheInfo.optJSONObject("content_cache");
            } else {
                cacheContentInfo = null;
            }
            if (cacheContentInfo != null) {
                String webSize = cacheContentInfo.optString("totalSize");
                putValue(params, "cache_ctn_c", webSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            // The "app_pluginapp" object is handed on as is; putPluginAppSizes writes plugin_total
            // and one entry per mapped package.
            file = cache.optJSONObject("app_pluginapp");
            putPluginAppSizes(params, file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            file = cache.optJSONObject("databases");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "databases", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            // Each of these root children is reported under a databases_N key that differs from
            // its JSON name.
            file = cache.optJSONObject("sdk");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "databases_1", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            file = cache.optJSONObject("tinker");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "databases_2", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            // This root child is reported as lib_main.
            file = cache.optJSONObject("app_qiyi_plugin");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "lib_main", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * 上报数据
     */
    private static void putFilesSizes(Map<String, String> params, JSONObject files) {
        JSONObject file = null;
        // files is the plugin object that putPluginSizes has already checked for null. That is why
        // this lookup has no try block.
        JSONObject filesInfo = files.optJSONObject("files");
        if (filesInfo != null) {
            String fileTotalSize = filesInfo.optString("totalSize");
            putValue(params, "files", fileTotalSize);
        }
        // files_1 is written as an empty string on every call, so the key exists whatever the
        // input.
        putValue(params, "files_1", "");

        try {
            // code_cache is read from the root object, not from the "files" subtree, and as a raw
            // value rather than a nested totalSize.
            String codeCache = files.optString("code_cache");
            putValue(params, "code_cache", codeCache);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            if (filesInfo != null) {
                // The explicit else clears file, so a stale object from an earlier lookup is never
                // reported.
                file = filesInfo.optJSONObject("zeus");
            } else {
                file = null;
            }
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "sd_c_app_d_2", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        // files_app is resolved once. Each following key has its own null check and try block, so
        // one bad value does not stop the others.
        JSONObject files_app = null;
        if (filesInfo != null) {
            files_app = filesInfo.optJSONObject("app");
        }
        if (files_app != null) {
            try {
                String crashSize = files_app.optString("totalSize");
                putValue(params, "files_app", crashSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }
        if (files_app != null) {
            try {
                // crash, block, player, download, spgg and huge_screen_ad are read as raw values
                // of files.app, not as nested totalSize fields.
                String crashSize = files_app.optString("crash");
                putValue(params, "files_app_crash", crashSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }

        if (files_app != null) {
            try {
                String blockSize = files_app.optString("block");
                putValue(params, "files_app_block", blockSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }
        if (files_app != null) {
            try {
                String playerSize = files_app.optString("player");
                putValue(params, "files_app_p", playerSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }
        if (files_app != null) {
            try {
                String downloadSize = files_app.optString("download");
                putValue(params, "files_app_d", downloadSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }
        if (files_app != null) {
            try {
                String spggSize = files_app.optString("spgg");
                putValue(params, "files_app_spgg", spggSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }
        if (files_app != null) {
            try {
                String hSADSize = files_app.optString("huge_screen_ad");
                putValue(params, "files_app_hsad", hSADSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }

        if (filesInfo != null) {
            try {
                // qimo is read from the "files" object itself, not from files.app, even though its
                // report key carries the files_app_ prefix.
                String playerSize = filesInfo.optString("qimo");
                putValue(params, "files_app_qimo", playerSize);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }

        try {
            if (filesInfo != null) {
                file = filesInfo.optJSONObject("danmaku");
            } else {
                file = null;
            }
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "files_danmuku", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            if (filesInfo != null) {
                file = filesInfo.optJSONObject("aiapps_folder");
            } else {
                file = null;
            }
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "files_apapps", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            if (filesInfo != null) {
                file = filesInfo.optJSONObject("xlog");
            } else {
                file = null;
            }
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "files_xlog", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            if (filesInfo != null) {
                file = filesInfo.optJSONObject("rn");
            } else {
                file = null;
            }
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "files_rn", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }


        try {
            file = filesInfo.optJSONObject("finger");
            String totalSize = file.optString("totalSize");
            putValue(params, "files_finger", totalSize);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            file = filesInfo.optJSONObject("lldt");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "files_lldt", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            file = filesInfo.optJSONObject("ofld");
            if (file != null) {
                String totalSize = file.optString("totalSize");
                putValue(params, "files_ofld", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * Writes nothing when plugin is null. The root "totalSize" goes to plugin_1; then the files
     * subtree and the cache-related subtrees are added in that order.
     */
    public static void putPluginSizes(Map<String, String> params, JSONObject plugin) {
        if (plugin != null) {
            String totalSize = plugin.optString("totalSize");
            putValue(params, "plugin_1", totalSize);
            putFilesSizes(params, plugin);
            putCacheSizes(params, plugin);
        }
    }

    /**
     * Produces "total,libSize,<lib total>,soSize" followed by ",name,size" for each key of "lib"
     * ending in ".so". For example, total "900" and a lib of totalSize "800", a.so "500" and b.so
     * "300" give "900,libSize,800,soSize,a.so,500,b.so,300". The .so pairs follow the iterator's
     * key order.
     */
    private static void putSoSizes(Map<String, String> params, String soplugin, JSONObject soInfos) {
        try {
            JSONObject soSizes = null;
            String soTotalSize = soInfos.optString("totalSize");
            String soLibSize = "";

            long soLibSizeValue = 0;
            try {
                soSizes = soInfos.optJSONObject("lib");
                String soLibSize1 = soSizes == null ? null : soSizes.optString("totalSize");
                // soLibSizeValue, still 0 here, is passed as the fallback when the lib total
                // cannot be parsed.
                soLibSizeValue = StringUtils3.parseLong(soLibSize1, soLibSizeValue);
                Iterator<String> it = soSizes.keys();
                while (it.hasNext()) {
                    String sokey = it.next();
                    if (!sokey.equals("totalSize") && sokey.endsWith(".so")) {
                        String soValue = soSizes.optString(sokey);
                        soLibSize += "," + sokey + "," + StringUtils3.parseLong(soValue, 0);
                    }
                }
            } catch (Exception e) {
                // This inner catch keeps whatever was built so far, so the total and the libSize
                // field are still stored below.
                e.printStackTrace();
            }
            // The left operand is a String, so the char ',' is appended as text rather than added
            // as a number. The value goes straight into params, bypassing putValue.
            String soSizes1 = soTotalSize + ',' + "libSize" + ',' + soLibSizeValue + ',' + "soSize" + soLibSize;
            params.put(soplugin, soSizes1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values that StringUtils3.isEmpty accepts are replaced by "", so the key is still written
     * rather than left out. A failing put is logged and the caller carries on.
     */
    private static void putValue(Map<String, String> params, String key, String value) {
        try {
            if (StringUtils3.isEmpty(value)) {
                value = "";
            }
            params.put(key, value);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    private static void putPluginAppSizes(Map<String, String> params, JSONObject object) {
        try {
            String total_size = object.optString("totalSize");
            // The total of the whole plugin-app object goes under plugin_total before the
            // per-package loop.
            putValue(params, "plugin_total", total_size);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        // Report names come from the map's values. Each package has its own try block, so one
        // malformed entry does not stop the rest.
        for (Map.Entry<String, String> entry : PluginNameMaps.PACKAGE_TO_PLUGIN.entrySet()) {
            String packageName = entry.getKey();
            String reportName = entry.getValue();
            try {
                JSONObject infos = object.optJSONObject(packageName);
                // These three package names get composite formatters and are called even when
                // infos is null. Every other package is written only when its object exists.
                if (packageName.equals("com.velreren.video.reader")) {
                    putReaderSizes(params, reportName, infos);
                } else if (packageName.equals("org.velreren.videotransfer")) {
                    putTransferSizes(params, reportName, infos);
                } else if (packageName.equals("com.velreren.live.base")) {
                    putSoSizes(params, reportName, infos);
                } else if (infos != null) {
                    String totalSize = infos.optString("totalSize");
                    putValue(params, reportName, totalSize);
                }
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }
    }

    /**
     * Builds "total,filesTotal,ttscore". For example, totalSize "1000" with files {totalSize
     * "600", ttscore "200"} gives "1000,600,200". A missing root totalSize yields a leading empty
     * field, such as ",600,200".
     */
    private static void putReaderSizes(Map<String, String> params, String result, JSONObject readers) {
        try {
            JSONObject readerFiles;
            String readerTotalSize = readers.optString("totalSize");
            try {
                readerFiles = readers.optJSONObject("files");
                String readerInfo = readerFiles == null ? null : readerFiles.optString("totalSize");
                // When "files" is absent, null is passed to parseLong with 0 as the fallback for
                // both fields.
                readerTotalSize = readerTotalSize + "," + StringUtils3.parseLong(readerInfo, 0) + "," + StringUtils3.parseLong(readerFiles == null ? null : readerFiles.optString("ttscore"), 0);
            } catch (Exception e) {
                // If building the composite fails, the bare root total is still stored.
                e.printStackTrace();
            }
            String realReaderSzie = readerTotalSize;
            params.put(result, realReaderSzie);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * Builds "total,libTotal". For example, totalSize "700" with lib totalSize "400" gives
     * "700,400". A missing "lib" passes null to parseLong with 0 as the fallback.
     */
    private static void putTransferSizes(Map<String, String> params, String result, JSONObject transfers) {
        try {
            String transferTotalSize = transfers.optString("totalSize");
            try {
                JSONObject transferInfos = transfers.optJSONObject("lib");
                String transferSize = transferInfos == null ? null : transferInfos.optString("totalSize");
                transferTotalSize = transferTotalSize + "," + StringUtils3.parseLong(transferSize, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String realTransferSize = transferTotalSize;
            params.put(result, realTransferSize);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }
}
