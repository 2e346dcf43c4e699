/*
 * An instance whose APK sits at the root of external storage. It is paired with an online instance
 * built from the same JSON. Uninstall and update are passed on to that twin, and unloading puts
 * the twin in this instance's place in the plugin's list.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.os.Environment;

import java.io.File;

import org.json.JSONObject;

public class SdcardInstance extends BuiltInInstance {
    OnLineInstance mOnLineInstance;

    public SdcardInstance(CertainPlugin certainPlugin, JSONObject jsonObject) {
        super(certainPlugin, jsonObject);
        // This replaces whatever path the parent constructor set with the external-storage
        // location.
        pluginPath = getSdcardApk(packageName);
        mOnLineInstance = new OnLineInstance(certainPlugin, jsonObject);
    }

    /**
     * With storage mounted at /sdroot and packageName "a.b", the result is /sdroot/a.b.apk. When
     * storage is not mounted, the result is an empty string.
     */
    private static String getSdcardApk(String packageName) {
        String sdcardApk = "";
        String sdStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            // 获取sdcard的根目录
            File sdDir = Environment.getExternalStorageDirectory();
            if (sdDir != null) {
                sdcardApk = sdDir.getPath() + File.separator + packageName + ".apk";
            }
        }
        return sdcardApk;
    }

    @Override
    public void switchToUninstalledState(String from) {
        super.switchToUninstalledState(from);
        mOnLineInstance.switchToUninstalledState(from);
    }

    @Override
    public boolean isFromSdcard() {
        return true;
    }

    @Override
    public OnLineInstance unloadSdcardInstance() {
        //用对应的线上实例替换当前sd卡实例
        certainPlugin.replaceOnlineInstance(this, mOnLineInstance);
        return mOnLineInstance;
    }

    @Override
    public OnLineInstance update(OnLineInstance another) {
        OnLineInstance instance = super.update(another);
        // The twin's own return value is ignored. Only the parent update's result is returned.
        mOnLineInstance.update(another);//同步更新对应的线上实例
        return instance;
    }
}
