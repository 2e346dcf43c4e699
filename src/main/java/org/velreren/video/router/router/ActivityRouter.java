package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.utils.LogUtils;

/**
 * Opens pages by router URL ("iqiyi://router/...") or by registry JSON. RouteControlCenter turns
 * them into Android intents through its route and mapping tables; a registry that an extend
 * business router takes goes to that router.
 */
public class ActivityRouter {
    private static final String TAG = "ActivityRouter";
    private static volatile ActivityRouter sInstance;

    private final List<IBizRouter> mExtendBizRouters = new CopyOnWriteArrayList<>();
    private volatile Context mContext;
    private volatile Object mDynamicRouter;
    private volatile boolean mMultipleTaskFlag;

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        if (sInstance == null) {
            synchronized (ActivityRouter.class) {
                if (sInstance == null) {
                    sInstance = new ActivityRouter();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The routes of this app all use the "iqiyi://router/" prefix that RouteControlCenter builds
     * its registry routes with, so the prefix only documents the caller's routes.
     */
    public void init(Context context, String routerPrefix) {
        init(context);
    }

    /** Router URL to activity class name; the live table. */
    public Map<String, String> getRouteTable() {
        return RouteControlCenter.getInstance().getRouteTable();
    }

    /** Registry id ("bizId_subId") to router path or URL; the live table. */
    public Map<String, String> getMappingTable() {
        return RouteControlCenter.getInstance().getMappingTable();
    }

    @SuppressWarnings("unchecked")
    public void initExtendBizRouters(List routers) {
        if (routers == null) {
            return;
        }
        for (Object router : routers) {
            if (router instanceof IBizRouter && !mExtendBizRouters.contains(router)) {
                mExtendBizRouters.add((IBizRouter) router);
            }
        }
    }

    public List<IBizRouter> getExtendBizRouters() {
        return mExtendBizRouters;
    }

    /**
     * The dynamic router (a dynamic.IDynamicRouter) that fetches server routes; with one set,
     * the server routes take part in the lookup.
     */
    public void setDynamicRouter(Object dynamicRouter) {
        mDynamicRouter = dynamicRouter;
    }

    public boolean isDynamicRouterEnable() {
        return mDynamicRouter != null;
    }

    public void initDynamicRoutes(List<DynamicConfig> configs) {
        RouteControlCenter.getInstance().initDynamicConfigs(mContext, configs);
    }

    /**
     * With the flag set, a page started from outside an activity opens in a new task of its own.
     */
    public void setMultipleTaskFlag(boolean multipleTaskFlag) {
        mMultipleTaskFlag = multipleTaskFlag;
    }

    public void start(Context context, String urlOrJson) {
        start(context, urlOrJson, (Bundle) null, null);
    }

    public void start(Context context, String urlOrJson, Bundle bundle) {
        start(context, urlOrJson, bundle, null);
    }

    public void start(Context context, String urlOrJson, IRouteCallBack callBack) {
        start(context, urlOrJson, null, callBack);
    }

    public void start(Context context, String urlOrJson, Bundle bundle, IRouteCallBack callBack) {
        QYIntent intent = RouteControlCenter.getInstance().getQYIntent(context, urlOrJson);
        if (intent == null) {
            LogUtils.e(TAG, "start, no route for " + urlOrJson);
            if (callBack != null) {
                callBack.notFound(context, urlOrJson);
            }
            return;
        }
        if (bundle != null) {
            intent.getExtras().putAll(bundle);
        }
        open(context, intent, false, callBack);
    }

    public void start(Context context, QYIntent intent) {
        open(context, intent, false, null);
    }

    public void startForResult(Activity activity, QYIntent intent) {
        open(activity, intent, true, null);
    }

    public void startForResult(Activity activity, QYIntent intent, IRouteCallBack callBack) {
        open(activity, intent, true, callBack);
    }

    private boolean open(Context context, QYIntent qyIntent, boolean forResult, IRouteCallBack callBack) {
        if (context == null || qyIntent == null) {
            return false;
        }
        String url = qyIntent.getUrl();
        if (qyIntent.getType() == 1) {
            return dispatchToBizRouter(context, qyIntent, callBack);
        }
        Intent intent = RouteControlCenter.getInstance().queryIntent(context, qyIntent);
        if (intent == null) {
            LogUtils.e(TAG, "open, no activity for " + url);
            if (callBack != null) {
                callBack.notFound(context, url);
            }
            return false;
        }
        if (qyIntent.getFlags() != 0) {
            intent.addFlags(qyIntent.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mMultipleTaskFlag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        if (callBack != null) {
            callBack.beforeOpen(context, url);
        }
        try {
            if (forResult && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, qyIntent.getRequestCode());
            } else {
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "open, failed for " + url + ": " + e);
            if (callBack != null) {
                callBack.error(context, url, e);
            }
            return false;
        }
        if (callBack != null) {
            callBack.afterOpen(context, url);
        }
        return true;
    }

    private boolean dispatchToBizRouter(Context context, QYIntent qyIntent, IRouteCallBack callBack) {
        String url = qyIntent.getUrl();
        RegistryBean bean = RegistryJsonUtil.parse(qyIntent.getExtras().getString(RegistryJsonUtil.KEY));
        for (IBizRouter router : mExtendBizRouters) {
            if (router.check(bean)) {
                if (callBack != null) {
                    callBack.beforeOpen(context, url);
                }
                router.dispatch(context, bean, url, qyIntent.getExtras());
                if (callBack != null) {
                    callBack.afterOpen(context, url);
                }
                return true;
            }
        }
        if (callBack != null) {
            callBack.notFound(context, url);
        }
        return false;
    }
}
