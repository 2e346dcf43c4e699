/*
 * Builds a key-to-file index for resource packages unpacked under an internal "cloud_res"
 * directory. Loading walks a directory for files named config and reads each one as JSON. Every
 * entry of its "hight_pri" object is mapped to a path made of the package directory name and the
 * picture name. getResFilePath turns a key back into an absolute path. The root directory is fixed
 * at the first getInstance, and the map is shared across loads, so later loads add to or overwrite
 * earlier entries.
 */
package org.velreren.context.cloudres;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class CloudResPatchManager {
    private static volatile CloudResPatchManager mInstance;
    /**
     * A concurrent map lets lookups run while another thread loads configs.
     */
    private Map<String, String> cloudResMap = new ConcurrentHashMap<>();
    private static final String RES_FILE_DIR = "cloud_res";
    public static final String TAG = "CloudResPatchManager";
    private String all_img_root_dir = "";

    private CloudResPatchManager() {

        // QyContext.sAppContext must be set before the first getInstance, because the root is
        // resolved here only once.
        all_img_root_dir = getRootDir(QyContext.sAppContext);
    }


    private LinkedList<String> getConfigFilepath(String path) {
        File file = new File(path);
        LinkedList<String> configList = new LinkedList<>();
        resuceConfigFiles(file, configList);
        return configList;
    }

    private void getConfigFiles(String path) {
        DebugLog.log(TAG, "getConfigFiles: " + path);
        LinkedList<String> linkedList = getConfigFilepath(path);
        for (String configFile : linkedList) {
            DebugLog.log(TAG, "config file: " + configFile);
            // The id is the name of the config file's grandparent directory; for
            // <root>/abc/res/config it is "abc".
            String id = new File(configFile).getParentFile().getParentFile().getName();
            String configContent = FileUtils.fileToString(configFile);

            try {
                // A parse failure ends that file early; entries already put from it remain, and
                // the loop moves on to the next file.
                JSONObject jsonObj = new JSONObject(configContent).getJSONObject("hight_pri");
                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String pic = jsonObj.getString(key);
                    String value = id + File.separator + pic;
                    // Equal keys from different files overwrite each other, so the last file in
                    // walk order wins.
                    cloudResMap.put(key, value);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static CloudResPatchManager getInstance() {
        if (mInstance == null) {
            synchronized (CloudResPatchManager.class) {
                if (mInstance == null) {
                    DebugLog.d(TAG, "mInstance = null");
                    mInstance = new CloudResPatchManager();
                }
            }
        }
        return mInstance;
    }

    private String getRootDir(Context context) {
        File f = StorageCheckor.getInternalDataFilesDir(context, RES_FILE_DIR);
        return f.getAbsolutePath();
    }

    // 递归收集目录下所有名为 config 的文件
    private void resuceConfigFiles(File file, LinkedList<String> configList) {
        // A missing path or a plain file adds nothing, and a null from listFiles is skipped too.
        if (file != null && file.exists() && file.isFile() == false) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File fileItem : childFiles) {
                    if (fileItem.isDirectory()) {
                        resuceConfigFiles(fileItem, configList);
                    } else if (fileItem.getName().equals("config")) {
                        configList.add(fileItem.getAbsolutePath());
                    }
                }
            }
        }


    }

    public void getConfigFiles() {
        getConfigFiles(all_img_root_dir);
    }

    public void getConfigFilesById(String id) {
        getConfigFiles(this.all_img_root_dir + File.separator + id);
    }

    public String getFilePath(String retval_id, Context context) {
        // Builds <root>/<retval_id>.zip from the given context without checking that the file
        // exists.
        File file = new File(getRootDir(context), retval_id + ".zip");
        return file.getAbsolutePath();
    }

    public String getResFilePath(String key) {
        DebugLog.log(TAG, "MAP SIZE:" + cloudResMap.size());
        String res_filepath = "";
        // A null or empty key, or a key not loaded yet, yields "" rather than null.
        if (TextUtils.isEmpty(key)) {
            return res_filepath;
        }
        if (this.cloudResMap.containsKey(key)) {
            // For example, key "logo" mapped to "abc/a.png" resolves to <root>/abc/a.png, relative
            // to the package directory rather than the config file's own folder.
            res_filepath = all_img_root_dir + File.separator + this.cloudResMap.get(key);
        }
        return res_filepath;
    }

    public void initConfig(Context context) {
        // Resolves the root again from the given context instead of using the cached one.
        getConfigFiles(getRootDir(context));
    }
}
