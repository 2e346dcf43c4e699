/*
 * Resolves navigation requests in two stages through one lazily created shared instance.
 * getQYIntent turns an iqiyi URL or a registration JSON into a QYIntent. For JSON it looks up the
 * biz_id_biz_sub_id key in the cloud table (only when dynamic routing is on), the local registry
 * map, the extend routers and the component table, in that order. queryIntent then turns a
 * QYIntent into an Android Intent by trying the cloud and component scheme tables, local URL
 * patterns with ':' placeholders, the URL as an action, and finally the URL as data. The cloud and
 * component tables are filled through addDynamicConfigs and initDynamicConfigs; the two local maps
 * are reachable from outside only through getMappingTable and getRouteTable.
 */
package org.velreren.video.router.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.IntentUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.UrlUtils;
import org.velreren.video.router.view.TransitionActivity;

public class RouteControlCenter {
    private static final String TAG = "ActivityRouter_RouteCenter";
    /**
     * volatile makes sure the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile RouteControlCenter sInstance;
    //路由表，映射关系为 RouteId 和 scheme 路径
    private Map<String, String> mLocalRegistryMap = new ConcurrentHashMap<>();
    //路由表，映射关系为 URL 和 Activity 的长类名
    private Map<String, String> mLocalSchemeMap = new ConcurrentHashMap<>();
    //动态配置表，映射关系为 URL 和 DynamicConfig
    private Map<String, DynamicConfig> mDynamicSchemeMap = new ConcurrentHashMap<>();
    //动态配置表，映射关系为 RouteId 和 DynamicConfig
    private Map<String, DynamicConfig> mDynamicRegistryMap = new ConcurrentHashMap<>();
    //长类名与类的映射
    private LruCache<String, Class<?>> mLruCache = new LruCache<String, Class<?>>(20);
    //组件化配置表，映射关系为 URL 和 DynamicConfig
    private Map<String, DynamicConfig> mComponentSchemeMap = new ConcurrentHashMap<>();
    //组件化配置表，映射关系为 RouteId 和 DynamicConfig
    private Map<String, DynamicConfig> mComponentRegistryMap = new ConcurrentHashMap<>();

    private RouteControlCenter() {
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two concurrent first calls from each creating one.
     */
    public static RouteControlCenter getInstance() {
        if (sInstance == null) {
            synchronized (RouteControlCenter.class) {
                if (sInstance == null) {
                    sInstance = new RouteControlCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加组件化的路由配置
     */
    public void addDynamicConfigs(List<DynamicConfig> configs) {
        // Component entries are added on top of earlier ones, unlike initDynamicConfigs, which
        // clears its tables first. A repeated scheme or key is replaced by the later config.
        addDynamicConfigs(configs, mComponentSchemeMap, mComponentRegistryMap);
    }

    /**
     * Indexes each config twice: by its scheme URL in schemeMap and, for each registry entry, by
     * biz_id + "_" + biz_sub_id in registryMap. An entry with biz_id "101" and sub id "3" is
     * stored under "101_3", pointing at the whole config. Null configs, empty schemes and entries
     * missing either id are skipped, and a null list changes nothing.
     */
    private static void addDynamicConfigs(List<DynamicConfig> configs, Map<String, DynamicConfig> schemeMap,
                                          Map<String, DynamicConfig> registryMap) {
        if (configs == null) return;

        for (DynamicConfig config : configs) {
            if (config == null) continue;

            if (!TextUtils.isEmpty(config.scheme)) {
                schemeMap.put(config.scheme, config);
                LogUtils.d(TAG, "init, scheme=" + config.scheme);
            }
            // A config without registry entries can still be found by its scheme.
            if (config.registry == null) continue;
            for (DynamicConfig.Registry r : config.registry) {
                if (TextUtils.isEmpty(r.biz_id) || TextUtils.isEmpty(r.biz_sub_id)) continue;
                String key = r.biz_id + "_" + r.biz_sub_id;
                registryMap.put(key, config);
                LogUtils.d(TAG, "init, registry=" + key);
            }
        }
    }

    @Nullable
    private String findMatchedRoute(QYIntent qyIntent) {
        final List<String> targetPathList = qyIntent.getPath();
        for (String url : mLocalSchemeMap.keySet()) {
            final List<String> originPathList = UrlUtils.getPathSegments(url);

            if (!TextUtils.equals(UrlUtils.getHost(url), qyIntent.getHost())) {
                LogUtils.e(TAG, "findMatchedRoute, host diff->first=" + UrlUtils.getHost(url) + ", second=" +
                        qyIntent.getHost());
                continue;
            }
            if (targetPathList.size() != originPathList.size()) {
                LogUtils.e(TAG, "findMatchedRoute, size diff->first=" + originPathList.size() +
                        ", second=" + targetPathList.size());
                continue;
            }
            boolean matched = true;
            for (int i = 0; i < originPathList.size(); i++) {
                // A segment starting with ':' accepts any value in that position. Any other
                // segment must match exactly, and the first mismatch rejects the pattern.
                if (originPathList.get(i).startsWith(":") || TextUtils
                        .equals(originPathList.get(i), targetPathList.get(i))) continue;
                LogUtils.e(TAG, "findMatchedRoute, path diff->first=" + originPathList.get(i) + ", second=" +
                        targetPathList.get(i));
                matched = false;
                break;
            }
            if (matched) {
                LogUtils.d(TAG, "findMatchedRoute success=" + url);
                return url;
            }
        }
        LogUtils.d(TAG, "findMatchedRoute failed !");
        return null;
    }

    /**
     * Asks each extend router, in the order ActivityRouter returns them, whether it accepts the
     * parsed bean, which is null if the JSON failed to parse. The first router that accepts gets a
     * fixed URL ending in the plugin name, with the raw JSON under reg_key.
     */
    private QYIntent getQYIntentFromExtend(String plugin, String json) {
        final RegistryBean bean = RegistryJsonUtil.parse(json);
        for (IBizRouter bizRouter : ActivityRouter.getInstance().getExtendBizRouters()) {
            if (bizRouter.check(bean)) {
                //创建一个固定的跳转 url
                final String url = "iqiyi://router/extend_biz/" + plugin;
                final QYIntent intent = new QYIntent(url);
                //扩展业务类型
                intent.setType(1);
                intent.withParams(RegistryJsonUtil.KEY, json);
                LogUtils.d(TAG, "getQYIntentFromExtend, find extend biz scheme=" + url);
                return intent;
            }
        }
        return null;
    }

    private QYIntent getQYIntentFromLocal(String key, String json) {
        if (mLocalRegistryMap.containsKey(key)) {
            // The stored value is a whole router URL, or a path appended to the fixed router prefix.
            String schemePath = mLocalRegistryMap.get(key);
            String scheme = schemePath.startsWith("iqiyi://") ? schemePath : "iqiyi://router/" + schemePath;
            QYIntent intent = new QYIntent(scheme);
            intent.withParams(RegistryJsonUtil.KEY, json);
            LogUtils.d(TAG, "getQYIntentFromLocal, find local scheme=" + scheme);
            return intent;
        }
        return null;
    }

    @Nullable
    private Intent getSchemeIntent(Context context, @NonNull QYIntent qyIntent, @Nullable String packageName) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(qyIntent.getUrl()));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(context.getPackageName());
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            LogUtils.d(TAG, "queryIntent found system intent for data ! " + qyIntent.getUrl());
            return intent;
        }
        return null;
    }

    /**
     * True only when biz_id is non-empty and a biz_params object holds a non-empty biz_sub_id.
     * getQYIntent relies on this check before using biz_params without a null check.
     */
    private boolean isRegisterMode(JSONObject jsonObject) {
        boolean ret = false;
        if (null != jsonObject) {
            String bizId = jsonObject.optString("biz_id");
            JSONObject bizParam = jsonObject.optJSONObject("biz_params");
            if (bizParam != null) {
                String subId = bizParam.optString("biz_sub_id");
                if (!TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(subId)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Looks up the exact request URL in the cloud scheme table, with no placeholder matching, and
     * builds an explicit Intent for the configured Activity class. Classes loaded by name are kept
     * in the LRU cache, up to 20 of them, so later requests skip Class.forName. A missing config
     * returns null. Any failure, such as an unknown class name, is logged, reported and also
     * returns null.
     */
    private Intent queryIntentFromCloud(Context context, QYIntent qyIntent) {
        DynamicConfig config = mDynamicSchemeMap.get(qyIntent.getUrl());
        // The bean is parsed before the config check; a missing reg_key extra gives a null bean,
        // which is passed on to setRegistryParams as it is.
        RegistryBean bean = RegistryJsonUtil.parse(qyIntent.getExtras().getString("reg_key"));
        if (config == null) {
            LogUtils.e(TAG, "queryIntentFromCloud, dynamic config not found !" + qyIntent.getUrl());
            return null;
        }
        try {
            Class<?> cls = mLruCache.get(config.activity);
            if (cls == null) {
                cls = Class.forName(config.activity);
                mLruCache.put(config.activity, cls);
            }
            Intent intent = new Intent(context, cls);
            intent = IntentUtils.setRegistryParams(bean, config, intent);
            LogUtils.d(TAG, "queryIntentFromCloud, find Activity=" + config.activity + ", Intent=" +
                    intent.getExtras());
            return intent;
        } catch (Exception e) {
            LogUtils.e(TAG, "queryIntentFromCloud, error=" + e);
            APMUtils.reportBizException(e, "queryIntentFromCloud failed");
            return null;
        }
    }

    /**
     * Unlike the cloud path, this one names the Activity by class name only, so no class is loaded
     * or cached here.
     */
    private Intent queryIntentFromComponent(Context context, QYIntent qyIntent) {
        DynamicConfig config = mComponentSchemeMap.get(qyIntent.getUrl());
        RegistryBean bean = RegistryJsonUtil.parse(qyIntent.getExtras().getString("reg_key"));
        if (config == null) {
            LogUtils.e(TAG, "queryIntentFromComponent, dynamic config not found !" + qyIntent.getUrl());
            return null;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, config.activity);
            intent = IntentUtils.setRegistryParams(bean, config, intent);
            LogUtils.d(TAG, "queryIntentFromComponent, find Activity=" + config.activity + ", Intent=" +
                    intent.getExtras());
            return intent;
        } catch (Exception e) {
            LogUtils.e(TAG, "queryIntentFromComponent, error=" + e);
            APMUtils.reportBizException(e, "queryIntentFromComponent failed");
            return null;
        }
    }

    /**
     * Passes the registry key and JSON to TransitionActivity. NEW_TASK is set so the start also
     * works from a context that is not an Activity.
     */
    private void startTransitionActivity(Context context, String key, String json) {
        Intent intent = new Intent(context, TransitionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_REGISTRY_ID", key);
        intent.putExtra("PARAM_REGISTRY_JSON", json);
        context.startActivity(intent);
    }

    /**
     * Both getters return the live maps, not copies, so changes made through them affect routing
     * directly.
     */
    public Map<String, String> getMappingTable() {
        return mLocalRegistryMap;
    }

    public Map<String, String> getRouteTable() {
        return mLocalSchemeMap;
    }

    public QYIntent getQYIntent(Context context, String json) {
        // Both lazy initializers run on every request, before any input check.
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();
        if (TextUtils.isEmpty(json)) {
            LogUtils.e(TAG, "getQYIntent, url is empty !");
            return null;
        }
        // Input that starts with iqiyi after trimming is treated as a route URL; the untrimmed
        // string is what gets wrapped.
        if (json.trim().startsWith("iqiyi")) {
            return new QYIntent(json);
        }
        //根据 json 获取参数
        try {
            JSONObject jsonObject = new JSONObject(json);
            // JSON that lacks either id returns null without trying any table or starting
            // TransitionActivity.
            if (!isRegisterMode(jsonObject)) {
                return null;
            }
            String bizId = jsonObject.optString("biz_id");
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            String subId = bizParams.optString("biz_sub_id");
            String bizPlugin = jsonObject.optString("biz_plugin");
            //路由表的 key
            String key = bizId + "_" + subId;
            LogUtils.d(TAG, "getQYIntent, registry=" + key);
            //优先使用动态映射
            if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
                QYIntent intent = getQYIntentFromCloud(key, json);
                if (intent != null) {
                    return intent;
                }
            }
            //再使用本地映射
            QYIntent intent = getQYIntentFromLocal(key, json);
            if (intent != null) {
                return intent;
            }
            //由外部扩展的路由
            intent = getQYIntentFromExtend(bizPlugin, json);
            if (intent != null) {
                return intent;
            }
            //最后使用组件化的方式获取路由
            intent = getQYIntentFromComponent(key, json);
            if (intent != null) {
                return intent;
            }
            // TransitionActivity starts only when dynamic routing is on and every lookup has
            // failed; the method still returns null afterwards.
            if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
                startTransitionActivity(context, key, json);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and results in null.
            LogUtils.e(TAG, "getQYIntent, error=" + e);
        }
        return null;
    }

    /**
     * Wraps the matching config's scheme URL together with the raw JSON under reg_key.
     * queryIntentFromCloud can later find that same config through the scheme table.
     */
    public QYIntent getQYIntentFromCloud(String key, String json) {
        if (!mDynamicRegistryMap.containsKey(key)) {
            return null;
        }
        final DynamicConfig config = mDynamicRegistryMap.get(key);
        final QYIntent intent = new QYIntent(config.scheme);
        intent.withParams(RegistryJsonUtil.KEY, json);
        LogUtils.d(TAG, "getQYIntentFromCloud, find cloud scheme=" + config.scheme);
        return intent;
    }

    public QYIntent getQYIntentFromComponent(String key, String json) {
        if (!mComponentRegistryMap.containsKey(key)) {
            return null;
        }
        final DynamicConfig config = mComponentRegistryMap.get(key);
        if (config == null) return null;
        final QYIntent intent = new QYIntent(config.scheme);
        intent.withParams(RegistryJsonUtil.KEY, json);
        LogUtils.d(TAG, "getQYIntentFromComponent, find component scheme=" + config.scheme);
        return intent;
    }

    /**
     * Replaces the cloud tables wholesale: both are cleared and then refilled from configs, with
     * synchronized keeping two refreshes from interleaving. When dynamic routing is off, it
     * returns early and leaves the earlier tables untouched.
     */
    public synchronized void initDynamicConfigs(Context context, List<DynamicConfig> configs) {
        if (!ActivityRouter.getInstance().isDynamicRouterEnable()) {
            return;
        }
        mDynamicSchemeMap.clear();
        mDynamicRegistryMap.clear();
        addDynamicConfigs(configs, mDynamicSchemeMap, mDynamicRegistryMap);
    }

    /**
     * Intents of type 1 from the extend routers return null at once. All other intents go through
     * each strategy in turn until one yields an Intent.
     */
    public Intent queryIntent(Context context, @NonNull QYIntent intent) {
        if (1 == intent.getType()) {
            return null;
        }
        if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
            //优先使用动态路由查找
            Intent resultIntent = queryIntentFromCloud(context, intent);
            if (resultIntent != null) {
                return resultIntent;
            }
        }

        Intent resultIntent = queryIntentFromComponent(context, intent);
        if (resultIntent != null) {
            return resultIntent;
        }

        String url = findMatchedRoute(intent);
        if (!TextUtils.isEmpty(url)) {
            // Builds an explicit Intent for the mapped class name. It then passes the Intent
            // through the four IntentUtils steps with the matched pattern, the request URL, its
            // extras and its data.
            Object cls = mLocalSchemeMap.get(url);
            if (cls instanceof String) {
                resultIntent = new Intent();
                resultIntent.setClassName(context, (String) cls);
            } else {
                resultIntent = new Intent(context, (Class<?>) cls);
            }
            resultIntent = IntentUtils.setKeyValueInPath(url, intent.getUrl(), resultIntent);
            resultIntent = IntentUtils.setOptionParams(intent.getUrl(), resultIntent);
            resultIntent = IntentUtils.setExtras(intent.getExtras(), resultIntent);
            resultIntent = IntentUtils.setData(intent.getData(), resultIntent);
            return resultIntent;
        }
        //把 url 当作 action 查找
        resultIntent = new Intent(intent.getUrl());
        if (resultIntent.resolveActivity(context.getPackageManager()) != null) {
            LogUtils.d(TAG, "queryIntent found system intent for action ! " + intent.getUrl());
            return resultIntent;
        }

        //按 data 查找
        //1、在应用内找
        resultIntent = getSchemeIntent(context, intent, context.getPackageName());
        if (resultIntent != null) {
            return resultIntent;
        }

        //2、在系统中找
        resultIntent = getSchemeIntent(context, intent, null);
        if (resultIntent != null) {
            return resultIntent;
        }

        // null means no table, no action and no data handler could serve the request.
        return null;
    }
}
