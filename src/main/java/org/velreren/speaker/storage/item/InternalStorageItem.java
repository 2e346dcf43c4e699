/*
 * Flattens a nested JSON report of internal storage sizes into a flat string map of short report
 * keys, writing into the caller's map in place. buildParameter is the only public entry point: it
 * writes the top-level total, then calls buildFilesParameter for the "files" subtree and
 * buildCacheParameter for the "cache" subtree and several top-level entries. buildCacheParameter
 * hands the plugin subtree to setPluginParameter, which walks PluginConstant.pluginMap and sends
 * three plugin keys to builders that join several sizes into one comma-separated value. Nearly
 * every lookup sits in its own try, so a missing or malformed JSON node skips only the keys that
 * depend on it.
 */
package org.velreren.speaker.storage.item;

import com.velreren.baselib.utils.StringUtils2;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.speaker.storage.cache.PluginConstant;

/**
 * Holds only static members and no state, so concurrent calls share nothing here except the params
 * map the caller passes in.
 */
public class InternalStorageItem {

    /**
     * Written as an empty string on every call to setPluginParameter; no JSON value is ever read
     * into it.
     */
    private static final String PLUGIN_CENTER = "diy_plug_center";
    private static final String PLUGIN_TOTAL = "plugin_total";
    private static final String PLUGIN_1 = "diy_plugin_1";

    // 内部存储总占用
    private static final String CACHE = "diy_cache";
    private static final String APP_QIGSAW = "app_qigsaw";
    private static final String DATABASES = "diy_databases";
    private static final String DATABASES_1 = "databases_1";
    private static final String DATABASES_2 = "databases_2";
    private static final String LIB_MAIN = "lib_main";

    // internal storage name
    private static final String C_APP = "diy_c_app";
    private static final String C_APP_PLAYER = "diy_c_ap_player";
    private static final String C_HTTP_CACHE = "c_http_cache";
    private static final String CACHE_APP_PLAYER_1 = "diy_c_app_p_1";
    private static final String CACHE_APP_PLAYER_2 = "diy_c_app_p_2";
    private static final String CACHE_APP_HOMEPAGE = "diy_c_app_p_h";
    private static final String CACHE_IMAGE_CACHE = "diy_c_img_c";
    private static final String CACHE_IMAGE_CACHE_1 = "diy_c_img_c_1";
    private static final String CACHE_APP_QYSTATISTICS = "diy_c_app_stc";
    private static final String CACHE_WEB_H5OFFLINE = "cache_web_h5";//H5离线包解压路径
    private static final String CACHE_WEB_1 = "cache_web_1";//离线包存放的zip目录
    private static final String CACHE_WEB = "cache_web";
    private static final String CACHE_CONTENT_CACHE = "cache_ctn_c";

    //内部存储详细占用
    private static final String FILES = "diy_files";
    /**
     * Like the other keys below that are only ever given "", this one exists in the output map
     * only when the code path that writes it runs.
     */
    private static final String FILES_1 = "diy_files_1";
    private static final String UNKNOWN = "diy_mkey_3";

    private static final String FILES_APP = "diy_files_app";
    private static final String FILES_APP_PLAYER = "diy_f_app_p";
    private static final String FILES_APP_PLAYER_1 = "diy_f_app_p_1";
    private static final String FILES_APP_PLAYER_2 = "diy_f_app_p_2";
    private static final String FILES_APP_DOWNLOAD = "diy_files_app_d";
    private static final String FILES_APP_DOWNLOAD_SKIN = "diy_f_app_d_sk";
    private static final String FILES_APP_DOWNLOAD_ZIP = "diy_f_app_d_zip";
    private static final String FILES_APP_DOWNLOAD_FEED = "diy_f_app_d_f";
    private static final String FILES_APP_DOWNLOAD_LOG = "diy_f_app_d_log";
    private static final String FILES_APP_D_1 = "diy_f_app_dld_1";
    private static final String FILES_APP_D_2 = "diy_f_app_dld_2";
    /**
     * Despite the shared prefix, _01 is read from the top-level "app_native_lib" node in
     * buildCacheParameter and _02 from files.zeus in buildFilesParameter.
     */
    private static final String SD_CACHE_APP_DOWNLOAD_01 = "sd_c_app_d_1";
    private static final String SD_CACHE_APP_DOWNLOAD_02 = "sd_c_app_d_2";

