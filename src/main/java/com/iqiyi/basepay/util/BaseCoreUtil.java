/*
 * Stateless static helpers used across the payment code: unit conversion, keyboard control, bitmap
 * cropping, network and display queries, string checks and package lookups. Most methods catch
 * exceptions and fall back to a neutral value (false, null, 0 or an empty string) instead of
 * throwing. isEmpty is the shared emptiness rule here and in the other utility classes; it also
 * treats the literal text "null" as empty. getNetType() with no arguments reads the context held
 * by QYPayManager, so that manager must already have a context set.
 */
package com.iqiyi.basepay.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCoreUtil {

    private BaseCoreUtil() {
    }

    /**
     * Falls back to system resources when context is null. Adding 0.5 before the int cast rounds
     * positive values to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int dip2px(@Nullable Context context, float dpValue) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftkeyboard(Activity actitity) {
        // Does nothing without an activity or a focused view, because the window token is taken
        // from the focused view.
        if (actitity == null || actitity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) actitity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(actitity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Produces a square bitmap whose side is the smaller dimension. An opaque circle is drawn
     * first, then SRC_IN keeps source pixels only where the circle is. The source is drawn at the
     * origin, so a 200x100 input yields a 100x100 circle cut from its left part.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int min = Math.min(width, height);
        float radius = min / 2f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bm = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bm;
    }

    /**
     * Asks the focused view for the keyboard when there is one, then toggles the input method in
     * either case.
     */
    public static void showSoftKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context.getCurrentFocus() != null) {
            imm.showSoftInput(context.getCurrentFocus(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 判断当前设备网络是否可用
     *
     * @param context context
     * @return true:可用 false:不可用
     */
    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 方法功能描述：获得当前网络类型
     *
     * @return String
     */
    public static String getNetType() {
        // Relies on QYPayManager's stored context.
        return getNetType(QYPayManager.getInstance().mContext);
    }

    /**
     * 方法功能描述：获得当前网络类型
     *
     * @param context
     * @return String
     */
    public static String getNetType(Context context) {
        String type = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                type = info.getTypeName();
            }
        } catch (Exception e) {
            return null;
        }
        return type;
    }

    /************************************************************************************************************************
     * 返回宽度
     *
     * @param
     * @return int
     ************************************************************************************************************************/
    public static int getWidth(Context context) {
        int width = 0;
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        } catch (Exception e) {
            DbLog.e(e);
        }
        return width;
    }

    /**
     * 返回高度：有图标
     *
     * @param
     * @return int
     */
    public static int getHeight(Context context) {
        int height = 0;
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
        } catch (Exception e) {
            DbLog.e(e);
        }
        return height;
    }

    /**
     * 返回高度：真实
     *
     * @param
     * @return int
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getHeight(Activity act) {
        int height = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                act.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            height = metrics.heightPixels;
        } catch (Exception e) {
            DbLog.e(e);
        }
        return height;
    }

    /**
     * float比较，差值小于1e-5视为相等，两者都为NaN时也视为相等
     *
     * @param First,Last
     * @return boolean
     */
    public static boolean floatsEqual(float First, float Last) {
        // NaN counts as equal only to another NaN; otherwise values within 0.00001 are equal, so
        // 0.1f and 0.100005f compare equal.
        if (Float.isNaN(First) || Float.isNaN(Last)) {
            return (Float.isNaN(First) && Float.isNaN(Last));
        }
        return (Math.abs(Last - First) < 0.00001f);
    }


    /**
     * 正则截取字符串中的float
     *
     * @param First
     * @return double
     */
    public static double splitStr(String First) {
        double Price = 0.0d;
        try {
            Pattern p = Pattern.compile("\\d+\\.\\d+");
            Matcher m = p.matcher(First);
            m.find();
            Price = Double.valueOf(m.group());
        } catch (Exception e) {
            DbLog.e(e);
        }
        return Price;
    }

    /**
     * 方法功能描述：返回当前版本软件版本号
     *
     * @return String
     */
    public static String getPayVersion() {
        return "2.2.0";
    }

    /**
     * 判断字符串是否为空
     *
     * @param content
     * @return
     */
    public static boolean isEmpty(String content) {
        // Null, "", and "null" in any letter case all count as empty.
        return TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content);
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 判断是否安装某个应用
     *
     * @param uri 应用包名
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if (uri == null || context == null || isEmpty(uri)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info;
            if (pm != null) {
                info = pm.getPackageInfo(uri, 0);
                if (info != null) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 为地址(Uri)做编码
     *
     * @param uri
     * @return
     */
    public static String encoding(String uri) {
        // Empty input, including "null", becomes "". Otherwise URLEncoder encodes with the
        // platform default charset, so a space becomes "+".
        if (isEmpty(uri)) {
            return "";
        }
        return URLEncoder.encode(uri);
    }


    /**
     * A null intent raises an exception inside the try; it is logged and null is returned.
     */
    public static final Uri getData(Intent intent) {
        Uri data = null;
        try {
            data = intent.getData();
        } catch (Exception e) {
            DbLog.e(e);
        }
        return data;
    }

    /**
     * Maps null, "" and "null" to "" so callers can concatenate the result directly.
     */
    public static String maskNull(String msg) {
        return isEmpty(msg) ? "" : msg;
    }


}
