/*
 * Builds the options for the Fresco-based image loader in one static call. It creates an SSL
 * socket factory from a bundled root CA resource and a network fetcher whose HTTP client and
 * executor the loader reuses. It also sets up a bitmap pool that reports to the shared
 * BitmapPoolStatsTracker. Per-request extras come from an anonymous provider that reads the device
 * id, network type and HTTPS host maps each time it is asked.
 */
package app.image2;

import android.content.Context;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderOptions;
import org.velreren.context.QyContext;
import org.velreren.speaker.base.BoolIds;

import app.network.NetworkErrorDelivererImpl;
import app.util4.HttpsUpgrader;
import imagefetch.NetworkImageFetcher;
import network2.NetworkTypeUtils;
import security.SslUtils;

/**
 * Fresco封装静态类
 */
public class ImageLoaderFactory {

    public static ImageLoaderOptions createImageLoader(final Context context) {
        // When DebugLog reports debug mode the loader logs at DEBUG, otherwise only at ERROR.
        ImageLoader.setLogLevel(DebugLog.isDebug() ? Log.DEBUG : Log.ERROR);

        // The socket factory is built from a single raw certificate resource.
        InputStream[] inputStreams = {context.getResources().openRawResource(BoolIds.root_ca)};
        SSLSocketFactory sslSocketFactory = SslUtils
                .createSocketFactory(inputStreams, null, null);

        NetworkImageFetcher fetcher = new NetworkImageFetcher(context,
                new NetworkErrorDelivererImpl());
        // The disk cache is capped at 10 MB and the memory cache ratio is 1/16. WebP, resizing,
        // progressive decoding and statistics are off; downsampling and auto trim are on.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(context)
                .setDownsampleEnabled(true)
                .setDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setMaxCacheSize(10 * ByteConstants.MB)
                        .build())
                .setWebpEnabled(false)
                .setSslSocketFactory(sslSocketFactory)
                .setNetworkFetcher(fetcher)
                .setResizeEnabled(false)
                .setProgressiveEnabled(false)
                .setStatisticsEnabled(false)
                .setImageLoaderListener(new ImageLoaderListener())
                .setAutoTrimEnabled(true)
                .setPoolFactory(new PoolFactory(PoolConfig.newBuilder()
                        .setBitmapPoolStatsTracker(BitmapPoolStatsTracker.getInstance())
                        .build()))
                .setMemoryCacheRatio(1 / 16f)
                .setHttpClient(fetcher.getHttpClient())
                .setHttpExecutor(fetcher.getExecutor())
                .setExtraParamsProvider(new ImageLoaderOptions.ExtraParamsProvider() {
                    @Override
                    public Map<String, Object> getExtraParams() {
                        // A new map is built on each call, so the network type and host mappings
                        // reflect their values at request time; domain is always an empty map.
                        HashMap<String, Object> extraParams = new HashMap<>();
                        extraParams.put("aqyid", QyContext.getQiyiId(context));
                        extraParams.put("NetType", NetworkTypeUtils.getNetworkTypeName(QyContext.getAppContext()));
                        extraParams.put("domain", Collections.emptyMap());
                        extraParams.put("https_replace_list", HttpsUpgrader.getHostMapping());
                        extraParams.put("https_replace_ssl_list", HttpsUpgrader.getHostPolicy());
                        return extraParams;
                    }

                    @Override
                    public HttpUrl rewriteUrl(HttpUrl originUrl) {
                        // URLs pass through unchanged.
                        return originUrl;
                    }

                    @Override
                    public boolean isNetworkConnected() {
                        // Connectivity is checked against the application context, not the context
                        // passed to createImageLoader.
                        return NetworkTypeUtils.isConnected(QyContext.getAppContext());
                    }
                })
                .build();

        return options;
    }

}
