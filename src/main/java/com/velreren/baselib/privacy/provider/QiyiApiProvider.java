/*
 * Exposes the results of PrivacyApi2 calls through a content provider whose authority is the
 * package name plus ".qyapi". The results are device identifier strings, network and location
 * strings, clipboard data, installed package and application lists, and single package info.
 * Callers use the static obtainValue, which builds a content URI from a relative path and
 * classifies it with the shared static UriMatcher. String paths go through query() and come back
 * as a one-row cursor. The other paths go through call() and come back as Parcelables in a Bundle,
 * with a direct PrivacyApi2 call as fallback when that yields null. initUriMatcher must run before
 * any matching, so onCreate and obtainValue both invoke it, and a semaphore limits how many
 * threads run obtainValue's resolver section at once.
 */
package com.velreren.baselib.privacy.provider;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

import privacy2.PrivacyApi2;

public class QiyiApiProvider extends ContentProvider {
    private final static String logTag = "PrivacyApi_" + QiyiApiProvider.class.getSimpleName();
    /**
     * Shared by the provider side (query) and the client side (obtainValue). It stays empty, so
     * every match returns NO_MATCH, until initUriMatcher has registered the six path prefixes.
     */
    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Match codes for the path prefixes registered in initUriMatcher; query and obtainValue both
     * switch on these same values.
     */
    private final static int STRING_MATCH = 1;
    private final static int PM_CLIP_MATCH = 2;
    private final static int PM_DES_MATCH = 3;
    private final static int INS_PKG_MATCH = 4;
    private final static int INS_ALI_MATCH = 5;
    private final static int PKG_INFO_MATCH = 6;
    /**
     * Allows at most ten threads at a time inside obtainValue's resolver section; further callers
     * block in acquire until a permit is released in the finally block.
     */
    private final static Semaphore concurrencyLimiter = new Semaphore(10);
    /**
     * Set once by initUriMatcher; volatile so a thread that sees true also sees the URIs already
     * added to the matcher.
     */
    private volatile static boolean uriMatcherReady = false;

