package app.cache;

import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

import http.HttpRequest.RequestBuilder;
import fileio.IoUtils;
import app.selberen.ResMapUtils;

/**
 * 自定义二级缓存数据结构，分为内存和文件
 */
public class ByteCache {
    // 单例模式
    private static volatile ByteCache instance;
    // 默认10分钟缓存过期
    private final static long CACHE_EXPIRE = 10 * 60 * 1000;

    /**
     * Keyed by URL. Expired entries are not removed; a later network load overwrites them.
     */
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    /**
     * Double-checked locking, which relies on instance being volatile.
     */
    public static ByteCache getInstance() {
        if (instance == null) {
            synchronized (ByteCache.class) {
                if (instance == null) {
                    instance = new ByteCache();
                }
            }
        }

        return instance;
    }

    /**
     * 加载byte内存数据
     * @param url 数据请求
     * @param needLoadNet 是否需要拉取
     */
    public byte[] loadBytes(String url, boolean needLoadNet) {
        // 判断是否存在缓存，并是否有效
        if (entries.containsKey(url)) {
            // The entry is re-checked for null because it can be removed between containsKey and
            // get.
            CacheEntry entry = entries.get(url);
            // CACHE_EXPIRE is 10 × 60 × 1000 = 600000 ms.
            if (entry != null && System.currentTimeMillis() - entry.getTimestamp() < CACHE_EXPIRE) {
                return entry.getData();
            }
        }

        // 不需要拉网络
        if (!needLoadNet) {
            // With needLoadNet false, a missing or expired entry returns null.
            return null;
        }

        // 加载byte数据
        byte[] result = new RequestBuilder<byte[]>().url(url).responseType(byte[].class)
                .build().execute().getResult();
        // 更新缓存数据
        entries.put(url, new CacheEntry(url, result, System.currentTimeMillis()));
        return result;
    }

    /**
     * 加载本地byte文件数据
     */
    public byte[] loadLocalBytes(String url) {
        // This path neither reads nor fills the memory cache. Errors during the local lookup fall
        // through to the network load.
        try {
            // 解析本地路径
            String key = Uri.encode(url);
            // The resource map is keyed by the URI-encoded URL, not the raw one.
            String loadPath = ResMapUtils.getResourcePath(key);

            // 文件存在，直接返回
            if (StringUtils2.isNotEmpty(loadPath)) {
                File file = new File(loadPath);
                if (file.exists()) {
                    return IoUtils.readBytes(file);
                }

            }
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }

        // 兜底，拉取远程数据
        return new RequestBuilder<byte[]>()
                .url(url)
                .responseType(byte[].class)
                .build().execute().getResult();
    }
}
