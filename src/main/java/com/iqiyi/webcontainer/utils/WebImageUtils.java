package com.iqiyi.webcontainer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.velreren.context.QyContext;

/**
 * Image files for the web bridges: turning camera photos upright, reading them at a bounded size,
 * finding the file behind a picked picture's uri, and copying a stream to a file.
 */
public class WebImageUtils {

    /** Pictures are read no larger than this on their longer side. */
    private static final int MAX_SIDE = 1280;

    private WebImageUtils() {
    }

    /** Rewrites a photo upright when its EXIF data says it was taken rotated. */
    public static void checkPicture(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return;
            }
        } catch (IOException e) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // the photo stays as it was taken
        } finally {
            if (rotated != bitmap) {
                rotated.recycle();
            }
            bitmap.recycle();
        }
    }

    /** The picture at path, scaled down by powers of two until its longer side fits MAX_SIDE. */
    public static Bitmap getImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file path behind a documents-provider uri of a picture, or null. */
    public static String getPathByDocUri(ContentResolver resolver, Uri uri) {
        if (uri == null || !DocumentsContract.isDocumentUri(QyContext.getAppContext(), uri)) {
            return null;
        }
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.providers.media.documents".equals(authority)) {
            String[] parts = docId.split(":");
            if (parts.length < 2) {
                return null;
            }
            return queryData(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{parts[1]});
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(docId));
                return queryData(resolver, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The file path behind a plain content or file uri, or null. */
    public static String getPathByNormal(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return queryData(resolver, uri, null, null);
    }

    private static String queryData(ContentResolver resolver, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Copies the stream into the file at path; false when it could not be written. */
    public static boolean writeFile(String path, InputStream in) {
        if (TextUtils.isEmpty(path) || in == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