    @Override
    public boolean onCreate() {
        // Registers the authority from this provider's own package name, which matches the URIs
        // that buildUri creates for the same package.
        initUriMatcher(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI the matcher does not recognise falls through to the default case and yields a
        // null cursor.
        switch (uriMatcher.match(uri)) {
            case STRING_MATCH: {
                DebugLog.v(logTag, "query get string info, uri=", uri);
                return queryStringInfo(getContext(), uri);
            }
            case INS_PKG_MATCH: {
                DebugLog.v(logTag, "query get inspkg info, uri=", uri);
                return queryInstalledPackages(getContext(), uri);
            }
            case INS_ALI_MATCH: {
                DebugLog.v(logTag, "query get insali info, uri=", uri);
                return queryInstalledApps(getContext(), uri);
            }
            case PKG_INFO_MATCH: {
                DebugLog.v(logTag, "query get pkginfo, uri=", uri);
                return queryPackageInfo(getContext(), uri);
            }
            case PM_CLIP_MATCH: {
                DebugLog.v(logTag, "query get pmclip info, uri=", uri);
                return queryPmClip(getContext(), uri);
            }
            case PM_DES_MATCH: {
                DebugLog.v(logTag, "query get pmdes info, uri=", uri);
                return queryPmDes(getContext(), uri);
            }
            default:
                break;
        }
        return null;
    }

    private Cursor queryStringInfo(Context context, Uri uri) {
        String p = uri.getPath();
        // getPath starts with "/", so stripping it lets the path be compared with the "string/..."
        // literals below.
        if (p.length() > 0 && p.charAt(0) == '/') {
            p = p.substring(1);
        }
        DebugLog.v(logTag, "uri=", uri, ", path=", p);

        String name = uri.getLastPathSegment();
        String[] columnNames = new String[]{
                name,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        // The row is created before the path is checked; on an unknown path the whole cursor is
        // dropped by returning null.
        MatrixCursor.RowBuilder builder = cursor.newRow();
        if ("string/getPhDevId".equals(p)) {
            builder.add(PrivacyApi2.getDeviceId(context));
        } else if ("string/getDeviceIdIndex".equals(p)) {
            String s = uri.getQueryParameter("index");
            // Defaults to slot 0. A missing or non-numeric "index" parameter makes parseInt throw;
            // the exception is logged and index stays 0, while "?index=1" gives 1.
            int index = 0;
            try {
                index = Integer.parseInt(s);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            builder.add(PrivacyApi2.getDeviceIdIndex(context, index));
        } else if ("string/getPhDevSoftwareVersion".equals(p)) {
            builder.add(PrivacyApi2.getDeviceSoftwareVersion(context));
        } else if ("string/getPhIme".equals(p)) {
            builder.add(PrivacyApi2.getImei(context));
        } else if ("string/getPhImeIndex".equals(p)) {
            String s = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(s);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            builder.add(PrivacyApi2.getImeiIndex(context, index));
        } else if ("string/getPhLineNum".equals(p)) {
            builder.add(PrivacyApi2.getLine1Number(context));
        } else if ("string/getPhMei".equals(p)) {
            builder.add(PrivacyApi2.getMei(context));
        } else if ("string/getPhMeiIndex".equals(p)) {
            String s = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(s);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            builder.add(PrivacyApi2.getMeiIndex(context, index));
        } else if ("string/getPhSimSerialNum".equals(p)) {
            builder.add(PrivacyApi2.getSimSerialNumber(context));
        } else if ("string/getPhSubId".equals(p)) {
            builder.add(PrivacyApi2.getSubscriberId(context));
        } else if ("string/getPhSubIdIndex".equals(p)) {
            String s = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(s);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            builder.add(PrivacyApi2.getSubscriberIdIndex(context, index));
        } else if ("string/getPhVoiceMailNum".equals(p)) {
            builder.add(PrivacyApi2.getVoiceMailNumber(context));
        } else if ("string/getPhWifiMac".equals(p)) {
            builder.add(PrivacyApi2.getWifiMacAddress(context));
        } else if ("string/getPhAndId".equals(p)) {
            builder.add(PrivacyApi2.getAndroidId(context));
        } else if ("string/getPhMac".equals(p)) {
            String type = uri.getQueryParameter("interfaceName");
            // Stays "" when getEmptyValue throws a RuntimeException, so the row always receives a
            // string.
            String mac = "";
            try {
                mac = PrivacyApi2.getEmptyValue(type);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
            builder.add(mac);
        } else if ("string/getPhWhiteMac".equals(p)) {
            String type = uri.getQueryParameter("interfaceName");
            // Only SocketException is caught here, so any other exception from getWhiteMac
            // propagates out of query.
            String mac = "";
            try {
                mac = PrivacyApi2.getWhiteMac(context, type);
            } catch (SocketException e) {
                ExceptionUtils.printStackTrace(e);
            }
            builder.add(mac);
        } else if ("string/getPhNetType".equals(p)) {
            // The network type is turned into a string because the cursor is read back with
            // getString; for example, 13 becomes "13".
            builder.add("" + PrivacyApi2.getNetworkType(context));
        } else if ("string/getPhGps".equals(p)) {
            builder.add(PrivacyApi2.getLocation(context));
        } else if ("string/getPhBdGps".equals(p)) {
            builder.add(PrivacyApi2.getBdLocation(context));
        } else if ("string/getSSID".equals(p)) {
            builder.add(PrivacyApi2.getSsid(context));
        } else if ("string/getBSSID".equals(p)) {
            builder.add(PrivacyApi2.getBssid(context));
        } else if ("string/getSceneState".equals(p)) {
            // Passed as is, so the value is null when the "type" parameter is absent.
            String s = uri.getQueryParameter("type");
            builder.add(PrivacyApi2.getSceneTypeState(context, s));
        } else {
            return null;
        }
        return cursor;
    }

    /**
     * Handles "insali/getPhInsAli?flag=N". A missing or non-numeric flag makes parseInt throw
     * inside the try, and the method then returns null instead of a cursor.
     */
    private Cursor queryInstalledApps(Context context, Uri uri) {
        String p = uri.getPath();
        if (p.length() > 0 && p.charAt(0) == '/') {
            p = p.substring(1);
        }
        DebugLog.v(logTag, "uri=", uri, ", path=", p);

        String name = uri.getLastPathSegment();
        String[] columnNames = new String[]{
                name,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        if ("insali/getPhInsAli".equals(p)) {
            try {
                String flag = uri.getQueryParameter("flag");
                int iflag;
                iflag = Integer.parseInt(flag);
                builder.add(PrivacyApi2.getInstalledApplications2(context, iflag));
                return cursor;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same shape as queryInstalledApps, but for "inspkg/getPhInsPkg?flag=N" and the installed
     * package list.
     */
    private Cursor queryInstalledPackages(Context context, Uri uri) {
        String p = uri.getPath();
        if (p.length() > 0 && p.charAt(0) == '/') {
            p = p.substring(1);
        }
        DebugLog.v(logTag, "uri=", uri, ", path=", p);

        String name = uri.getLastPathSegment();
        String[] columnNames = new String[]{
                name,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        if ("inspkg/getPhInsPkg".equals(p)) {
            try {
                String flag = uri.getQueryParameter("flag");
                int iflag;
                iflag = Integer.parseInt(flag);
                builder.add(PrivacyApi2.getInstalledPackages2(context, iflag));
                return cursor;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The flag parameter carries "packageName,flags"; for example, "pkg,64" gives the package
     * "pkg" and the flags 64. A missing parameter leaves split null, and a value with no comma or
     * non-numeric flags also throws inside the try. Each of these cases returns null.
     */
    private Cursor queryPackageInfo(Context context, Uri uri) {
        String p = uri.getPath();
        if (p.length() > 0 && p.charAt(0) == '/') {
            p = p.substring(1);
        }
        DebugLog.v(logTag, "uri=", uri, ", path=", p);

        String name = uri.getLastPathSegment();
        String[] columnNames = new String[]{
                name,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        if ("pkginfo/getPhPkgInfo".equals(p)) {
            try {
                String flag = uri.getQueryParameter("flag");
                String[] split = null;
                if (flag != null) {
                    split = flag.split(",");
                }
                String ss = split[0];
                String sf = split[1];
                int iflag;
                iflag = Integer.parseInt(sf);
                builder.add(PrivacyApi2.getPackageInfo(context, ss, iflag));
                return cursor;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Answers only "pmclip/getPhPmClip", storing the primary clip object in the single cell.
     */
    private Cursor queryPmClip(Context context, Uri uri) {
        String p = uri.getPath();
        if (p.length() > 0 && p.charAt(0) == '/') {
            p = p.substring(1);
        }
        DebugLog.v(logTag, "uri=", uri, ", path=", p);

        String name = uri.getLastPathSegment();
        String[] columnNames = new String[]{
                name,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        if ("pmclip/getPhPmClip".equals(p)) {
            builder.add(PrivacyApi2.getPrimaryClip2(context));
        } else {
            return null;
        }
        return cursor;
    }

    /**
     * Answers only "pmdes/getPhPmDes", storing the primary clip description in the single cell.
     */
    private Cursor queryPmDes(Context context, Uri uri) {
        String p = uri.getPath();
        if (p.length() > 0 && p.charAt(0) == '/') {
            p = p.substring(1);
        }
        DebugLog.v(logTag, "uri=", uri, ", path=", p);

        String name = uri.getLastPathSegment();
        String[] columnNames = new String[]{
                name,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        if ("pmdes/getPhPmDes".equals(p)) {
            builder.add(PrivacyApi2.getPrimaryClipDescription2(context));
        } else {
            return null;
        }
        return cursor;
    }

    /**
     * Returns false for a null cursor, an empty cursor, or a RuntimeException while moving, so the
     * caller reads a column only when a first row exists.
     */
    private static boolean moveToFirstSafely(Cursor c) {
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Client entry point that resolves a relative path to a value; T is chosen by the caller's
     * assignment and is not checked. The String paths give a String, pmclip gives a ClipData,
     * pmdes gives a ClipDescription, inspkg gives a List of PackageInfo, insali gives a List of
     * ApplicationInfo, and pkginfo gives a PackageInfo. A null context returns null straight away,
     * and every failure inside is logged and ends in a null result.
     */
    @SuppressWarnings({"unchecked", "HardCodedStringLiteral", "BooleanMethodIsAlwaysInverted", "TryWithIdenticalCatches"})
    public static <T> T obtainValue(Context context, String value) {
        if (context == null) {
            return null;
        }
        // Fills the matcher in the calling process, which is needed even when this provider has
        // not been created there.
        initUriMatcher(context);
        // value is the path after the authority, query included; for example,
        // "inspkg/getPhInsPkg?flag=0" keeps flag=0 as a query parameter of the parsed URI.
        Uri uri = buildUri(context, value);
        DebugLog.i(logTag, "obtain:", value, " uri:", uri);
        T result = null;
        Cursor cursor = null;
        try {
            // acquire can throw InterruptedException, which lands in the outer catch below.
            concurrencyLimiter.acquire();
            ContentResolver resolver = context.getContentResolver();
            int match = uriMatcher.match(uri);
            DebugLog.i(logTag, "match:", match, " uri:", uri);
            switch (match) {
                case STRING_MATCH: {
                    // Goes through the resolver so that the provider's query() produces the
                    // cursor; queryResolver turns runtime failures into null.
                    cursor = queryResolver(resolver, uri);
                    if (moveToFirstSafely(cursor)) {
                        String columnName = uri.getLastPathSegment();
                        DebugLog.v(logTag, "columnName=", columnName);
                        if (!TextUtils.isEmpty(columnName)) {
                            int index = cursor.getColumnIndex(columnName);
                            result = (T) cursor.getString(index);
                            DebugLog.v(logTag, "obtain ret=", result);
                        }
                    }
                    break;
                }
                case PM_CLIP_MATCH: {
                    try {
                        DebugLog.i(logTag, "get clip data");
                        // The provider's call() puts its answer under "result"; the empty arg
                        // string is not read for this method.
                        Bundle bundle = context.getContentResolver().call(uri, "getPhPmClip", "", new Bundle());
                        if (bundle != null) {
                            // Sets the loader so that unparcelling can find the framework
                            // Parcelable classes.
                            bundle.setClassLoader(ClipData.class.getClassLoader());
                            result = (T) bundle.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    // Direct fallback, used when the provider call threw or returned no bundle or
                    // no parcel.
                    if (result == null) {
                        result = (T) PrivacyApi2.getPrimaryClip2(context);
                    }
                    break;
                }
                case PM_DES_MATCH: {
                    try {
                        DebugLog.i(logTag, "get clip description");
                        Bundle bundle = context.getContentResolver().call(uri, "getPhPmDes", "", new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(ClipDescription.class.getClassLoader());
                            result = (T) bundle.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    if (result == null) {
                        result = (T) PrivacyApi2.getPrimaryClipDescription2(context);
                    }
                    break;
                }
                case INS_PKG_MATCH: {
                    try {
                        DebugLog.i(logTag, "get install pkgs");
                        String flag = uri.getQueryParameter("flag");
                        // The flag is sent as the unparsed call argument, for example "0", and the
                        // provider's call() parses it.
                        Bundle bundle = context.getContentResolver().call(uri, "getPhInsPkg", flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(PackageInfo.class.getClassLoader());
                            // The provider sends an array, which is wrapped back into a fixed-size
                            // list. A missing array makes asList throw inside this try, so the
                            // result stays null and the fallback below runs.
                            result = (T) Arrays.asList((PackageInfo[]) bundle.getParcelableArray("result"));
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    // The fallback parses the flag itself; a missing or non-numeric flag leaves
                    // the result null.
                    if (result == null) {
                        try {
                            String flag = uri.getQueryParameter("flag");
                            int iflag;
                            iflag = Integer.parseInt(flag);
                            result = (T) PrivacyApi2.getInstalledPackages2(context, iflag);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    break;
                }
                case INS_ALI_MATCH: {
                    try {
                        DebugLog.i(logTag, "get install applications");
                        String flag = uri.getQueryParameter("flag");
                        Bundle bundle = context.getContentResolver().call(uri, "getPhInsAli", flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(ApplicationInfo.class.getClassLoader());
                            result = (T) Arrays.asList((ApplicationInfo[]) bundle.getParcelableArray("result"));
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    if (result == null) {
                        try {
                            String flag = uri.getQueryParameter("flag");
                            int iflag;
                            iflag = Integer.parseInt(flag);
                            result = (T) PrivacyApi2.getInstalledApplications2(context, iflag);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    break;
                }
                // Same remote-then-local pattern, but for a single package. The flag must be
                // "packageName,flags", as in queryPackageInfo.
                case PKG_INFO_MATCH: {
                    try {
                        DebugLog.i(logTag, "get pkginfo");
                        String flag = uri.getQueryParameter("flag");
                        String[] split = null;
                        if (flag != null) {
                            split = flag.split(",");
                        }
                        String ss = split[0];
                        String sf = split[1];
                        int iflag;
                        iflag = Integer.parseInt(sf);
                        // Re-joins the parts as "pkg,flags" after parsing, so non-numeric flags
                        // fail here before the provider is ever called.
                        Bundle bundle = context.getContentResolver().call(uri, "getPhPkgInfo", ss + "," + iflag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(PackageInfo.class.getClassLoader());
                            result = (T) bundle.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    // Local fallback; it repeats the same split and parse, so input that failed
                    // above also fails here and the result stays null.
                    if (result == null) {
                        try {
                            String flag = uri.getQueryParameter("flag");
                            String[] split = null;
                            if (flag != null) {
                                split = flag.split(",");
                            }
                            String ss = split[0];
                            String sf = split[1];
                            int iflag;
                            iflag = Integer.parseInt(sf);
                            result = (T) PrivacyApi2.getPackageInfo(context, ss, iflag);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Sets the current thread's interrupt flag for every exception that reaches this
            // catch, including an InterruptedException from acquire.
            Thread.currentThread().interrupt();
            ExceptionUtils.printStackTrace(e);
            DebugLog.e(logTag, "obtain error:", value);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                    ExceptionUtils.printStackTrace(ignored);
                }
            }
            // Runs on every exit path from the try block.
            concurrencyLimiter.release();
        }
        if (result == null) {
            DebugLog.e(logTag, value + ": ret is null");
        } else {
            DebugLog.i(logTag, value + ": ret is ", result);
        }
        return result;
    }

    /**
     * Queries with a null projection, selection and sort order. NullPointerException,
     * SecurityException and any other RuntimeException are logged and turned into a null cursor.
     */
    private static Cursor queryResolver(ContentResolver resolver, Uri uri) {
        try {
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            return resolver.query(uri, null, selection, selectionArgs, sortOrder);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * synchronized so that two threads cannot both add URIs, and the flag limits the work to once
     * per process. The first caller's package therefore fixes the authority for the process. A
     * null context falls back to a fixed package string. Matching works only when this authority
     * equals the one buildUri derives from the caller's context.
     */
    private static synchronized void initUriMatcher(final Context context) {
        // init string matcher only be executed once
        if (uriMatcherReady) {
            return;
        }
        String authority = (context == null ? "com.velreren.video" : context.getPackageName()) + ".qyapi";

        uriMatcher.addURI(authority, "string/*", STRING_MATCH);
        uriMatcher.addURI(authority, "pmclip/*", PM_CLIP_MATCH);
        uriMatcher.addURI(authority, "pmdes/*", PM_DES_MATCH);
        uriMatcher.addURI(authority, "inspkg/*", INS_PKG_MATCH);
        uriMatcher.addURI(authority, "insali/*", INS_ALI_MATCH);
        uriMatcher.addURI(authority, "pkginfo/*", PKG_INFO_MATCH);
        uriMatcherReady = true;
    }

    public static Uri buildUri(Context context, String value) {
        return Uri.parse("content://" + context.getPackageName() + ".qyapi/" + value);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        DebugLog.i(logTag, "context= ", context, " method= ", method, " arg=", arg," extras=", extras);
        if (context != null) {
            if ("getPhPmClip".equals(method)) {
                ClipData clipData = PrivacyApi2.getPrimaryClip2(context);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", clipData);
                return bundle;
            } else if ("getPhPmDes".equals(method)) {
                ClipDescription clipDescription = PrivacyApi2.getPrimaryClipDescription2(context);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", clipDescription);
                return bundle;
            } else if ("getPhInsPkg".equals(method)) {
                try {
                    int flag = Integer.parseInt(arg);
                    List<PackageInfo> installedPackages = PrivacyApi2.getInstalledPackages2(context, flag);
                    // Copies the list into an array because the result is stored with
                    // putParcelableArray; obtainValue turns the array back into a list with
                    // Arrays.asList.
                    PackageInfo[] packageInfos = new PackageInfo[installedPackages.size()];
                    for (int i = 0; i < installedPackages.size(); i++) {
                        packageInfos[i] = installedPackages.get(i);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("result", packageInfos);
                    return bundle;
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else if ("getPhInsAli".equals(method)) {
                try {
                    int flag = Integer.parseInt(arg);
                    List<ApplicationInfo> installedApplications = PrivacyApi2.getInstalledApplications2(context, flag);
                    ApplicationInfo[] applicationInfos = new ApplicationInfo[installedApplications.size()];
                    for (int i = 0; i < installedApplications.size(); i++) {
                        applicationInfos[i] = installedApplications.get(i);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("result", applicationInfos);
                    return bundle;
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else if ("getPhPkgInfo".equals(method)) {
                try {
                    // arg is "packageName,flags", for example "pkg,64". A null arg, a missing
                    // comma or non-numeric flags throws, and the exception is caught here.
                    String[] split = arg.split(",");
                    String ss = split[0];
                    String sf = split[1];
                    int flag = Integer.parseInt(sf);
                    PackageInfo packageInfo = PrivacyApi2.getPackageInfo(context, ss, flag);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", packageInfo);
                    return bundle;
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return super.call(method, arg, extras);
    }

    @Override
    public String getType(Uri uri) {
        // not used/implemented in your content provider
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws only when DebugLog.isDebug() is true; otherwise the insert is ignored and null is
        // returned.
        if (DebugLog.isDebug()) {
            // not used/implemented in your content provider
            throw new UnsupportedOperationException("QiyiApiProvider not support insert operation");
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws only when DebugLog.isDebug() is true; otherwise nothing is deleted and 0 is
        // returned.
        if (DebugLog.isDebug()) {
            // not used/implemented in your content provider
            throw new UnsupportedOperationException("QiyiApiProvider not support delete operation");
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws only when DebugLog.isDebug() is true; otherwise nothing is updated and 0 is
        // returned.
        if (DebugLog.isDebug()) {
            // not used/implemented in your content provider
            throw new UnsupportedOperationException("QiyiApiProvider: not supported uri " + uri + " for update operation");
        }
        return 0;
    }
}
