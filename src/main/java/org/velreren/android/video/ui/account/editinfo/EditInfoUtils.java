package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.PassportLog;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.velreren.baselib.utils.calc.BitmapUtils;

/**
 * Helpers of the personal info pages: the avatar picture files (taken, picked, cropped, saved),
 * the gender and birthday texts and the nickname check.
 */
public class EditInfoUtils {
    private static final String TAG = "EditInfoUtils";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /** The gender codes of the user info. */
    private static final String GENDER_FEMALE = "0";
    private static final String GENDER_MALE = "1";
    private static final int NAME_MIN = 4;
    private static final int NAME_MAX = 30;

    // whether the multi-field info page follows a register (the lite flag is set by the sms login page)
    private static boolean gotoMultiEditInfo = true;
    private static boolean gotoMultiEditInfoLite = true;

    public static boolean isGotoMultiEditInfo() {
        return gotoMultiEditInfo;
    }

    public static boolean isGotoMultiEditInfoLite() {
        return gotoMultiEditInfoLite;
    }

    public static void setGotoMultiEditInfoLite(boolean gotoLite) {
        gotoMultiEditInfoLite = gotoLite;
    }

    // ---- picture files ----

    /** The path of the picture file name in the app's cache folder. */
    public static String obtainImageSavePath(Activity activity, String fileName) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        return new File(dir, fileName).getAbsolutePath();
    }

    public static void clearTempFile(Activity activity, String fileName) {
        File file = new File(obtainImageSavePath(activity, fileName));
        if (file.exists() && !file.delete()) {
            PassportLog.d(TAG, "temp file not deleted: %s", fileName);
        }
    }

    public static Uri getFileProviderUriFormPathName(Activity activity, String path) {
        return FileUtils.getFileProviderUriFormPathName(activity, path);
    }

    public static void applyUriPermission(Activity activity, Intent intent, Uri uri) {
        FileUtils.applyUriPermission(activity, intent, uri);
    }

    /** Whether the file of uri is there (a file uri, or a content uri that opens). */
    public static boolean checkFileExist(Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        try (InputStream in = QyContext.getAppContext().getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the file at path holds a picture. */
    public static boolean checkPicture(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static Bitmap getImage(Activity activity, String path) {
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    /** The bitmap as a JPEG of at most 100 KB. */
    public static Bitmap compressImage(Bitmap bitmap) {
        return BitmapUtils.compressImage(bitmap);
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            PassportLog.d(TAG, "saveBitmap:%s", e.getMessage());
        }
    }

    /** Copies input to the file at path. */
    public static void writeFile(String path, InputStream input) {
        if (TextUtils.isEmpty(path) || input == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            PassportLog.d(TAG, "writeFile:%s", e.getMessage());
        }
    }

    /** The file path of a picked document uri (media documents), or null. */
    public static String getPathByDocUri(ContentResolver resolver, Uri uri) {
        if (uri == null || !DocumentsContract.isDocumentUri(QyContext.getAppContext(), uri)) {
            return null;
        }
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        if (split.length < 2) {
            return null;
        }
        return query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                new String[]{split[1]});
    }

    /** The file path of a picked content or file uri, or null. */
    public static String getPathByNormal(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return query(resolver, uri, null, null);
    }

    private static String query(ContentResolver resolver, Uri uri, String selection, String[] args) {
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            PassportLog.d(TAG, "query:%s", e.getMessage());
        }
        return null;
    }

    // ---- texts ----

    /** The label of a gender code: "1" male, "0" female, else the please-choose text. */
    public static String getSex(Context context, String gender) {
        if (GENDER_MALE.equals(gender)) {
            return context.getString(R.string.psdk_edit_info_male);
        } else if (GENDER_FEMALE.equals(gender)) {
            return context.getString(R.string.psdk_edit_info_female);
        }
        return context.getString(R.string.psdk_please_choice);
    }

    /** The gender code of a label of getSex; "" for none. */
    public static String getSexCode(String label) {
        Context context = QyContext.getAppContext();
        if (context == null || TextUtils.isEmpty(label)) {
            return "";
        }
        if (label.equals(context.getString(R.string.psdk_edit_info_male))) {
            return GENDER_MALE;
        } else if (label.equals(context.getString(R.string.psdk_edit_info_female))) {
            return GENDER_FEMALE;
        }
        return "";
    }

    /** The "yyyy-MM-dd" text of a birthday (a timestamp in seconds or milliseconds, or a date text). */
    public static String formatBirthday(Context context, String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return context.getString(R.string.psdk_please_choice);
        }
        if (!TextUtils.isDigitsOnly(birthday)) {
            return birthday;
        }
        long time = Long.parseLong(birthday);
        if (birthday.length() <= 10) {
            time *= 1000;
        }
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(time));
    }

    /** The timestamp (milliseconds) of a "yyyy-MM-dd" text; 0 if it is no date. */
    public static long convertDateToTimestamp(String date) {
        try {
            Date parsed = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date);
            return parsed != null ? parsed.getTime() : 0;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** A nickname of 4 to 30 bytes (as the nickname inputs count it). */
    public static boolean validName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int length = name.getBytes().length;
        return length >= NAME_MIN && length <= NAME_MAX;
    }
}