    private static final String FILES_APP_BLOCK = "diy_f_app_block";
    private static final String FILES_APP_CRASH = "diy_f_app_crash";
    private static final String FILES_APP_SPGG = "diy_f_app_spgg";
    private static final String FILES_APP_QIMO = "diy_f_app_qimo";
    private static final String FILES_APP_SPGG_VIDEO = "diy_f_app_s_v";
    private static final String FILES_APP_SPGG_GIF = "diy_f_app_s_gif";
    private static final String FILES_APP_SPGG_HTML = "diy_f_app_s_h";
    private static final String FILES_APP_SPGG_IMAGE = "diy_f_app_s_img";
    private static final String FILES_APP_HSAD = "diy_f_app_hsad";

    private static final String FILES_AIAPPS = "files_apapps";
    private static final String FILES_XLOG = "files_xlog";
    private static final String FILES_RN = "files_rn";
    private static final String FILES_FINGER = "diy_f_finger";
    private static final String FILES_LLDT = "diy_files_lldt";
    private static final String FILES_OFLD = "diy_files_ofld";
    private static final String FILES_DANMUKU = "files_danmuku";

    private static final String CODE_CACHE = "diy_code_cache";

    /**
     * Writes into params in place, overwriting existing keys. PLUGIN_1 holds the top-level
     * totalSize. Files keys are written before cache keys.
     */
    public static void buildParameter(Map<String, String> params, JSONObject jsonObject) {
        // jsonObject must be non-null, because this call is not wrapped in a try and a null would
        // throw out of buildParameter. optString gives "" for a missing key and the text form of a
        // number, so {"totalSize":1024} stores "1024".
        setParameter(params, PLUGIN_1, jsonObject.optString("totalSize"));
        buildFilesParameter(params, jsonObject);
        buildCacheParameter(params, jsonObject);
    }

