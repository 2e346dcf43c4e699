/*
 * Loads the dynamic route schemes and registers them with ActivityRouter. fetch reads the cached
 * JSON from the big-string store, or the bundled schemes.json when the cache is empty, and
 * delivers it on the main thread. It then asks the hotfix server for the latest patch info and
 * compares the first patch's version with the cached version. A mismatch downloads the patch,
 * stores it as the new cache and uses it, while a request or download failure falls back to the
 * cached JSON. The result's schemes array goes to ActivityRouter, and the caller's callback hears
 * success or error.
 */
package org.velreren.video.router.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Fetch dynamic scheme asynchronously, and then register the "schemes" data to ActivityRouter.
 * 1. Read data from the big string cache (SP_KEY_DYNAMIC_SCHEME_CACHE) first
 * 2. If cached data not existed, read schemes.json from assets
 * 3. Query new data from remote server; if the cached version is outdated, download the patch and update the cache
 */

public class DynamicSchemeFetcher extends AbsDynamicRouter {

    private static final String TAG = "DynamicSchemeFetcher";
    private static final String SP_KEY_DYNAMIC_SCHEME_CACHE = "key_dynamic_scheme_cache";
    private static final boolean TEST_ENV_ENABLED = false;
    private static final String CDN_TEST = "10.10.130.33";
    private static final String CDN_ONLINE = "cdn.data.video.example";
    private static final String TYPE = "CNT";
    private static final String PLATFORM_ID = "10";
    private static final String URL_TEST = "http://203.0.113.99/fusion/3.0/hotfix/common";
    private static final String URL_ONLINE = "https://iface2.example/fusion/3.0/hotfix/common";

    /**
     * These request parameters are captured once, when the fetcher is built.
     */
    private final String mAppVersion;
    private final String mQyid;
    private final String mAppChannelKey;
    private final SPBigStringFileFactory mSPBigStringFileFactory;

    private DynamicSchemeFetcher(Builder builder) {
        mAppVersion = ApkUtil.getVersionName(builder.mContext);
        mQyid = QyContext.getQiyiId();
        mAppChannelKey = QyContext.getAppChannelKey();
        mSPBigStringFileFactory = SPBigStringFileFactory.getInstance(builder.mContext);
    }

    private void sendRequest(@NonNull DynamicSchemeCallback<JSONObject> callback) {
        DebugLog.d(TAG, "request dynamic scheme patches info...");
        // Every query goes to the online endpoint with type, platform, app version, device, os,
        // qyid and channel key. A failure reports onError, while any response, null included, is
        // passed to onSuccess unchecked.
        new HttpRequest.Builder<JSONObject>().url(URL_ONLINE).addParam("type", TYPE)
                .addParam("platform_id", PLATFORM_ID)
                .addParam("app_v", mAppVersion).addParam("dev_ua", DeviceUtil.getDeviceName())
                .addParam("dev_os", DeviceUtil.getOSVersionInfo())
                .addParam("qyid", mQyid)
                .addParam("app_k", mAppChannelKey).genericType(JSONObject.class).build()
                .sendRequest(new INetworkCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        DebugLog.e(TAG, "request dynamic scheme failed, error=", e);
                        ExceptionUtils.printStackTrace(e);
                        callback.onError();
                    }

                    @Override
                    public void onResponse(@Nullable JSONObject response) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * callback may be null here, and both paths check it.
     */
    private void downloadScheme(@NonNull String url, DynamicSchemeCallback<JSONObject> callback) {
        new HttpRequest.Builder<JSONObject>().url(url).genericType(JSONObject.class).build()
                .sendRequest(new INetworkCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        DebugLog.e(TAG, "download dynamic scheme failed, error=", e.getMessage());
                        ExceptionUtils.printStackTrace(e);
                        if (null != callback) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onResponse(@Nullable JSONObject json) {
                        // A body without a top-level version is treated as a failed download,
                        // which keeps every stored cache comparable in isValid.
                        if (null == json || TextUtils.isEmpty(json.optString("version"))) {
                            DebugLog.e(TAG, "download dynamic scheme failed, resp=", json);
                            if (null != callback) {
                                callback.onError();
                            }
                            return;
                        }
                        // The new JSON is written to the cache before the callback is told, so a
                        // later fetch can read it even when the caller only asked for remote data.
                        updateCache(json.toString());
                        if (null != callback) {
                            callback.onSuccess(json);
                        }
                    }
                });
    }

    /**
     * Resolves to the best JSON available. The result is cachedJson on a request failure, a
     * matching version or a download failure, and the downloaded patch only when the versions
     * differ and the download succeeds. cachedJson may be null; then isValid is false and a
     * download is always tried.
     */
    private void updateDynamicSchemes(JSONObject cachedJson, @NonNull OnResultCallback<JSONObject> callback) {
        sendRequest(new DynamicSchemeCallback<JSONObject>() {
            @Override
            public void onError() {
                DebugLog.e(TAG, "request failed, have to load cached schemes...");
                callback.onResult(cachedJson);
            }

            @Override
            public void onSuccess(@Nullable JSONObject json) {
                final boolean invalid = !isValid(json, cachedJson);
                if (invalid) {
                    final String url = getSchemeDownloadUrl(json);
                    DebugLog.d(TAG, "invalid cached data, start download patch url=", url, "");
                    downloadScheme(url, new DynamicSchemeCallback<JSONObject>() {
                        @Override
                        public void onError() {
                            // A failed download keeps the old cache rather than reporting an
                            // error.
                            callback.onResult(cachedJson);
                        }

                        @Override
                        public void onSuccess(@Nullable JSONObject json) {
                            callback.onResult(json);
                        }
                    });
                } else {
                    DebugLog.d(TAG, "load cached schemes...");
                    callback.onResult(cachedJson);
                }
            }
        });
    }

