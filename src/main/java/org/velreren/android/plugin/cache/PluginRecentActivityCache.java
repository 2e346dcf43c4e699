/*
 * Remembers up to three recent activity visits per plugin package, each with activity name, plugin
 * version and time. They are held in a static ArrayMap of fixed three-slot arrays, newest in slot
 * 0. In SharedPreferences, each package's key holds "activity@time@version;" tokens newest first,
 * and a separate key holds the ";"-joined list of packages. decode loads a package's records the
 * first time it is touched; update pushes a new record, adds the package to the list and rewrites
 * that package's string. isPluginLaunchedBefore and toJson read through the same lazy load.
 */
package org.velreren.android.plugin.cache;

import android.annotation.SuppressLint;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 插件最近界面的缓存,最多缓存3个
 *
 */
public class PluginRecentActivityCache {

    private static final String SP_NAME_FOR_PLUGIN_RECENT_ACTIVITY = "iqiyi_plugins_rencent_activity";
    private static final String SP_KEY_PLUGINS = "iqiyi_plugins_recent_plugins";
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Each array always has RECENT_ACTIVITY_COUNT slots; unused slots stay null.
     */
    private static Map<String, ActivityRecord[]> sRecentActivity = new ArrayMap<String,
            ActivityRecord[]>();

    //最多存储3条记录
    private static final int RECENT_ACTIVITY_COUNT = 3;

    /**
     * Appends ";" plus the package only if it is not yet listed: "" becomes ";com.a", then
     * ";com.a;com.b"; toJson skips the leading empty token.
     */
    private static void concat2Plugins(final String pkgName){
        String pkgs = SharedPreferencesFactory.get(QyContext.sAppContext
                , SP_KEY_PLUGINS
                ,"",SP_NAME_FOR_PLUGIN_RECENT_ACTIVITY);
        if(!Arrays.asList(pkgs.split(";")).contains(pkgName)){
            StringBuilder sb = new StringBuilder();
            sb.append(pkgs);
            sb.append(";");
            sb.append(pkgName);
            SharedPreferencesFactory.set(QyContext.sAppContext
                    , SP_KEY_PLUGINS
                    ,sb.toString(),SP_NAME_FOR_PLUGIN_RECENT_ACTIVITY);
        }
    }

    /**
     * Does nothing when the package is already held in memory. Otherwise each stored token has the
     * form "activity@time@version", and every valid one is pushed through putRecentActivity, so
     * only the last three pushed stay.
     */
    private static void decode(String pkgName){
        // Once a package is in memory, that copy is used and storage is not read again.
        if(sRecentActivity.containsKey(pkgName)){
            return;
        }
        // With no stored string, no map entry is made, so later calls read storage again.
        String data = SharedPreferencesFactory.get(QyContext.sAppContext,
                pkgName, null , SP_NAME_FOR_PLUGIN_RECENT_ACTIVITY);
        if(data!=null){
            String[] tokens = data.split(";");
            // Stored newest first, so push oldest first to keep the newest in slot 0.
            for(int i=tokens.length-1;i>=0;i--){
                String token = tokens[i];
                String[] vals = token.split("@");
                // Tokens that do not split into exactly three parts, for example an activity name
                // containing "@", are skipped.
                if(vals.length==3){
                    String activity = vals[0];
                    // A time that does not parse becomes 0.
                    long time = StringUtils.parseLong(vals[1],0L);
                    String version = vals[2];
                    putRecentActivity(pkgName,version,activity,time);
                }
            }
        }
    }

    private static String encode(ActivityRecord[] records){
        StringBuilder sb = new StringBuilder();
        if(records!=null){
            for(ActivityRecord record: records){
                if(record==null){
                    continue;
                }

                sb.append(record.activity);
                sb.append("@").append(record.time)
                        .append("@")
                        .append(record.versionName);
                sb.append(";");
            }
        }
        return sb.toString();
    }

    private static String getPluginVersion(String pkgName){
        // When Neptune has no info for the package, the version stays null.
        PluginLiteInfo pluginInfo = Neptune.getPluginInfo(QyContext.sAppContext, pkgName);
        String version=null;
        if(pluginInfo!=null){
            version = pluginInfo.pluginVersion;
        }
        return version;
    }