    /**
     * 生成  files  dir    0-1级目录详细占用文本
     */
    private static void buildFilesParameter(Map<String, String> params, JSONObject jsonObject) {
        // A missing or non-object "files" entry makes filesObject null. Each lookup on it then
        // fails inside its own try, so only the keys read from files are left unset.
        JSONObject filesObject = jsonObject.optJSONObject("files");
        try {
            // When filesObject is null, this throws a NullPointerException that is caught right
            // here. Any value params already held under FILES is then left as it was, not cleared.
            setParameter(params, FILES, filesObject.optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Written unconditionally, so FILES_1 is "" even when the files subtree is absent.
        setParameter(params, FILES_1, "");
        //code_cache
        try {
            // Read from the top-level object, not from filesObject, so this value is still written
            // when "files" is missing.
            setParameter(params, CODE_CACHE, jsonObject.optString("code_cache"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            // The chained lookup throws if either "files" or files.zeus is missing or not an
            // object. The try then skips only this key.
            setParameter(params, SD_CACHE_APP_DOWNLOAD_02, filesObject.optJSONObject(
                    "zeus").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //unknown
        try {
            setParameter(params, UNKNOWN, jsonObject.optString("unknown"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //app
        JSONObject appObject = filesObject != null ? filesObject.optJSONObject("app") : null;
        try {
            setParameter(params, FILES_APP, appObject.optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //crash
        try {
            setParameter(params, FILES_APP_CRASH, appObject.optString("crash"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //block
        try {
            setParameter(params, FILES_APP_BLOCK, appObject.optString("block"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //player
        try {
            setParameter(params, FILES_APP_PLAYER, appObject.optString("player"));
            // These placeholders come after the player lookup in the same try, so a null appObject
            // throws on the line above and leaves them unwritten too.
            setParameter(params, FILES_APP_PLAYER_1, "");
            setParameter(params, FILES_APP_PLAYER_2, "");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //download
        try {
            setParameter(params, FILES_APP_DOWNLOAD, appObject.optString("download"));
            // The same ordering applies here: the six empty download sub-keys are written only
            // when appObject is non-null.
            setParameter(params, FILES_APP_DOWNLOAD_SKIN, "");
            setParameter(params, FILES_APP_DOWNLOAD_ZIP, "");
            setParameter(params, FILES_APP_DOWNLOAD_FEED, "");
            setParameter(params, FILES_APP_DOWNLOAD_LOG, "");
            setParameter(params, FILES_APP_D_1, "");
            setParameter(params, FILES_APP_D_2, "");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //spgg
        try {
            setParameter(params, FILES_APP_SPGG, appObject.optString("spgg"));
            // The spgg sub-keys are likewise skipped together with FILES_APP_SPGG when appObject
            // is null.
            setParameter(params, FILES_APP_SPGG_VIDEO, "");
            setParameter(params, FILES_APP_SPGG_GIF, "");
            setParameter(params, FILES_APP_SPGG_HTML, "");
            setParameter(params, FILES_APP_SPGG_IMAGE, "");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // huge_screen_ad
        try {
            setParameter(params, FILES_APP_HSAD, appObject.optString("huge_screen_ad"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //files/qimo
        try {
            // Stored as a plain value of the files object; no nested totalSize is read, unlike the
            // folder entries below.
            setParameter(params, FILES_APP_QIMO, filesObject.optString("qimo"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //aiapps
        try {
            // Each nested folder (aiapps_folder, xlog, rn, finger, lldt, ofld) reports its size
            // through its own totalSize field. A missing folder throws inside its own try and
            // leaves only its key unset.
            setParameter(params, FILES_AIAPPS, filesObject.optJSONObject("aiapps_folder").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        //xlog
        try {
            setParameter(params, FILES_XLOG, filesObject.optJSONObject("xlog").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //rn
        try {
            setParameter(params, FILES_RN, filesObject.optJSONObject("rn").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //finger
        try {
            setParameter(params, FILES_FINGER, filesObject.optJSONObject("finger").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //lldt
        try {
            setParameter(params, FILES_LLDT, filesObject.optJSONObject("lldt").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        //ofld
        try {
            setParameter(params, FILES_OFLD, filesObject.optJSONObject("ofld").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 生成  cache  dir    0-1级目录详细占用文本
     */
    private static void buildCacheParameter(Map<String, String> params, JSONObject jsonObject) {
        // Declared outside the try so the later blocks can use it. If "cache" is missing, it stays
        // null, and every later cacheObject lookup throws and skips its keys.
        JSONObject cacheObject = null;
        try {
            cacheObject = jsonObject.optJSONObject("cache");
            setParameter(params, CACHE, cacheObject.optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            // Read from the top-level object, so it does not depend on the cache subtree being
            // present.
            setParameter(params, APP_QIGSAW, jsonObject.optJSONObject("app_qigsaw").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            setParameter(params, SD_CACHE_APP_DOWNLOAD_01, jsonObject.optJSONObject("app_native_lib").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            setParameter(params, C_HTTP_CACHE, cacheObject.optJSONObject("http_cache").optString("totalSize"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept outside the try for the same reason as cacheObject. A missing cache.app leaves it
        // null, and the player and homepage lookups below then fail.
        JSONObject appObject = null;
        try {
            appObject = cacheObject.optJSONObject("app");
            setParameter(params, C_APP, appObject.optString("totalSize"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setParameter(params, C_APP_PLAYER, appObject.optString("player"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The two empty placeholders come before the homepage lookup, so here they are written
            // even when appObject is null. In the files section the order is reversed, and the
            // placeholders are skipped instead.
            setParameter(params, CACHE_APP_PLAYER_1, "");
            setParameter(params, CACHE_APP_PLAYER_2, "");
            setParameter(params, CACHE_APP_HOMEPAGE, appObject.optString("homepage"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If image_cache is missing, this line throws and CACHE_IMAGE_CACHE_1 on the next line
            // is never written.
            setParameter(params, CACHE_IMAGE_CACHE, cacheObject.optJSONObject("image_cache").optString("totalSize"));
            setParameter(params, CACHE_IMAGE_CACHE_1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // web and content_cache share one try, so a missing "web" node also skips
            // CACHE_CONTENT_CACHE even when content_cache is present.
            JSONObject webObject = cacheObject.optJSONObject("web");
            setParameter(params, CACHE_WEB, webObject.optString("totalSize"));
            // org.json treats these names as literal keys, not paths, so "selberen.zip" is looked
            // up as one key on the web object.
            setParameter(params, CACHE_WEB_H5OFFLINE, webObject.optString("selberen"));
            setParameter(params, CACHE_WEB_1, webObject.optString("selberen.zip"));
            setParameter(params, CACHE_CONTENT_CACHE, cacheObject.optJSONObject("content_cache").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            // optJSONObject returns null when "app_pluginapp" is absent. setPluginParameter takes
            // that null and catches the resulting failures itself.
            setPluginParameter(params, jsonObject.optJSONObject("app_pluginapp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // DATABASES, DATABASES_1, DATABASES_2 and LIB_MAIN each take a top-level node's
            // totalSize ("databases", "sdk", "tinker" and a fourth top-level entry), and each is
            // skipped on its own if its node is missing.
            setParameter(params, DATABASES, jsonObject.optJSONObject("databases").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            setParameter(params, DATABASES_1, jsonObject.optJSONObject("sdk").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            setParameter(params, DATABASES_2, jsonObject.optJSONObject("tinker").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            setParameter(params, LIB_MAIN, jsonObject.optJSONObject("app_qiyi_plugin").optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 设置插件相关参数
     */
    private static void setPluginParameter(Map<String, String> params, JSONObject pluginAppJsonObj) {
        // 统计plugin_total 整体占用
        try {
            // A null pluginAppJsonObj throws here, and the exception is caught. The loop below
            // still runs, but each of its iterations then fails at the lookup.
            setParameter(params, PLUGIN_TOTAL, pluginAppJsonObj.optString("totalSize"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        setParameter(params, PLUGIN_CENTER, "");
        // Each map entry pairs a JSON field name (the key) with the report key written to params
        // (the value). Every plugin has its own try, so one missing plugin does not stop the
        // others.
        for (Map.Entry<String, String> entry : PluginConstant.pluginMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            try {
                JSONObject pluginObject = pluginAppJsonObj.optJSONObject(key);
                // Three plugin keys get composite values from the dedicated builders. Every other
                // plugin stores only its totalSize.
                if (key.equals("com.velreren.video.reader")) {
                    setReaderParameter(params, value, pluginObject);
                } else if (key.equals("org.velreren.videotransfer")) {
                    //交互中转插件lib下的详细插件
                    setTransferParameter(params, value, pluginObject);
                } else if (key.equals("com.velreren.live.base")) {
                    //io直播插件lib下的详细插件
                    setLiveBaseParameter(params, value, pluginObject);
                } else {
                    // A plugin absent from the JSON gives a null pluginObject. This line then
                    // throws, and the catch leaves that plugin's report key unwritten.
                    setParameter(params, value, pluginObject.optString("totalSize"));
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Shared writer for almost every key. Whatever StringUtils2.isEmpty reports as empty is stored
     * as "", so the map gets "" rather than that value. Failures from put are caught and logged,
     * so callers never see an exception from here.
     */
    private static void setParameter(Map<String, String> params, String key, String value) {
        try {
            params.put(key, StringUtils2.isEmpty(value) ? "" : value);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }


    /**
     * Builds "total,filesTotal,ttscore" for the reader plugin. For example, totalSize "5000" with
     * files {"totalSize":"3000","ttscore":"1200"} gives "5000,3000,1200". Unlike setParameter, the
     * result is stored without empty normalization.
     */
    private static void setReaderParameter(Map<String, String> params, String key, JSONObject readerObj) {
        try {
            String value = readerObj.optString("totalSize");
            // The inner try lets a missing files node fall back to the bare total. In the example,
            // the stored value would then be just "5000".
            try {
                String libInfo;
                JSONObject filesObj = readerObj.optJSONObject("files");
                // StringUtils2.toLong is called with 0 as its fallback argument. An absent field
                // reaches it as "" from optString.
                long filesSumSize = StringUtils2.toLong(filesObj.optString("totalSize"), 0);
                long ttsSize = StringUtils2.toLong(filesObj.optString("ttscore"), 0);
                libInfo = "," + filesSumSize + "," + ttsSize;
                value += libInfo;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when readerObj is non-null. Otherwise the first line of the outer try
            // throws, and the key is not written at all.
            params.put(key, value);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Produces "total,libTotal". For example, totalSize "5000" with lib {"totalSize":"4000"} gives
     * "5000,4000". A missing lib node leaves just "5000".
     */
    private static void setTransferParameter(Map<String, String> params, String key, JSONObject transferObj) {
        try {
            String value = transferObj.optString("totalSize");
            try {
                String libInfo;
                JSONObject libObj = transferObj.optJSONObject("lib");
                long libSumSize = StringUtils2.toLong(libObj.optString("totalSize"), 0);
                libInfo = "," + libSumSize;
                value += libInfo;

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put(key, value);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Produces "total,libSize,<lib total>,soSize" followed by one ",name,size" pair when a .so key
     * exists. For example, totalSize "9000" with lib {"totalSize":"7000","a.so":"300"} gives
     * "9000,libSize,7000,soSize,a.so,300".
     */
    private static void setLiveBaseParameter(Map<String, String> params, String key, JSONObject liveObj) {
        try {
            String soSize = "";
            String value = liveObj.optString("totalSize");
            // Starts at 0, so a missing lib node still yields a well-formed value such as
            // "9000,libSize,0,soSize".
            long libSumSize = 0L;

            try {
                JSONObject libObj = liveObj.optJSONObject("lib");
                libSumSize = StringUtils2.toLong(libObj.optString("totalSize"), 0);
                // Keys come in the JSONObject's own iteration order. That order decides which .so
                // entry is seen last when there are several.
                Iterator<String> iterator = libObj.keys();
                while (iterator.hasNext()) {
                    String jsonKey = iterator.next();
                    // only the last .so entry is kept
                    if (!jsonKey.equals("totalSize") && jsonKey.endsWith(".so")) {
                        soSize = "," + jsonKey + "," + StringUtils2.toLong(libObj.optString(jsonKey), 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This line runs even when the lib lookup failed. The only way the key goes unwritten
            // is a null liveObj, which throws before this point.
            params.put(key, value + ",libSize," + libSumSize + ",soSize" + soSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
