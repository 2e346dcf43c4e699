package org.velreren.basecore.imageloader;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Settings that ImageLoader.init sets the image pipeline up with.
 */
public class ImageLoaderOptions {

    /** Request parameters and network state for image requests. */
    public interface ExtraParamsProvider {
        Map<String, Object> getExtraParams();

        HttpUrl rewriteUrl(HttpUrl originUrl);

        boolean isNetworkConnected();
    }

    final Context context;
    final boolean downsampleEnabled;
    final DiskCacheConfig diskCacheConfig;
    final boolean webpEnabled;
    final SSLSocketFactory sslSocketFactory;
    final NetworkFetcher networkFetcher;
    final boolean resizeEnabled;
    final boolean progressiveEnabled;
    final boolean statisticsEnabled;
    final RequestListener imageLoaderListener;
    final boolean autoTrimEnabled;
    final PoolFactory poolFactory;
    final float memoryCacheRatio;
    final OkHttpClient httpClient;
    final Executor httpExecutor;
    final ExtraParamsProvider extraParamsProvider;

    private ImageLoaderOptions(Builder builder) {
        context = builder.context;
        downsampleEnabled = builder.downsampleEnabled;
        diskCacheConfig = builder.diskCacheConfig;
        webpEnabled = builder.webpEnabled;
        sslSocketFactory = builder.sslSocketFactory;
        networkFetcher = builder.networkFetcher;
        resizeEnabled = builder.resizeEnabled;
        progressiveEnabled = builder.progressiveEnabled;
        statisticsEnabled = builder.statisticsEnabled;
        imageLoaderListener = builder.imageLoaderListener;
        autoTrimEnabled = builder.autoTrimEnabled;
        poolFactory = builder.poolFactory;
        memoryCacheRatio = builder.memoryCacheRatio;
        httpClient = builder.httpClient;
        httpExecutor = builder.httpExecutor;
        extraParamsProvider = builder.extraParamsProvider;
    }

    public static class Builder {
        private final Context context;
        private boolean downsampleEnabled;
        private DiskCacheConfig diskCacheConfig;
        private boolean webpEnabled = true;
        private SSLSocketFactory sslSocketFactory;
        private NetworkFetcher networkFetcher;
        private boolean resizeEnabled;
        private boolean progressiveEnabled;
        private boolean statisticsEnabled;
        private RequestListener imageLoaderListener;
        private boolean autoTrimEnabled;
        private PoolFactory poolFactory;
        private float memoryCacheRatio;
        private OkHttpClient httpClient;
        private Executor httpExecutor;
        private ExtraParamsProvider extraParamsProvider;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setDiskCacheConfig(DiskCacheConfig diskCacheConfig) {
            this.diskCacheConfig = diskCacheConfig;
            return this;
        }

        public Builder setWebpEnabled(boolean webpEnabled) {
            this.webpEnabled = webpEnabled;
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder setResizeEnabled(boolean resizeEnabled) {
            this.resizeEnabled = resizeEnabled;
            return this;
        }

        public Builder setProgressiveEnabled(boolean progressiveEnabled) {
            this.progressiveEnabled = progressiveEnabled;
            return this;
        }

        public Builder setStatisticsEnabled(boolean statisticsEnabled) {
            this.statisticsEnabled = statisticsEnabled;
            return this;
        }

        public Builder setImageLoaderListener(RequestListener imageLoaderListener) {
            this.imageLoaderListener = imageLoaderListener;
            return this;
        }

        public Builder setAutoTrimEnabled(boolean autoTrimEnabled) {
            this.autoTrimEnabled = autoTrimEnabled;
            return this;
        }

        public Builder setPoolFactory(PoolFactory poolFactory) {
            this.poolFactory = poolFactory;
            return this;
        }

        /** Share of the heap the decoded-image memory cache may use, e.g. 1/16f. */
        public Builder setMemoryCacheRatio(float memoryCacheRatio) {
            this.memoryCacheRatio = memoryCacheRatio;
            return this;
        }

        public Builder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setHttpExecutor(Executor httpExecutor) {
            this.httpExecutor = httpExecutor;
            return this;
        }

        public Builder setExtraParamsProvider(ExtraParamsProvider extraParamsProvider) {
            this.extraParamsProvider = extraParamsProvider;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