    /**
     * Only the first entry of patches is read; a missing array or entry leaves the url null.
     */
    private String getSchemeDownloadUrl(JSONObject json) {
        String downloadUrl = null;
        if (null != json) {
            JSONArray jsonArray = json.optJSONArray("patches");
            if (null != jsonArray) {
                JSONObject object = jsonArray.optJSONObject(0);
                if (null != object) {
                    downloadUrl = object.optString("download");
                }
            }
        }
        return downloadUrl;
    }

    /**
     * Example: a remote patches[0].version of 12 and a cached version of 12 are equal, so the
     * cache is kept, while 13 against 12 forces a download. When patches or its first entry is
     * missing, remoteVersion stays null. It then never equals the cached optString value, which is
     * never null, so the cache counts as outdated.
     */
    private boolean isValid(JSONObject remoteObject, JSONObject cachedJson) {
        if (remoteObject == null || cachedJson == null) {
            return false;
        }
        String remoteVersion = null;
        JSONArray array = remoteObject.optJSONArray("patches");
        if (null != array) {
            JSONObject object = array.optJSONObject(0);
            if (null != object) {
                remoteVersion = object.optString("version");
            }
        }
        return TextUtils.equals(remoteVersion, cachedJson.optString("version"));
    }

    private void updateCache(String json) {
        mSPBigStringFileFactory.addKeyAsync(SP_KEY_DYNAMIC_SCHEME_CACHE, json);
    }

    /**
     * The stored value is looked up asynchronously and handed back through a main-looper Handler,
     * so callback always runs on the main thread. An empty value falls back to the bundled
     * router/schemes.json; that assets read happens on the thread delivering onLoaderKey, before
     * the post.
     */
    private void readCache(@NonNull OnResultCallback<String> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        mSPBigStringFileFactory
                .getKeyAsyncWithCallBack(SP_KEY_DYNAMIC_SCHEME_CACHE, "", false,
                        new SPBigStringFileFactory.ISPStringFileListener() {
                            @Override
                            public void onAddKey(String reqKey, Boolean result) {

                            }

                            @Override
                            public void onLoaderKey(String reqKey, final String value) {
                                if (!TextUtils.isEmpty(value)) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onResult(value);
                                        }
                                    });
                                } else {
                                    final String assetsSchemeJson = FileUtils
                                            .readAssetsFile(QyContext.sAppContext, "router/schemes.json");
                                    DebugLog.d(TAG, "try to read from Assets, schemes=", assetsSchemeJson);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onResult(assetsSchemeJson);
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onRemoveKey(String reqKey, Boolean result) {

                            }
                        });
    }

    /**
     * DynamicConfigParser turns the schemes array into configs, and ActivityRouter installs them
     * as its dynamic routes.
     */
    private void registerToActivityRouter(JSONArray jsonArray) {
        List<DynamicConfig> dynamicConfigs = DynamicConfigParser.parse(jsonArray);
        ActivityRouter.getInstance().initDynamicRoutes(dynamicConfigs);
        DebugLog.d(TAG, "register to ActivityRouter, configs=", dynamicConfigs);
    }

    /**
     * Bridges the cache read to the remote check: the text from readCache is parsed and passed on
     * as cachedJson.
     */
    private void validateCache(@NonNull final OnResultCallback<JSONObject> callback) {
        readCache(new OnResultCallback<String>() {
            @Override
            public void onResult(String schemeJson) {
                DebugLog.d(TAG, "read local cached schemes = ", schemeJson);
                try {
                    // If schemeJson cannot be parsed, the error is logged and the remote data is
                    // queried without a cache, so callback is still invoked.
                    JSONObject json = new JSONObject(schemeJson);
                    updateDynamicSchemes(json, callback);
                } catch (Exception e) {
                    DebugLog.e(TAG, "read Json object failed, error=", e);
                    ExceptionUtils.printStackTrace(e);
                    updateDynamicSchemes(null, callback);
                }
            }
        });
    }

    public void fetch() {
        fetch(null);
    }

    @Override
    public void fetch(@Nullable final DynamicSchemeCallback<Void> callback) {
        // DEFAULT stands in for a null callback, so the result handler can call it
        // unconditionally.
        final DynamicSchemeCallback<Void> callbackProxy = null != callback ? callback : DynamicSchemeCallback.DEFAULT;
        validateCache(new OnResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                // json is null only when there was no usable cache and no remote patch; in that
                // case nothing is registered.
                if (null != json) {
                    registerToActivityRouter(json.optJSONArray("schemes"));
                    callbackProxy.onSuccess(null);
                } else {
                    callbackProxy.onError();
                }
            }
        });
    }

    @Override
    public void fetchRemoteData(@Nullable final DynamicSchemeCallback<Void> callback) {
        // Skips the cache entirely: with cachedJson null, every successful request leads to a
        // download. The result is not registered with ActivityRouter; only the cache written by
        // downloadScheme carries it forward.
        updateDynamicSchemes(null, new OnResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                if (null != callback){
                    if(null != json) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * A single-result callback that chains the cache read, the remote check and the registration
     * steps.
     */
    private interface OnResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Set the context before build, because the constructor passes it to ApkUtil and
     * SPBigStringFileFactory.
     */
    public static class Builder {
        private Context mContext;

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public DynamicSchemeFetcher build() {
            return new DynamicSchemeFetcher(this);
        }
    }
}