    /**
     * True when any of the up to three remembered visits carries the same version as
     * instance.plugin_ver; older visits have been pushed out.
     */
    public static boolean isPluginLaunchedBefore(OnLineInstance instance){
        String pkgName = instance.packageName;
        String currentPluginVersion = instance.plugin_ver;
        decode(pkgName);
        ActivityRecord[] records = sRecentActivity.get(pkgName);
        if(records!=null){
            for(ActivityRecord record:records){
                if(record!=null && currentPluginVersion.equals(record.versionName)){
                   return true;
                }
            }
        }
        return false;
    }

    private static void putRecentActivity(String pkgName, String currentVersionName, String shortActivityName, long time) {
        ActivityRecord[] records = sRecentActivity.get(pkgName);
        if(records==null){
            records = new ActivityRecord[RECENT_ACTIVITY_COUNT];
            sRecentActivity.put(pkgName,records);
        }
        // Shifts slots 0..1 into 1..2 and drops the old slot 2: [C, B, A] plus D gives [D, C, B].
        System.arraycopy(records,0,records,1,RECENT_ACTIVITY_COUNT -1);
        records[0] = new ActivityRecord(shortActivityName,currentVersionName,time);
    }

    public static JSONObject toJson(String pkgName){
        JSONObject json = new JSONObject();
        try {
            // The requested package comes first, even if it is not in the stored list.
            json.put(pkgName,toJsonForPackage(pkgName));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        String pkgs = SharedPreferencesFactory.get(QyContext.sAppContext
                , SP_KEY_PLUGINS
                ,null,SP_NAME_FOR_PLUGIN_RECENT_ACTIVITY);
        if(pkgs==null){//表示这里没有缓存的插件信息
            return json;
        }
        StringTokenizer plugins = new StringTokenizer(pkgs, ";");
        while (plugins.hasMoreTokens()){
            String token = plugins.nextToken();
            // Empty tokens and the already-added requested package are skipped, so no key is
            // written twice.
            if(TextUtils.isEmpty(token) || token.equals(pkgName)){
                continue;
            }
            // This decodes each listed package, loading its records into memory as a side effect.
            JSONArray jsonArray = toJsonForPackage(token);
            try {
                json.put(token,jsonArray);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return json;
    }

    private static JSONArray toJsonForPackage(final String pkgName){
        JSONArray jsonArray = new JSONArray();
        decode(pkgName);
        ActivityRecord[] records = sRecentActivity.get(pkgName);
        if(records==null){
            return jsonArray;
        }
        try {
            for(ActivityRecord record:records){
                if(record==null){
                    continue;
                }
                JSONObject obj = new JSONObject();
                // The millisecond time is formatted as a date; a time of 0 from a failed parse
                // shows as the epoch.
                obj.put("time",FORMAT.format(record.time));
                obj.put("activity",record.activity);
                obj.put("versionName",record.versionName);
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return jsonArray;
    }

    /**
     * 更新缓存,最多存储3个最近访问的
     */
    public static void update(final String pkgName, final String shortActivityName){
        //没有缓存
        if(!sRecentActivity.containsKey(pkgName)){
            //如果之前没有缓存,则首先加载一次
            decode(pkgName);
            // The package list is only checked when the package is not yet in memory, so it is
            // read at most once per package per process.
            concat2Plugins(pkgName);
        }
        //获取最新的版本号
        String currentVersionName = getPluginVersion(pkgName);
        // The new record goes into slot 0, stamped with the current wall-clock time in
        // milliseconds.
        putRecentActivity(pkgName, currentVersionName, shortActivityName, System.currentTimeMillis());

        // Rewrites the package's whole three-slot history, newest first, as one string.
        SharedPreferencesFactory.set(QyContext.sAppContext,
                pkgName,
                encode(sRecentActivity.get(pkgName)),
                SP_NAME_FOR_PLUGIN_RECENT_ACTIVITY);
    }

    /**
     * One visit: activity name, plugin version at the time, and the time in epoch milliseconds.
     */
    static class ActivityRecord{
        String activity;
        String versionName;
        long time;
        public ActivityRecord(String activity,String versionName,long time){
            this.activity = activity;
            this.versionName = versionName;
            this.time = time;
        }
    }

}
