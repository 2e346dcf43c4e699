/*
 * Persists the user's region and site choices in shared preferences, with one key per value and a
 * static getter/setter pair for each. When nothing has been saved, int region ids read back as
 * 1023 and names and code ids as an empty string, so a caller cannot tell an unsaved id from a
 * stored 1023. The "current", "last", "init" and plain local-site values live under separate keys
 * and are never kept in step here, so writing one leaves the others unchanged. The remove and
 * delete methods touch only the current_* keys and "last_local_site"; plain, init, status, flag
 * and dialog values stay in place.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public final class LocalSiteModel {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LocalSiteModel(){}

    // 获取当前所设置的地区信息(id)
    public static int getLocalSite(@NonNull Context context) {
        // Returns 1023 if "local_site" was never saved.
        return SharedPreferencesFactory.get(context, "local_site", 1023);
    }

    public static void saveLocalSite(Context context, int local){
        SharedPreferencesFactory.set(context, "local_site", local);
    }

    /**
     * Reads "init_local_site", which is kept apart from "local_site": saveLocalSite does not
     * change it, and it also falls back to 1023.
     */
    public static int getInitLocalSite(Context context) {
        return SharedPreferencesFactory.get(context, "init_local_site", 1023);
    }

    public static void saveInitLocalSite(Context context, int local){
        SharedPreferencesFactory.set(context, "init_local_site", local);
    }

    public static String getInitLocalSiteName(Context context) {
        return SharedPreferencesFactory.get(context, "init_local_site_name", "");
    }

    public static void saveInitLocalSiteName(Context context, String name) {
        SharedPreferencesFactory.set(context, "init_local_site_name", name);
    }

    // 获取当前所选择的地区名字 ex:北京市
    public static String getLocalSiteName(@NonNull Context context) {
        return SharedPreferencesFactory.get(context, "local_site_name", "");
    }

    // 保存当前所选地区名字
    public static void saveLocalSiteName(Context context, String name){
        SharedPreferencesFactory.set(context, "local_site_name", name);
    }

    // 定位开关设置 false关闭
    public static boolean getLocalSiteGpsOn(Context context){
        // Defaults to true, so locating counts as on until setLocalSiteGpsOn(context, false) has
        // been stored.
        return SharedPreferencesFactory.get(context, "local_site_gps_on", true);
    }

    // 保存定位开关状态
    public static void setLocalSiteGpsOn(Context context, boolean show){
        SharedPreferencesFactory.set(context, "local_site_gps_on", show);
    }

    // 保存打开系统GPS提示状态
    public static void setOpenGpsDialogShown(@NonNull Context context, boolean show){
        SharedPreferencesFactory.set(context, "local_site_open_gps_dialog_shown", show);
    }

    // 获取打开系统GPS提示状态
    public static boolean isOpenGpsDialogShown(Context context){
        // Defaults to false, so before any save the prompt reads as not yet shown.
        return SharedPreferencesFactory.get(context, "local_site_open_gps_dialog_shown", false);
    }

    // 保存切换区域dialog状态
    public static void setChangeDialogShown(@NonNull Context context, boolean isShown){
        SharedPreferencesFactory.set(context, "change_location_dialog_shown", isShown);
    }

    // 获取切换区域dialog状态
    public static boolean isChangeDialogShown(@NonNull Context context){
        return SharedPreferencesFactory.get(context, "change_location_dialog_shown", false);
    }

    // ==========================↓↓↓本地地区站点选择↓↓↓=========================

    //  当前所选站点名字, 所选中的站点名字  ex:北京市
    public static String getCurrentLocalSiteName(@NonNull Context context) {
        return SharedPreferencesFactory.get(context, "current_local_site_name", "");
    }

    /**
     * @param context
     * @param currentLocalSite 所选中的站点名字, ex:北京市
     */
    public static void saveCurrentLocalSiteName(@NonNull Context context, String currentLocalSite){
        SharedPreferencesFactory.set(context, "current_local_site_name", currentLocalSite);
    }

    //  当前所选站点的id
    public static String getCurrentLocalSiteCodeId(@NonNull Context context) {
        // The code id is kept as a String under "current_local_site_key", apart from the int
        // region id under "current_local_site"; saving one does not update the other.
        return SharedPreferencesFactory.get(context, "current_local_site_key", "");
    }

    //  保存当前所选站点的id
    public static void saveCurrentLocalSiteCodeId(@NonNull Context context, String csCodeId) {
        SharedPreferencesFactory.set(context, "current_local_site_key", csCodeId);
    }

    //  当前所选中的地区id
    public static int getCurrentLocalSite(@NonNull Context context) {
        return SharedPreferencesFactory.get(context, "current_local_site", 1023);
    }

    // 保存当前所选中的地区id
    public static void saveCurrentLocalSite(@NonNull Context context, int currentLocalSite){
        SharedPreferencesFactory.set(context, "current_local_site", currentLocalSite);
    }

    /**
     * Clears only the int id, so getCurrentLocalSite then returns 1023 while the current name and
     * code id stay stored.
     */
    public static void removeCurrentLocalSite(Context context) {
        SharedPreferencesFactory.remove(context, "current_local_site");
    }

    // 获取上次所选的站点
    public static int getLastLocalSite(@NonNull Context context) {
        // Also returns 1023 when unset, for example after deleteUserLocalSiteSetting removes
        // "last_local_site".
        return SharedPreferencesFactory.get(context, "last_local_site", 1023);
    }

    // 把新的地区id存入 上次所选地区
    public static void saveLastLocalSite(@NonNull Context context, int newLocalSite){
        SharedPreferencesFactory.set(context, "last_local_site", newLocalSite);
    }


    // ==========================↑↑↑本地地区站点选择↑↑↑=========================

    // 缓存该地区的本地化开关信息
    public static void saveLocalSiteStatus(@NonNull Context context, int status) {
        SharedPreferencesFactory.set(context, "local_site_status", status);
    }
    // 获取保存的地区对应本地化开关信息
    public static int getLocalSiteStatus(@NonNull Context context) {
        // Falls back to 0 rather than 1023 when no status has been cached.
        return SharedPreferencesFactory.get(context, "local_site_status", 0);
    }

    // 保存地区缓存标记
    public static void setCacheFlag(@NonNull Context context, String flag) {
        SharedPreferencesFactory.set(context, "local_site_cache_flag", flag);
    }
    // 返回地区缓存标记
    public static String getCacheFlag(@NonNull Context context) {
        // Returns an empty string when no flag has been set.
        return SharedPreferencesFactory.get(context, "local_site_cache_flag", "");
    }

    // 删除所有保存地区信息
    public static void deleteUserLocalSiteSetting(Context context) {
        // 当前设置地区id code
        SharedPreferencesFactory.remove(context, "current_local_site");
        // 当前所选站点名字 所选中的站点名字
        SharedPreferencesFactory.remove(context, "current_local_site_name");
        // 最新切换地区id
        SharedPreferencesFactory.remove(context, "last_local_site");
        // 当前所选站点id
        SharedPreferencesFactory.remove(context, "current_local_site_key");
    }

    // 删除当前所选地区id
    public static void deleteLocalSiteCodeId(Context context) {
        // Removes just the String code id; the int id and the name under the other current_* keys
        // survive.
        SharedPreferencesFactory.remove(context, "current_local_site_key");
    }

}
