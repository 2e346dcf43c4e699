/*
 * Keeps decoded images in an LRU cache keyed by string and weighted in kilobytes. put wraps a
 * Bitmap in BitmapResource, while putResource stores any Resource as given. get yields a bitmap
 * only for BitmapResource entries, and getResource returns whatever is stored. Null or empty keys
 * are never stored and always read as null.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;
import androidx.collection.LruCache;
import android.text.TextUtils;

import org.velreren.basecore.imageloader.ILog;

public class ImageMemoryCache {
    private static final String TAG = "ImageMemoryCache";
    private final KiloByteBitmapCache<String, Resource<?>> mLruMemCache;

    public ImageMemoryCache(int memCacheFactor) {
        // With initByAvailableMem false the factor is not read, so capacity is the heap limit in
        // kB capped at 3072.
        mLruMemCache = KiloByteBitmapCache.create(memCacheFactor, false);
    }

    public ImageMemoryCache(int memCacheFactor, boolean initByAvailableMem) {
        mLruMemCache = KiloByteBitmapCache.create(memCacheFactor, initByAvailableMem);
    }

    public void clear(){
        mLruMemCache.evictAll();
    }

    public Bitmap get(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        Bitmap res = null;
        Resource<?> resource = mLruMemCache.get(cacheKey);
        // Any other Resource type under this key, such as a GIF resource, makes get return null.
        if(resource instanceof BitmapResource){
            BitmapResource bmpResource = (BitmapResource) resource;
            res = (Bitmap) bmpResource.getResource();
        }
        return res;
    }
    public Resource<?> getResource(String cacheKey){
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        return mLruMemCache.get(cacheKey);
    }

    /**
     * Returns the bitmap passed in, not any entry it replaced.
     */
    public Bitmap put(String cacheKey, Bitmap bitmap) {
        if (!TextUtils.isEmpty(cacheKey) && bitmap != null) {
            ILog.d(TAG, "Current LruMemCache size is : ", mLruMemCache.size(), " , Max size: ", mLruMemCache.maxSize());
            BitmapResource newResource = new BitmapResource(bitmap);
            mLruMemCache.put(cacheKey, newResource);
        }
        return bitmap;
    }
    public Resource<?> putResource(String cacheKey,Resource<?> resource){
        if(!TextUtils.isEmpty(cacheKey) && resource != null){
            // LruCache.put returns the value previously stored under the key, so the caller gets
            // the replaced entry or null, not the new resource.
            resource = mLruMemCache.put(cacheKey,resource);
        }
        return resource;
    }

    static class KiloByteBitmapCache<K, V> extends LruCache<K, V> {
        private final static int KILOBYTE = 1024;
        private static final int DEFAULT_MEM_SIZE = 3 * 1024;// kb, 3MB

        /**
         * Capacity is in kilobytes, matching the units of sizeOf.
         */
        private KiloByteBitmapCache(int size) {
            super(size);
        }

        public static <K, V> KiloByteBitmapCache<K, V> create(int maxMemRatio, boolean initByAvailableMem) {
            //第一步，确定静态缓存所用内存，最大不超过3MB
            int kiloByteMemSize = (int)(Runtime.getRuntime().maxMemory() / KILOBYTE);
            if (kiloByteMemSize > DEFAULT_MEM_SIZE) {
                kiloByteMemSize = DEFAULT_MEM_SIZE;
            }
            //第二步，估算当前可用内存，
            if(initByAvailableMem){
                // Zero is rejected along with negatives, and a ratio of 1 is raised to 2 so at
                // most half the headroom is used.
                if (maxMemRatio <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                } else if (maxMemRatio < 2) {
                    maxMemRatio = 2;
                }
                // This is the heap the VM can still grow into, not the memory free inside the
                // current heap.
                long memoryClass = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
                // Example: 256 MB max and 64 MB total leave 196608 kB; divided by 4 that is 49152,
                // later capped to 12288.
                kiloByteMemSize = (int) (memoryClass / KILOBYTE) / maxMemRatio;
                if (kiloByteMemSize < KILOBYTE) {
                    //最小不低于1MB
                    kiloByteMemSize = KILOBYTE;
                }
                if(kiloByteMemSize > 4 * DEFAULT_MEM_SIZE){
                    //最大不超过12MB
                    kiloByteMemSize = 4 * DEFAULT_MEM_SIZE;
                }
            }
            //第三步，确定缓存大小
            return new KiloByteBitmapCache<K, V>(kiloByteMemSize);
        }

        @Override
        protected int sizeOf(K key, V value) {
            int memSize;
            if (value instanceof Bitmap) {
                final Bitmap bitmap = (Bitmap) value;
                // Byte size divided by 1024, plus 1, so every entry weighs at least 1 kB; a
                // 4000000-byte bitmap counts as 3907.
                memSize = Resource.getBitmapSize(bitmap) / KILOBYTE + 1;
            }else if(value instanceof Resource){
                Resource<?> resource = (Resource<?>) value;
                memSize = (resource.getSize() / KILOBYTE + 1);
            } else {
                // Unknown value types count as 1 kB each.
                memSize = 1;
            }
            return memSize;
        }
    }
}
