package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iqiyi.basepay.imageloader.gif.GifDrawable;
import com.iqiyi.basepay.imageloader.gif.decoder.GifDrawableDecode;
import com.iqiyi.basepay.util.PayMd5Util;

import org.velreren.basecore.imageloader.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Disk cache of the pay module's images: one file per url (named by the url's MD5) in the app's
 * cache directory, in a folder per disk cache type. Bitmaps are stored as PNG (JPEG for JPG
 * images), GIFs as their original bytes.
 */
public class DiskCache {

    private static final String TAG = "PayDiskCache";
    private static final String DIR_NAME = "pay_image_cache";

    public DiskCache() {
    }

    private File getCacheFile(Context context, String url, int diskCacheType) {
        File dir = new File(new File(context.getCacheDir(), DIR_NAME), String.valueOf(diskCacheType));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, PayMd5Util.md5(url));
    }

    public boolean hasResource(Context context, String url, int diskCacheType) {
        if (context == null || url == null) {
            return false;
        }
        File file = getCacheFile(context, url, diskCacheType);
        return file != null && file.isFile() && file.length() > 0;
    }

    public void putBitmapToDisk(Context context, String url, Resource<?> resource,
                                AbstractImageLoader.ImageType type, int diskCacheType) {
        if (context == null || url == null || resource == null || resource.getResource() == null) {
            return;
        }
        File file = getCacheFile(context, url, diskCacheType);
        if (file == null) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            Object object = resource.getResource();
            if (object instanceof GifDrawable) {
                out.write(((GifDrawable) object).getData());
            } else if (object instanceof Bitmap) {
                Bitmap.CompressFormat format = type == AbstractImageLoader.ImageType.JPG
                        ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                ((Bitmap) object).compress(format, 100, out);
            } else {
                return;
            }
            out.flush();
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (Exception e) {
            ILog.e(TAG, "putBitmapToDisk failed ", url, e);
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
                tmp.delete();
            }
        }
    }

    public Resource getBitmapFromDisk(Context context, String url, AbstractImageLoader.ImageType type,
                                      boolean isFullQuality, int diskCacheType) {
        return getBitmapFromDisk(context, url, type, isFullQuality, diskCacheType, false);
    }

    /**
     * Reads the cached image of the url; with isLocalFile the url is a path of a file on the device.
     * Returns null when there is none or it can't be decoded.
     */
    public Resource getBitmapFromDisk(Context context, String url, AbstractImageLoader.ImageType type,
                                      boolean isFullQuality, int diskCacheType, boolean isLocalFile) {
        if (context == null || url == null) {
            return null;
        }
        File file;
        if (isLocalFile) {
            file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
        } else {
            file = getCacheFile(context, url, diskCacheType);
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            Object object;
            if (type == AbstractImageLoader.ImageType.GIF) {
                byte[] data = readAll(file);
                object = new GifDrawableDecode(context).decode(data);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = isFullQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                object = BitmapFactory.decodeFile(file.getPath(), options);
            }
            if (object == null) {
                return null;
            }
            Resource resource = new Resource();
            resource.setResource(object);
            return resource;
        } catch (Throwable e) {
            ILog.e(TAG, "getBitmapFromDisk failed ", url, e);
            return null;
        }
    }

    private static byte[] readAll(File file) throws java.io.IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
