/*
 * Holds process-wide ad tunnel state in static fields and offers conversion, encoding,
 * compression, date and package-info helpers around it. The host app pushes status maps through
 * applySdkStatus, which fills the device, account, network, privacy and mode fields that the
 * getters hand to request builders. When identity values change there, or in
 * setCupidUserIdIfEmpty, refreshCupidUserInfo rebuilds the XOR- and Base64-encoded postParams
 * string. Consent, read by isPrivacyAllowed from memory or LocalPrefs, gates install checks,
 * install times and version reads, and granting it starts MMA, AdsInitHelper and scanning on a new
 * thread. Fields are plain statics read without locking; only nextRequestId and applySdkStatus are
 * synchronized.
 */
package ads.tunnel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.norvabex.ads.AdsCallback;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;
import com.norvabex.cupid.Cupid;

import startup.AdsInitHelper;

import ads.creative.AdExtraInfo;
import ads.creative.AdItem;
import ads.executor.AdsExecutors;
import ads.storage.LocalPrefs;
import app.childmode.ChildModeController;
import ad.tracking.AppInfo;
import org.velreren.android.corejar.debug.DebugLog;
import deeplink.DeeplinkBootType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.context.QyContext;

public class AdsUtils
{
    /**
     * Starts at -1; the shown code only reads it through getAtomicId and replaces it through
     * setAtomicId, never increments it.
     */
    private static AtomicInteger atomicCounter = new AtomicInteger(-1);
    private static int debugFlag = -1;
    public static int sessionFlag = 0;
    /**
     * Counter behind nextRequestId, touched only inside that synchronized method.
     */
    private static int sessionIdGen = 0;
    /**
     * Network type as reported by the host; applySdkStatus maps missing, zero, negative or
     * unparsable values to 1 and 30 to 14.
     */
    private static int networkType = 1;
    private static int vipFlag = 0;
    private static int useHttps = 0;
    /**
     * Free space in MiB cached by getSdAvailableMb; -1 means not measured yet or the last
     * measurement failed.
     */
    private static int availableSdMb = -1;
    private static String passportId = "";
    private static String playerId = "";
    private static String clientType = "gphone";
    private static String passportCookie = "";
    private static String vipTypes = "";
    private static String imeiMd5 = "";
    private static String androidId = "";
    private static String macAddress = "";
    private static String longitude = "";
    private static String latitude = "";
    private static String partnerFieldS = "";
    private static String resolution = "";
    private static String usePartnerData = "";
    private static String netflowType = "";
    private static String partnerFieldW = "";
    private static String oaid = "";
    private static String versionFlag = "1";
    private static String personalizedAdSwitch = "0";
    private static String partnerFieldA = "";
    private static String phoneManufacturer = "";
    private static String grayAppVersion = "";
    /**
     * Consent flag, "1" when allowed; isPrivacyAllowed may overwrite it with the LocalPrefs value,
     * which can be null.
     */
    private static String privacyFlag = "0";
    private static String appMode = "";
    private static String userAgent = "";
    private static String appVersion = "";
    private static String defaultCupidUserId = "";
    private static String cupidSessionId = "";
    private static String trackingId = "";
    /**
     * Encoded parameter text built by refreshCupidUserInfo and handed out unchanged by
     * getPostParams.
     */
    private static String postParams = "";
    private static String deviceLabel = "";
    private static String h265BitStreams = "";
    private static String wxVersion = "";
    private static String wxOpenVersion = "";
    /**
     * Null until the host sends cupid_init_sub_type; isDeeplinkBootAllowed applies its cold-boot
     * checks once it is non-null, even when it is empty.
     */
    private static String cupidInitSubType = null;
    private static boolean idsaEnabled = false;
    private static boolean aliaColdEnabled = false;
    /**
     * Long.MIN_VALUE marks the offset as not yet loaded from LocalPrefs, so a stored offset of 0
     * is still loaded only once.
     */
    private static long serverDebugOffset = Long.MIN_VALUE;
    private static long coldStartTime = 0;
    /**
     * Chunk size of the scratch buffers and initial output capacity in deflateCompress and
     * inflateDecompress.
     */
    private static int bufferSize = 2048;
    /**
     * Replaced as a whole by setExtraParams, which stores the caller's map itself; getExtraParams
     * returns that same reference, so every holder sees the same entries.
     */
    private static Map<String, Object> extraParams = new HashMap<String, Object>();
    /**
     * Resolution strings with a fixed bit depth, looked up by getScreenBitDepth before it falls
     * back to its aspect-ratio rule.
     */
    private static Map<String, Integer> bitrateLevels = new HashMap<String, Integer>();
    private static String cachedVersionCodeStr;
    private static String cachedVersionCode;

    static {
        bitrateLevels.put("", 6);
        bitrateLevels.put("", 6);
        bitrateLevels.put("", 8);
        bitrateLevels.put("", 8);
        bitrateLevels.put("", 8);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
        bitrateLevels.put("", 16);
    }

    /**
     * Reads the package version code once and caches it. A first call made before consent caches
     * the empty result, and the non-null cache is never read again for the rest of the process.
     */
    public static String getCachedAppVersion() {
        if (cachedVersionCodeStr == null) {
            cachedVersionCodeStr = readAppVersionCode();
        }
        return cachedVersionCodeStr;
    }

    /**
     * Same lazy caching as getCachedAppVersion, so an empty value cached before consent also
     * sticks.
     */
    public static String getVersionCode() {
        if (cachedVersionCode == null) {
            cachedVersionCode = readVersionCodeStr();
        }
        return cachedVersionCode;
    }

    /**
     * Formats the server-adjusted time from currentServerTimeMillis in GMT+08:00 whatever the
     * device zone, so a stored debug offset shifts it; a null or empty pattern falls back to
     * yyyy-MM-dd. A new SimpleDateFormat is built per call, so no instance of that non-thread-safe
     * class is shared between threads.
     */
    public static String formatDateGmt8(final String pattern) {
        final String separator = (isNotEmpty(pattern) ? pattern : "yyyy-MM-dd");
        final SimpleDateFormat dateFormat = new SimpleDateFormat(separator, Locale.CHINA);
        final TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(currentServerTimeMillis()));
    }

    public static Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /**
     * Rebuilds postParams from the current user id, OAID, wx versions, app version and version
     * code, then appends Android id, MAC, hashed IMEI and coordinates when allowed. The text goes
     * through xorEncode before it is stored, so getPostParams returns the encoded form. A value
     * changed without going through applySdkStatus or setCupidUserIdIfEmpty shows up only after
     * this runs again.
     */
    public static void refreshCupidUserInfo() {
        StringBuilder stringBuilder;
        String output;
        (stringBuilder = new StringBuilder()).append("").append(getCupidUserId2()).append("&oaid=").append(getOaid()).append("").append(getWxVersion()).append("").append(getWxOpenVersion()).append("").append(getCachedAppVersion()).append("").append(getVersionCode());
        // device identifiers are only added when private info upload is not disabled
        if (getNotUploadPrivateInfo() != 1) {
            stringBuilder.append("").append(getAndroidId()).append("&mac=").append(getMacAddress()).append("&imei=").append(getImeiMd5()).append("").append(getLongitude()).append("").append(getLatitude());
        }
        output = xorEncode(stringBuilder.toString(), "");
        postParams = output;
    }

    /**
     * True only when the two instants are at most 24 hours apart and share a day index from
     * toDayIndex; 23:00 and 01:00 the next local day are two hours apart but have different
     * indexes, so the result is false.
     */
    public static boolean isSameDay(final long t1, final long t2) {
        return Math.abs(t2 - t1) <= 86400000L && toDayIndex(t1) == toDayIndex(t2);
    }

    public static String getAndroidId() {
        return androidId;
    }

    /**
     * Version code of the given package as text, or null when the name is empty, the lookup fails
     * or anything throws; the failure is logged, not raised.
     */
    public static String getPackageVersionCode(final Context context, final String s) {
        try {
            final PackageInfo packageInfoSafe;
            if ((packageInfoSafe = getPackageInfoSafe(context, s)) == null) {
                return null;
            }
            return String.valueOf(packageInfoSafe.versionCode);
        }
        catch (final Exception e) {
            CupidLog.debug(e.toString());
            return null;
        }
    }

    /**
     * Keeps bits 8 to 31: 0x12345678 becomes 0x12345600.
     */
    public static int clearLowestByte(final int n) {
        return n & 0xFFFFFF00;
    }

    public static boolean hasPendingAdCallback(final String s, final String s2) {
        getAdsListener();
        return false;
    }

    public static String getDeviceLabel() {
        return deviceLabel;
    }

    /**
     * Days since the epoch in the device's default time zone. The zone offset at that instant is
     * added before dividing by 86,400,000 ms, so at UTC+8 the instant 16:00 UTC already counts as
     * the next day.
     */
    public static long toDayIndex(final long n) {
        return (TimeZone.getDefault().getOffset(n) + n) / 86400000L;
    }

    public static String getClientType() {
        return clientType;
    }

    /**
     * Returns "true" only when fetchMiAppStoreMailProvider stored exactly that text; a missing or
     * any other stored value gives "false".
     */
    public static String getMiAppStoreMailFlag() {
        final String string5;
        if (TextUtils.equals((string5 = LocalPrefs.getInstance().getString("support_miappstore_directmailprovider")), "true")) {
            return string5;
        }
        return "false";
    }

    public static long getColdStartTime() {
        return AdsUtils.coldStartTime;
    }

    /**
     * Hex digest of a random UUID, so each call gives a new id.
     */
    public static String generateRandomMd5Id() {
        return md5Hex(UUID.randomUUID().toString());
    }

    /**
     * Install time in ms since the epoch. Without consent no lookup happens and defaultValue comes
     * back. A package that cannot be found throws from PackageHelper and lands in the catch, so it
     * gives -1 rather than defaultValue.
     */
    public static long getPackageInstallTime(final String packageName, final long defaultValue) {
        long installTime = -1L;
        try {
            if (isPrivacyAllowed()) {
                final PackageInfo packageInfo;
                if ((packageInfo = PackageHelper.getPackageInfo(AdsClient._context.getPackageManager(), packageName, 0)) == null) {
                    return -1L;
                }
                installTime = packageInfo.firstInstallTime;
            }
            if (installTime < 0L) {
                return defaultValue;
            }
            return installTime;
        }
        catch (final Exception e) {
            CupidLog.errorWithException("remind_pop_http", e);
        }
        return -1L;
    }

    public static String getSessionId() {
        return cupidSessionId;
    }

    /**
     * Integers are unboxed, strings parsed, and other objects parsed from String.valueOf; null or
     * any parse failure gives the default. A Double 2.0 becomes "2.0", which parseInt rejects, so
     * the default is returned.
     */
    public static int objectToInt(final Object o, final int i) {
        try {
            if (o != null) {
                if (o instanceof Integer) {
                    return (int)o;
                }
                if (o instanceof String) {
                    return Integer.parseInt((String)o);
                }
                return Integer.parseInt(String.valueOf(o));
            }
            return i;
        }
        catch (final Exception exception) {
            return i;
        }
    }

    /**
     * An unset or empty mode is stored as "0"; isPrivacyAllowed treats mode "1" as no consent.
     */
    public static String getAppMode() {
        if (TextUtils.isEmpty(appMode)) {
            appMode = "0";
        }
        return appMode;
    }

    /**
     * Puts the separator between items only, not after the last: [a, b, c] with "," gives a,b,c. A
     * null list or separator gives null, an empty list gives empty text, and a null item is
     * appended as the text null.
     */
    public static String joinList(final List<String> list, final String s) {
        if (list == null || s == null) {
            return null;
        }
        if (list.isEmpty()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = list.size(), j = 0; j < i; ++j) {
            sb.append(list.get(j));
            if (j != i - 1) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Looks for the user agent in memory first, then in the preference written by setUserAgent.
     * Only when both are empty does it build one from the http.agent system property and
     * appVersion. A built value is kept in memory but not persisted.
     */
    public static String getUserAgent() {
        if (!isNotEmpty(userAgent) && !isNotEmpty(userAgent = LocalPrefs.getInstance().getString(""))) {
            userAgent = System.getProperty("http.agent", "") + "" + AdsUtils.appVersion;
        }
        return userAgent;
    }

    public static void setDebugFlag(final int n) {
        debugFlag = n;
    }

    public static int getDebugFlag() {
        return debugFlag;
    }

    public static String getUsePartnerData() {
        return usePartnerData;
    }

    public static String getVipTypes() {
        return vipTypes;
    }

    /**
     * The first non-empty id wins and later calls are ignored. A change rebuilds postParams, which
     * reads the id through getCupidUserId2.
     */
    public static void setCupidUserIdIfEmpty(final String defaultCupidUserId) {
        if (TextUtils.isEmpty(AdsUtils.defaultCupidUserId)) {
            AdsUtils.defaultCupidUserId = defaultCupidUserId;
            refreshCupidUserInfo();
        }
    }

    /**
     * Text before the first occurrence of the marker, or the whole string when the marker is
     * absent or either argument is null: ("a?b?c", "?") gives "a".
     */
    public static String substringBefore(final String str, final String s) {
        if (str == null || s == null) {
            return str;
        }
        final int index;
        if ((index = str.indexOf(s)) != -1) {
            return str.substring(0, index);
        }
        return str;
    }

    public static boolean isAppInstalled(final String s) {
        return isPackageInstalled(AdsClient._context, s);
    }

    /**
     * Falls back to the value applySdkStatus persisted, so a new process can answer before the
     * host reports again.
     */
    public static String getNetflowType() {
        if (!isNotEmpty(netflowType)) {
            netflowType = LocalPrefs.getInstance().getString("netflowType");
        }
        return netflowType;
    }

    public static String getWxOpenVersion() {
        return wxOpenVersion;
    }

    public static String getPhoneManufacturer() {
        return phoneManufacturer;
    }

    /**
     * Extension of a url's path with the query ignored: "x/clip.mp4?t=1" gives "mp4". When the
     * path has no dot after its first character, the original input is returned whole, query
     * included.
     */
    public static String getFileExtension(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        final int queryIndex = s.indexOf('?');
        final String path;
        if (queryIndex > 0) {
            path = s.substring(0, queryIndex);
        }
        else {
            path = s;
        }
        final int dotIndex = path.lastIndexOf('.');
        if (dotIndex > 0) {
            s = path.substring(dotIndex + 1);
        }
        return s;
    }

    public static int getUseHttps() {
        return useHttps;
    }

    /**
     * The id saved under new_cupid_user_id wins over the default from setCupidUserIdIfEmpty; the
     * chosen value is logged before it is returned.
     */
    public static String getCupidUserId2() {
        final String string5 = LocalPrefs.getInstance().getString("new_cupid_user_id");
        final StringBuilder sb = new StringBuilder("getCupidUserId(): ");
        String str;
        if (isNotEmpty(string5)) {
            str = string5;
        }
        else {
            str = AdsUtils.defaultCupidUserId;
        }
        CupidLog.debug(sb.append(str).toString());
        if (isNotEmpty(string5)) {
            return string5;
        }
        return AdsUtils.defaultCupidUserId;
    }

    public static void setAdsListener(final AdsCallback adsCallback) {
    }

    /**
     * Bit depth hint from the reported resolution. An exact entry in bitrateLevels wins; otherwise
     * "w,h" is parsed with orientation ignored, giving 16 when the long side exceeds 1.8 times the
     * short side and 8 otherwise. Anything that is not two integer parts gives 16. For 1080,2340
     * the limit is 1944, so 16; for 1080,1920 the result is 8.
     */
    public static int getScreenBitDepth() {
        if ("".equals(playerId)) {
            return 0;
        }
        final Integer n;
        if ((n = AdsUtils.bitrateLevels.get(resolution)) != null) {
            return n;
        }
        Integer value = 16;
        final String[] split = resolution.split(",");
        Integer n2 = 16;
        if (split != null) {
            final int length = split.length;
            n2 = 16;
            if (length == 2) {
                try {
                    int intValue;
                    // Swaps when needed so intValue holds the longer side and k the shorter.
                    final int i = intValue = Integer.valueOf(split[0]);
                    int k = Integer.valueOf(split[1]);
                    if (i <= k) {
                        intValue = k;
                        k = i;
                    }
                    // wide screens (long side above 1.8 times the short side) get 16
                    value = ((intValue > k * 1.8) ? 16 : 8);
                    n2 = value;
                }
                catch (Exception ex) {
                    n2 = value;
                }
            }
        }
        return n2;
    }

    public static String getPartnerFieldS() {
        return partnerFieldS;
    }

    public static boolean isNotEmpty(final String s) {
        return s != null && !s.equals("");
    }

    /**
     * Whether the creative of url is already in the creative cache (CacheDownloader keeps files by
     * url, whatever the render type). False without a url or an app context.
     */
    public static boolean isFileDownloaded(final String url, final String renderType) {
        if (!isNotEmpty(url) || AdsClient._context == null) {
            return false;
        }
        java.io.File file = cache.CacheDownloader.getInstance(AdsClient._context).getFile(url);
        // An empty file counts as not downloaded.
        return file.isFile() && file.length() > 0;
    }

    public static int getAtomicId() {
        return atomicCounter.intValue();
    }

    public static String getPartnerFieldC() {
        return grayAppVersion;
    }

    public static boolean isIdsaEnabled() {
        return idsaEnabled;
    }

    /**
     * Wraps each ad item in a PriveMex with the request config and drops app-download ads whose
     * display is blocked. The result keeps input order and may be shorter than the input.
     */
    public static List<PriveMex> toCupidAds(final List<AdItem> adItems, final AdRequestConfig adRequestConfig) {
        final List<PriveMex> cupidAds = new ArrayList<PriveMex>(adItems.size());
        for (final AdItem adItem : adItems) {
            if (adItem.isAppDownloadType() && adItem.isDisplayBlocked()) {
                CupidLog.debug("ad is invalid." + adItem.getDspType());
            }
            else {
                cupidAds.add(new PriveMex(adItem, adRequestConfig));
            }
        }
        CupidLog.debug("changePriveMex(): finish");
        return cupidAds;
    }

    /**
     * Floats pass through; anything else goes through toString and parseFloat, so Integer 3
     * becomes 3.0. Null or unparsable input gives the default, and a parse failure is logged.
     */
    public static float objectToFloat2(final Object obj, final float n) {
        try {
            if (obj != null) {
                if (obj instanceof Float) {
                    return (float)obj;
                }
                return Float.parseFloat(obj.toString());
            }
            else {
                return n;
            }
        }
        catch (Exception ex) {
            CupidLog.errorWithException("objectToFloat(): ", ex);
            return n;
        }
    }

    /**
     * Parses String.valueOf(o), so null becomes "null", fails to parse and yields the default;
     * Integer 5 gives 5.0.
     */
    public static double objectToDouble(final Object o, final double n) {
        try {
            return Double.parseDouble(String.valueOf(o));
        }
        catch (Exception ex) {
            return n;
        }
    }

    /**
     * Null gives the default; a toString that throws is caught and also gives the default.
     */
    public static String objectToString(final Object o, final String s) {
        if (o != null) {
            try {
                return String.valueOf(o);
            }
            catch (Exception ex) {
                return s;
            }
        }
        return s;
    }

    /**
     * Reads an extra parameter of the form "first_second" and returns the first or the second part as a float.
     */
    public static float getFloatFromExtra(final String key, final boolean first) {
        final Object value = extraParams.get(key);
        if (value == null) {
            return 0.0f;
        }
        final String[] parts = objectToString(value, "").split("_");
        if (first && parts.length < 1 || !first && parts.length < 2) {
            return 0.0f;
        }
        // Takes parts[0] for the first value and parts[1] otherwise, so "1.5_2" read with first
        // false gives 2.0. Text that is not a number throws NumberFormatException to the caller.
        return Float.parseFloat(parts[!first ? 1 : 0]);
    }

    /**
     * Null or empty text and unparsable text all give the default; only a parse failure is logged.
     */
    public static float stringToFloat(final String s, final float n) {
        try {
            if (isNotEmpty(s)) {
                return Float.parseFloat(s);
            }
            return n;
        }
        catch (NumberFormatException ex) {
            CupidLog.errorWithException("stringToInt(): ", ex);
            return n;
        }
    }

    /**
     * Records the cold start at server-adjusted time, so the debug offset applies, and returns
     * that value.
     */
    public static long setColdStartTime() {
        CupidLog.debug("setColdStartTime(): cold start time: " + (AdsUtils.coldStartTime = currentServerTimeMillis()));
        return AdsUtils.coldStartTime;
    }

    public static int getVipFlag() {
        return vipFlag;
    }

    public static int getNetworkType() {
        return networkType;
    }

    /**
     * Request ids carry the counter in the upper 16 bits, with the lower 16 bits zero. The counter
     * wraps modulo 65535: the first call gives 1 << 16 = 65536, and the 65535th gives 0.
     */
    public static synchronized int nextRequestId() {
        sessionIdGen += 1;
        return sessionIdGen % 65535 << 16;
    }

    /**
     * Longs pass through; anything else is parsed from toString. A null argument throws
     * NullPointerException inside the try, and the catch turns it into the default, as it does for
     * unparsable text.
     */
    public static long objectToLong(final Object o, final long n) {
        if (o instanceof Long) {
            return (long)o;
        }
        try {
            return Long.parseLong(o.toString());
        }
        catch (Exception ex) {
            return n;
        }
    }

    /**
     * Places n2 at bit 8 and up, over n: packInts(3, 2) is 3 | 512 = 515. Bits of n above bit 7
     * overlap with n2.
     */
    public static int packInts(final int n, final int n2) {
        return n | n2 << 8;
    }

    /**
     * Decodes UTF-8 form encoding, so '+' becomes a space; empty input or a malformed escape gives
     * empty text.
     */
    public static String urlDecode(final String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike urlEncodeSafe, null input is not handled here, and the checked exception is left to
     * the caller.
     */
    public static String urlEncode(final String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    /**
     * Same GMT+08:00 formatting as formatDateGmt8, but for a given timestamp and with no server
     * offset applied.
     */
    public static String formatDateTz8(final long date, final String pattern) {
        final String separator = (isNotEmpty(pattern) ? pattern : "yyyy-MM-dd");
        final SimpleDateFormat dateFormat = new SimpleDateFormat(separator, Locale.CHINA);
        final TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    /**
     * Package lookup that returns null instead of throwing: for an empty name, a null context or
     * manager, or any lookup failure, which is logged.
     */
    public static PackageInfo getPackageInfoSafe(final Context context, final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (context != null) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    return PackageHelper.getPackageInfo(packageManager, s, 128);
                }
            }
            catch (final Exception e) {
                CupidLog.debug(e.toString());
            }
        }
        return null;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    /**
     * Once consent is given and the package check passes, queries the direct-mail content
     * provider, reads the support column of the first row and stores it for getMiAppStoreMailFlag.
     * With no cursor or no rows, "false" is stored. A query failure is logged and stores nothing,
     * leaving any earlier value.
     */
    public static void fetchMiAppStoreMailProvider(final Context context) {
        if (isPrivacyAllowed() && isPackageInstalled(context, "")) {
            try {
                String s = "false";
                final Cursor query = context.getContentResolver().query(Uri.parse("content://com.xiaomi.market.provider.DirectMailProvider"), null, null, null, null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        s = query.getString(query.getColumnIndex("support"));
                        CupidLog.debug("getMiAppStoreDirectMailProvider(), support:" + s + ",style:" + query.getString(query.getColumnIndex("detailStyle")));
                    }
                    query.close();
                }
                LocalPrefs.getInstance().putString("support_miappstore_directmailprovider", s);
            }
            catch (Exception ex) {
                CupidLog.errorWithException("getMiAppStoreDirectMailProvider(), e:", ex);
            }
        }
    }

    /**
     * False without a context, a package name or consent; otherwise true when the lookup returns
     * info. A package that is not installed throws inside the try and gives false.
     */
    public static boolean isPackageInstalled(final Context context, final String s) {
        if (context != null && isNotEmpty(s) && isPrivacyAllowed()) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                final PackageInfo packageInfo;
                if ((packageInfo = PackageHelper.getPackageInfo(packageManager, s, 0)) != null) {
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        return false;
    }

    /**
     * Empty without consent or when the version code cannot be read; getCachedAppVersion caches
     * this result.
     */
    public static String readAppVersionCode() {
        if (!isPrivacyAllowed()) {
            return "";
        }
        final String packageVersionCode;
        if ((packageVersionCode = getPackageVersionCode(AdsClient._context, "")) == null) {
            return "";
        }
        return packageVersionCode;
    }

    public static AdsCallback getAdsListener() {
        return null;
    }

    /**
     * Tells the app that a stored appointment came due, through its ads listener. The app
     * registers none (getAdsListener gives null), so it is only logged.
     */
    public static void onAppointmentDue() {
        CupidLog.debug("onAppointmentDue(): listener: " + getAdsListener());
    }

    public static String getWxVersion() {
        return wxVersion;
    }

    /**
     * Hands the item's tunnel data to Cupid on the IO executor, so the calling thread does not
     * wait; any Throwable there is swallowed.
     */
    public static void saveGlobalCupidData(final AdItem adItem) {
        AdsExecutors.getIoExecutor().execute(() -> {
            try {
                Cupid.saveGlobalData(1, adItem.getAdTunnelData2());
            }
            catch (Throwable t) {}
        });
    }

    /**
     * Reads deeplink_boot_sw as a decimal bit mask. A switch of "5" (binary 101) turns on the
     * types whose getValue is 0 or 2. A missing or non-numeric switch fails to parse and leaves 0,
     * so every type is off.
     */
    public static boolean isDeeplinkBootEnabled(final DeeplinkBootType deeplinkBootType) {
        int int1 = 0;
        try {
            int1 = Integer.parseInt(LocalPrefs.getInstance().getString("deeplink_boot_sw"));
        }
        catch (NumberFormatException ex) {}
        // each boot type is one bit of the switch value
        return ((int1 >> deeplinkBootType.getValue()) & 0x1) == 0x1;
    }

    /**
     * 1 means device identifiers are left out of postParams; missing or unparsable values read as
     * 0.
     */
    public static int getNotUploadPrivateInfo() {
        return stringToInt2(LocalPrefs.getInstance().getString("not_upload_private_info"), 0);
    }

    public static String getPostParams() {
        return postParams;
    }

    /**
     * Null until the host reports non-empty h265BitStreams, then the fixed value "16" whatever the
     * streams are.
     */
    public static String getH265Flag() {
        if (TextUtils.isEmpty(h265BitStreams)) {
            return null;
        }
        return "16";
    }

    public static String getTrackingId() {
        return trackingId;
    }

    public static void setTrackingId(final String trackingId) {
        AdsUtils.trackingId = trackingId;
    }

    /**
     * Compresses the platform-default bytes of the string at level 9 and Base64-encodes the result
     * with flag 1 (no padding); inflateDecompress reverses it. A deflate failure returns empty
     * text, and the finally block frees the native deflater state on every path.
     */
    public static String deflateCompress(final String s) {
        final Deflater deflater;
        (deflater = new Deflater(9)).setInput(s.getBytes());
        deflater.finish();
        final byte[] array = new byte[bufferSize];
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
        try {
            while (!deflater.finished()) {
                byteArrayOutputStream.write(array, 0, deflater.deflate(array));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        finally {
            deflater.end();
        }
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 1);
    }

    /**
     * Reverses xorEncode. It Base64-decodes without line wraps, XORs byte i with the key character
     * at i mod key length, and reads the result as UTF-8. Empty text or an empty key returns the
     * text unchanged; undecodable input gives empty text.
     */
    public static String xorDecode(final String s, final String s2) {
        if (!TextUtils.isEmpty(s)) {
            if (!TextUtils.isEmpty(s2)) {
                try {
                    final byte[] decode;
                    final byte[] array = new byte[(decode = Base64.decode(s, 2)).length];
                    for (int i = 0; i < decode.length; ++i) {
                        array[i] = (byte)(decode[i] ^ s2.charAt(i % s2.length()));
                    }
                    return new String(array, "UTF-8");
                }
                catch (Exception ex) {
                    return "";
                }
            }
        }
        return s;
    }

    /**
     * Free space on the data partition in MiB, as bytes shifted right by 20, measured once and
     * then cached: 5,368,709,120 bytes gives 5120. A failed measurement leaves -1, so the next
     * call tries again.
     */
    public static int getSdAvailableMb() {
        if (AdsUtils.availableSdMb >= 0) {
            return AdsUtils.availableSdMb;
        }
        try {
            AdsUtils.availableSdMb = (int)(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() >> 20);
        }
        catch (Exception ex) {
            CupidLog.errorWithException("getSdAvailable(): ", ex);
        }
        return AdsUtils.availableSdMb;
    }

    public static boolean isAliaColdEnabled() {
        return aliaColdEnabled;
    }

    /**
     * Same lookup and empty fallbacks as readAppVersionCode; getVersionCode caches this result.
     */
    public static String readVersionCodeStr() {
        if (!isPrivacyAllowed()) {
            return "";
        }
        final String packageVersionCode;
        if ((packageVersionCode = getPackageVersionCode(AdsClient._context, "")) == null) {
            return "";
        }
        return packageVersionCode;
    }

    /**
     * Keeps the upper 16 bits: 0x12345678 becomes 0x12340000, which is the counter part of a
     * nextRequestId value.
     */
    public static int clearLowerWord(final int n) {
        return n & 0xFFFF0000;
    }

    public static String getCupidInitSubType() {
        return cupidInitSubType;
    }

    /**
     * Decodes cupidInitSubType and sets the cold-boot flags from its key:value pairs. A value that
     * decodes to nothing is replaced by empty text, which stays non-null for
     * isDeeplinkBootAllowed. Flags whose key is absent keep their earlier values. A pair is used
     * only when it splits into exactly two parts, so idsa:1 sets idsaEnabled while idsa:1:x is
     * ignored.
     */
    public static void parseCupidSubType() {
        if (!TextUtils.isEmpty(cupidInitSubType)) {
            final String decoded = urlDecode(cupidInitSubType);
            if (TextUtils.isEmpty(decoded)) {
                cupidInitSubType = "";
                return;
            }
            // entries are "key:value" pairs separated by ';'
            final String[] pairs = decoded.split(";");
            for (int i = 0; i < pairs.length; ++i) {
                final String[] pair = pairs[i].split(":");
                if (pair.length == 2) {
                    if ("".equals(pair[0])) {
                        aliaColdEnabled = "1".equals(pair[1]);
                    }
                    if ("idsa".equals(pair[0])) {
                        idsaEnabled = "1".equals(pair[1]);
                    }
                }
            }
        }
    }

    /**
     * Device clock plus the debug offset from setServerDebugTime, so every server-aligned time in
     * this class moves together.
     */
    public static long currentServerTimeMillis() {
        return System.currentTimeMillis() + getServerDebugOffset();
    }

    /**
     * Loads the offset from LocalPrefs once, defaulting to 0, and keeps it in memory after that.
     */
    public static long getServerDebugOffset() {
        if (serverDebugOffset == Long.MIN_VALUE) {
            serverDebugOffset = LocalPrefs.getInstance().getLong("server_debug_time", 0L);
        }
        return serverDebugOffset;
    }

    /**
     * Stores how far the given server time is ahead of the device clock: a server time of
     * 1,000,500 ms against a local 1,000,000 saves 500. Zero or negative times are ignored and the
     * previous offset stays.
     */
    public static void setServerDebugTime(final long serverTime) {
        if (serverTime > 0L) {
            serverDebugOffset = serverTime - System.currentTimeMillis();
            LocalPrefs.getInstance().putLong("server_debug_time", serverDebugOffset);
            CupidLog.debug("setDebugTime(): " + serverDebugOffset);
        }
    }

    /**
     * XORs each UTF-8 byte with the key character at i mod key length, with the char narrowed to a
     * byte, then Base64-encodes without line wraps. Byte 0x41 with key character 0x01 becomes
     * 0x40. Empty text or an empty key returns the text unchanged; xorDecode is the inverse.
     */
    public static String xorEncode(final String s, final String s2) {
        if (!TextUtils.isEmpty(s)) {
            if (!TextUtils.isEmpty(s2)) {
                final int length = s2.length();
                try {
                    final byte[] bytes;
                    final byte[] array = new byte[(bytes = s.getBytes("UTF-8")).length];
                    for (int i = 0; i < bytes.length; ++i) {
                        array[i] = (byte)(bytes[i] ^ s2.charAt(i % length));
                    }
                    return Base64.encodeToString(array, 2);
                }
                catch (Exception ex) {
                    return "";
                }
            }
        }
        return s;
    }

    public static String getImeiMd5() {
        return imeiMd5;
    }

    public static String getResolution() {
        return resolution;
    }

    public static void setExtraParams(final Map<String, Object> extraParams) {
        AdsUtils.extraParams = extraParams;
    }

    /**
     * Allows cold deeplink boot when no sub type was reported. When one was and aliaColdEnabled is
     * set, both the alia cold switch bit and idsaEnabled must be on. Otherwise the common cold
     * switch bit decides.
     */
    public static boolean isDeeplinkBootAllowed() {
        if (getCupidInitSubType() != null) {
            if (isAliaColdEnabled()) {
                if (!isDeeplinkBootEnabled(DeeplinkBootType.DEEPLINK_BOOT_ALIA_COLD)) {
                    CupidLog.debug("dp boot alia cold off");
                    return false;
                }
                if (!isIdsaEnabled()) {
                    CupidLog.debug("dont need to show dp cold boot");
                    return false;
                }
            }
            else if (!isDeeplinkBootEnabled(DeeplinkBootType.DEEPLINK_BOOT_COMM_COLD)) {
                CupidLog.debug("dp boot comm cold off");
                return false;
            }
        }
        return true;
    }

    public static int bitOr(final int n, final int n2) {
        return n | n2;
    }

    public static String getPartnerFieldA() {
        return partnerFieldA;
    }

    /**
     * Returns info for each name in a comma-separated package list, keyed by name. A name that is
     * not installed is logged and skipped while the rest continue. A null or empty list or a null
     * context gives an empty map. Names are used as given, without trimming, so "a, b" looks up "
     * b".
     */
    @TargetApi(9)
    public static Map<String, AdExtraInfo> getPackageInfos(final Context context, final String s) {
        final Map<String, AdExtraInfo> hashMap = new HashMap<String, AdExtraInfo>();
        if (s == null || context == null || s.length() == 0) {
            return hashMap;
        }
        final String[] split = s.split(",");
        final int length = split.length;
        final PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < length; ++i) {
            try {
                final PackageInfo packageInfo = PackageHelper.getPackageInfo(packageManager, split[i], 256);
                final String string = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                final String value = String.valueOf(packageInfo.firstInstallTime);
                final String value2 = String.valueOf(packageInfo.lastUpdateTime);
                final String str = String.valueOf(packageInfo.versionName);
                final String s2 = split[i];
                hashMap.put(s2, new AdExtraInfo(s2, string, value, value2, str));
            }
            catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        CupidLog.debug("scan list : " + s);
        CupidLog.debug("res size : " + hashMap.size());
        return hashMap;
    }

    /**
     * Returns info for every app with a launcher activity, keyed by package name. Any exception
     * ends the scan and returns what was gathered so far. A package with several launcher
     * activities is looked up each time but stored once.
     */
    public static Map<String, AdExtraInfo> getLauncherAppInfos(final Context context, final boolean includeSystemApps) {
        final Map<String, AdExtraInfo> map = new HashMap<String, AdExtraInfo>();
        if (context != null) {
            try {
                final Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");
                for (final ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
                    // system apps are skipped unless requested
                    if (!includeSystemApps && (resolveInfo.activityInfo.applicationInfo.flags & 1) == 1) {
                        continue;
                    }
                    final String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    final PackageInfo packageInfo = PackageHelper.getPackageInfo(context.getPackageManager(), packageName, 256);
                    final String label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    final String firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
                    final String lastUpdateTime = String.valueOf(packageInfo.lastUpdateTime);
                    final String versionName = String.valueOf(packageInfo.versionName);
                    map.put(packageName, new AdExtraInfo(packageName, label, firstInstallTime, lastUpdateTime, versionName));
                }
            }
            catch (Exception ex) {}
        }
        return map;
    }

    /**
     * Info for one package after trimming the name; null for a missing context or name, a package
     * that is not installed, or any other failure.
     */
    public static AdExtraInfo getInstalledAppInfo(final Context context, final String s) {
        if (context != null && !TextUtils.isEmpty(s)) {
            try {
                final PackageInfo packageInfo = PackageHelper.getPackageInfo(context.getPackageManager(), s.trim(), 256);
                final String label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                final String firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
                final String lastUpdateTime = String.valueOf(packageInfo.lastUpdateTime);
                final String versionName = String.valueOf(packageInfo.versionName);
                return new AdExtraInfo(s.trim(), label, firstInstallTime, lastUpdateTime, versionName);
            }
            catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * True for digit-only text, and also for empty text because the pattern allows zero digits; a
     * null argument throws.
     */
    public static boolean isNumeric(final String s) {
        return Pattern.compile("[0-9]*").matcher(s).matches();
    }

    public static void setAtomicId(final int n) {
        atomicCounter.set(n);
    }

    /**
     * Base64 of the platform-default bytes with no line wraps; empty or null input gives empty
     * text.
     */
    public static String base64Encode(final String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return new String(Base64.encode(s.getBytes(), 2));
    }

    /**
     * Reports the VIP types to Cupid as a one-field JSON text through
     * PackageHelper.setCupidSdkStatus on the IO executor; failures are swallowed.
     */
    public static void reportVipTypes(final String s) {
        AdsExecutors.getIoExecutor().execute(() -> {
            try {
                PackageHelper.setCupidSdkStatus("{\"vipTypes\":\"" + s + "\"}");
            }
            catch (Throwable t) {}
        });
    }

    /**
     * Writes the pair only when the stringer is present and both key and value are non-empty, so
     * absent fields are left out rather than written empty.
     */
    public static void putJsonPair(final JSONStringer obj, final String s, final String s2) throws JSONException {
        if (obj != null && isNotEmpty(s)) {
            if (!isNotEmpty(s2)) {
                return;
            }
            obj.key(s).value(s2);
        }
    }

    /**
     * URL-safe Base64 without padding: '+' becomes '-', '/' becomes '_' and '=' is dropped, so
     * "ab?" (YWI/) gives YWI_.
     */
    public static String base64UrlSafe(final String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        return base64Encode(src).replace("+", "-").replace("/", "_").replace("=", "");
    }

    public static String getExtraW() {
        return partnerFieldW;
    }

    /**
     * The first non-empty version wins; applySdkStatus follows the same rule for appVersion.
     */
    public static void setAppVersionIfEmpty(final String s) {
        if (TextUtils.isEmpty(AdsUtils.appVersion)) {
            AdsUtils.appVersion = s;
        }
    }

    /**
     * Copies every key of the object with its raw value, so nested objects and arrays stay
     * org.json types. A failure partway through is logged, and the entries copied so far are
     * returned.
     */
    public static Map<String, Object> jsonToObjectMap(final JSONObject jsonObject) {
        final Map<String, Object> map = new HashMap<String, Object>();
        if (jsonObject != null) {
            try {
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = String.valueOf(keys.next());
                    final Object value = jsonObject.get(key);
                    if (value != null) {
                        map.put(key, value);
                    }
                }
            }
            catch (Exception e) {
                CupidLog.errorWithException("", e);
            }
        }
        return map;
    }

    /**
     * Copies every key with its value as text from optString, so numbers and booleans come back as
     * their string forms. A failure partway through returns what was copied.
     */
    public static Map<String, String> jsonToStringMap(final JSONObject jsonObject) {
        final Map<String, String> map = new HashMap<String, String>();
        if (jsonObject == null) {
            return map;
        }
        try {
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key;
                final String optString;
                if ((optString = jsonObject.optString(key = String.valueOf(keys.next()))) != null) {
                    map.put(key, optString);
                }
            }
        }
        catch (Exception e) {
            CupidLog.errorWithException("", e);
        }
        return map;
    }

    /**
     * Joins entries with non-null, non-empty values as key, keyValueSeparator and value, putting
     * separator only between written entries. With encode set, only the value is URL-encoded, not
     * the key. {a=1, b=""} with "&" and "=" gives a=1. Order follows the map's own iteration.
     */
    public static <V> String joinMap(final Map<String, V> map, final String separator, final String keyValueSeparator, final boolean encode) {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, V> entry : map.entrySet()) {
            final V value = entry.getValue();
            if (value == null) {
                continue;
            }
            String text = String.valueOf(value);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (encode) {
                text = urlEncodeSafe(text);
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(entry.getKey());
            builder.append(keyValueSeparator);
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * Concatenates the three fields with no separator; missing fields contribute empty text.
     */
    public static String getOrderKey(final JSONObject jsonObject) {
        return jsonObject.optString("orderItemId") + jsonObject.optString("") + jsonObject.optString("uniformCrid");
    }

    /**
     * Copies the strings in order. A null list gives an empty array, and an exception while
     * copying gives null instead.
     */
    public static JSONArray toJsonArray(final List<String> list) {
        final JSONArray array = new JSONArray();
        if (list != null) {
            try {
                if (!list.isEmpty()) {
                    for (final String s : list) {
                        array.put(s);
                    }
                }
            }
            catch (Exception ex) {
                CupidLog.errorWithException("generateJsonArray(): ", ex);
                return null;
            }
        }
        return array;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getPassportCookie() {
        return passportCookie;
    }

    public static String getPassportId() {
        return passportId;
    }

    public static String getPersonalizedAdSwitch() {
        return personalizedAdSwitch;
    }

    /**
     * Text after the last '/': "a/b/c.mp4" gives "c.mp4". Null, the literal text "null", or text
     * without a slash gives null.
     */
    public static String getLastPathSegment(final String s) {
        if (s != null) {
            if (!"null".equals(s)) {
                try {
                    final int lastIndex;
                    if (-1 != (lastIndex = s.lastIndexOf("/"))) {
                        return s.substring(lastIndex + 1);
                    }
                }
                catch (Exception ex) {}
                return null;
            }
        }
        return null;
    }

    /**
     * Starts from AppInfo.BASE_URL and appends the URL-encoded model, the lowercased manufacturer
     * and brand, the session id, app version, player id, OS release, SDK version, and "1" or "0"
     * for consent. If encoding throws, the bare base URL is returned.
     */
    public static String buildUserAgentString() {
        try {
            return new StringBuilder(AppInfo.BASE_URL).append("").append(urlEncode(Build.MODEL)).append("").append(getSessionId()).append("").append(getAppVersion()).append("").append(getPlayerId()).append("&i=gphone").append("").append(urlEncode(Build.MANUFACTURER.toLowerCase())).append("").append(Build.VERSION.RELEASE).append("").append(AdsClient.getSDKVersion()).append("").append("").append(urlEncode(Build.BRAND.toLowerCase())).append("").append(isPrivacyAllowed() ? "1" : "0").toString();
        }
        catch (Exception ex) {
            return AppInfo.BASE_URL;
        }
    }

    /**
     * Same mask as clearLowerWord: 0xABCD1234 becomes 0xABCD0000.
     */
    public static int clearLowWordMask(final int n) {
        return n & 0xFFFF0000;
    }

    public static String getVersionFlag() {
        return versionFlag;
    }

    /**
     * Type 1 maps to "101"; every type other than 1 and 2 maps to "0".
     */
    public static String getTypeCode(final int type) {
        if (type != 1) {
            if (type != 2) {
                return "0";
            }
            if ("".equals(playerId)) {
                return "";
            }
            return "";
        }
        return "101";
    }

    /**
     * Reversed text, empty for null or empty input; StringBuffer.reverse keeps surrogate pairs in
     * their original order.
     */
    public static String reverseString(final String s) {
        if (!isNotEmpty(s)) {
            return "";
        }
        return new StringBuffer(s).reverse().toString();
    }

    /** Returns the key as given: this build decodes no hidden key. */
    public static String decodeKey(final String key) {
        return key;
    }

    /**
     * Sets the in-memory value and persists it, so getUserAgent in a later process returns it
     * before building a default.
     */
    public static void setUserAgent(final String userAgent) {
        AdsUtils.userAgent = userAgent;
        LocalPrefs.getInstance().putString("", AdsUtils.userAgent);
    }

    /**
     * Null or empty text gives the default without logging; unparsable text gives the default and
     * is logged.
     */
    public static int stringToInt2(final String s, final int n) {
        try {
            if (isNotEmpty(s)) {
                return Integer.parseInt(s);
            }
            return n;
        }
        catch (NumberFormatException ex) {
            CupidLog.errorWithException("stringToInt(): ", ex);
            return n;
        }
    }

    /**
     * Applies one host status map, and only the keys present change anything, so a partial map
     * leaves other fields alone. The method is synchronized so two updates do not interleave,
     * though getters read the fields without locking. Keys that feed postParams set n, and one
     * refreshCupidUserInfo runs at the end instead of one per key.
     */
    public static synchronized void applySdkStatus(final Map<String, Object> map) {
        if (map == null) {
            return;
        }
        CupidLog.debug("setSdkStatus():" + map.keySet().toString());
        int n = 0;
        if (map.containsKey("networkType")) {
            int sdkNetworkType;
            // The -1 default means unparsable values also end up as 1.
            if ((sdkNetworkType = objectToInt(map.get("networkType"), -1)) <= 0) {
                sdkNetworkType = 1;
            }
            else if (sdkNetworkType == 30) {
                sdkNetworkType = 14;
            }
            AdsUtils.networkType = sdkNetworkType;
        }
        if (map.containsKey("passportId")) {
            AdsUtils.passportId = objectToString(map.get("passportId"), "");
            // A passport id of "0" is stored as empty.
            if ("0".equals(AdsUtils.passportId)) {
                AdsUtils.passportId = "";
            }
        }
        if (map.containsKey("playerId")) {
            AdsUtils.playerId = objectToString(map.get("playerId"), "");
            // MMA setup runs again whenever a player id arrives.
            AdsClient.initMMASdk();
        }
        if (map.containsKey("passportCookie")) {
            AdsUtils.passportCookie = objectToString(map.get("passportCookie"), "");
        }
        if (map.containsKey("clientType")) {
            AdsUtils.clientType = objectToString(map.get("clientType"), "gphone");
        }
        if (map.containsKey("androidId")) {
            AdsUtils.androidId = objectToString(map.get("androidId"), "");
            n = 1;
        }
        if (map.containsKey("vipTypes")) {
            AdsUtils.vipTypes = objectToString(map.get("vipTypes"), "");
            int vipFlag;
            // vipFlag follows whether any VIP types text is present; the text is also reported to
            // Cupid in the background.
            if (AdsUtils.vipTypes.length() > 0) {
                vipFlag = 1;
            }
            else {
                vipFlag = 0;
            }
            AdsUtils.vipFlag = vipFlag;
            reportVipTypes(AdsUtils.vipTypes);
        }
        if (map.containsKey("imei")) {
            final String objectToString = objectToString(map.get("imei"), "");
            // Only the hex digest of the IMEI is kept in this class, not the raw value.
            AdsUtils.imeiMd5 = (isNotEmpty(objectToString) ? md5Hex(objectToString) : "");
            n = 1;
        }
        if (map.containsKey("mac")) {
            AdsUtils.macAddress = objectToString(map.get("mac"), "");
            n = 1;
        }
        if (map.containsKey("longitude")) {
            AdsUtils.longitude = objectToString(map.get("longitude"), "");
            n = 1;
        }
        if (map.containsKey("latitude")) {
            AdsUtils.latitude = objectToString(map.get("latitude"), "");
            n = 1;
        }
        if (map.containsKey("h265BitStreams")) {
            AdsUtils.h265BitStreams = objectToString(map.get("h265BitStreams"), "");
        }
        if (map.containsKey("")) {
            AdsUtils.partnerFieldS = objectToString(map.get(""), "");
        }
        if (map.containsKey("resolution")) {
            AdsUtils.resolution = objectToString(map.get("resolution"), "");
        }
        if (map.containsKey("usePartnerData")) {
            AdsUtils.usePartnerData = objectToString(map.get("usePartnerData"), "");
            // Anything other than "1" normalizes to "0".
            if (!AdsUtils.usePartnerData.equals("1")) {
                AdsUtils.usePartnerData = "0";
            }
        }
        if (map.containsKey("netflowType")) {
            AdsUtils.netflowType = objectToString(map.get("netflowType"), "");
            // Only non-empty values are persisted, so after an empty report getNetflowType falls
            // back to the last stored value.
            if (isNotEmpty(AdsUtils.netflowType)) {
                LocalPrefs.getInstance().putString("netflowType", AdsUtils.netflowType);
            }
        }
        if (map.containsKey("useHttps")) {
            // Non-integer values read as 0.
            AdsUtils.useHttps = objectToInt(map.get("useHttps"), 0);
        }
        if (map.containsKey("")) {
            AdsUtils.partnerFieldW = objectToString(map.get(""), "");
        }
        if (map.containsKey("oaid")) {
            AdsUtils.oaid = objectToString(map.get("oaid"), "");
        }
        if (map.containsKey("")) {
            AdsUtils.versionFlag = objectToString(map.get(""), "1");
        }
        if (map.containsKey("personalized_ad_switch_close")) {
            AdsUtils.personalizedAdSwitch = objectToString(map.get("personalized_ad_switch_close"), "0");
        }
        if (map.containsKey("")) {
            AdsUtils.partnerFieldA = objectToString(map.get(""), "");
        }
        if (map.containsKey("phone_manufacturer")) {
            AdsUtils.phoneManufacturer = objectToString(map.get("phone_manufacturer"), "");
        }
        if (map.containsKey("gray_app_version")) {
            AdsUtils.grayAppVersion = objectToString(map.get("gray_app_version"), "");
        }
        if (map.containsKey("privacy")) {
            String privacyFlag;
            // Any value other than 1, including unparsable ones, is stored as no consent.
            if (objectToInt(map.get("privacy"), 0) == 1) {
                privacyFlag = "1";
            }
            else {
                privacyFlag = "0";
            }
            AdsUtils.privacyFlag = privacyFlag;
            LocalPrefs.getInstance().putString("privacy", AdsUtils.privacyFlag);
            if ("1".equals(AdsUtils.privacyFlag)) {
                // Granting consent starts MMA, AdsInitHelper, the direct-mail fetch and the
                // scanner on a new thread, so the caller is not blocked; withdrawing consent only
                // stores the flag.
                new Thread(() -> {
                    AdsClient.initMMASdk();
                    AdsInitHelper.initialize();
                    fetchMiAppStoreMailProvider(AdsClient._context);
                    ScanManager.getInstance().start();
                }).start();
            }
        }
        if (map.containsKey("appMode")) {
            AdsUtils.appMode = objectToString(map.get("appMode"), "0");
            // Any mode report also runs MMA setup again and starts the scanner; mode "1" makes
            // isPrivacyAllowed false.
            AdsClient.initMMASdk();
            ScanManager.getInstance().start();
        }
        if (map.containsKey("appVersion")) {
            // The first reported app version stays, and later reports are ignored.
            if (AdsUtils.appVersion.equals("")) {
                AdsUtils.appVersion = objectToString(map.get("appVersion"), "");
            }
        }
        if (map.containsKey("cupid_init_sub_type")) {
            // A present key always leaves the field non-null, which turns on the cold-boot checks
            // in isDeeplinkBootAllowed.
            AdsUtils.cupidInitSubType = objectToString(map.get("cupid_init_sub_type"), "");
            parseCupidSubType();
        }
        if (map.containsKey("")) {
            AdsUtils.deviceLabel = objectToString(map.get(""), "");
        }
        if (map.containsKey("wxVersion")) {
            AdsUtils.wxVersion = objectToString(map.get("wxVersion"), "");
            n = 1;
        }
        if (map.containsKey("wxOpenVersion")) {
            AdsUtils.wxOpenVersion = objectToString(map.get("wxOpenVersion"), "");
            n = 1;
        }
        // One refresh covers every identity key changed in this call.
        if (n != 0) {
            refreshCupidUserInfo();
        }
    }

    /**
     * Reverses deflateCompress: it Base64-decodes, inflates in bufferSize chunks and reads the
     * bytes in the platform charset. Truncated input, where the inflater needs more data but
     * produced none, and corrupt input both give empty text. Invalid Base64 throws
     * IllegalArgumentException to the caller.
     */
    public static String inflateDecompress(final String s) {
        CupidLog.debug("unCompressStr(): begin");
        final byte[] decode = Base64.decode(s, 1);
        final Inflater inflater = new Inflater();
        inflater.setInput(decode);
        final byte[] array = new byte[bufferSize];
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
        try {
            while (!inflater.finished()) {
                final int n = inflater.inflate(array);
                if (n == 0 && inflater.needsInput()) {
                    return "";
                }
                byteArrayOutputStream.write(array, 0, n);
            }
        }
        catch (DataFormatException ex) {
            ex.printStackTrace();
            return "";
        }
        finally {
            inflater.end();
        }
        CupidLog.debug("unCompressStr(): end");
        return byteArrayOutputStream.toString();
    }

    /**
     * Mode "1" means no consent. Otherwise an in-memory "1" is used as is, and anything else is
     * reloaded from LocalPrefs on each call, so consent stored by an earlier process is picked up.
     */
    public static boolean isPrivacyAllowed() {
        if ("1".equals(getAppMode())) {
            return false;
        }
        if (!"1".equals(AdsUtils.privacyFlag)) {
            AdsUtils.privacyFlag = LocalPrefs.getInstance().getString("privacy");
        }
        return "1".equals(AdsUtils.privacyFlag);
    }

    /**
     * Decodes Base64 without line wraps into platform-default text. Empty input gives empty text,
     * and invalid Base64 returns the input unchanged.
     */
    public static String base64Decode(final String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            return new String(Base64.decode(s.getBytes(), 2));
        }
        catch (Exception ex) {
            return s;
        }
    }

    /**
     * UTF-8 form encoding that never throws: spaces become '+', and empty, null or failing input
     * gives empty text.
     */
    public static String urlEncodeSafe(final String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Sets the session id only while none is stored; later ids are ignored.
     */
    public static void setDeviceIdIfEmpty(final String cupidSessionId) {
        if (TextUtils.isEmpty(AdsUtils.cupidSessionId)) {
            AdsUtils.cupidSessionId = cupidSessionId;
        }
    }

    /**
     * Lowercase hex of the digest of the UTF-8 bytes, two characters per byte, high nibble first:
     * byte 0x3f gives "3f". If the digest cannot be made, the digest stays empty, so the result is
     * empty text; the error is logged.
     */
    public static String md5Hex(final String s) {
        byte[] digest = new byte[0];
        try {
            digest = MessageDigest.getInstance("").digest(s.getBytes("UTF-8"));
        }
        catch (Exception ex) {
            CupidLog.errorWithException("md5(): NoSuchAlgorithmException: ", ex);
        }
        final char[] array2 = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        final int length = digest.length;
        final char[] value = new char[length << 1];
        int n = 0;
        for (int i = 0; i < length; ++i) {
            final int n2 = n + 1;
            value[n] = array2[(digest[i] & 0xF0) >>> 4];
            n = n2 + 1;
            value[n2] = array2[digest[i] & 0xF];
        }
        return new String(value);
    }

    public static String getPlayerId() {
        return playerId;
    }

    public static String getAppVersion() {
        return AdsUtils.appVersion;
    }
    /** A position list with its separators taken out, so two lists compare by their points. */
    public static String normalizePosition(final String positions, final String separator) {
        if (positions == null) {
            return "";
        }
        return isNotEmpty(separator) ? positions.replace(separator, "").trim() : positions.trim();
    }

    public static String getIstValue() {
        return objectToString(extraParams.get("ist"), "");
    }

    /** The global MMA switch of the status extras; on unless it is 0. */
    public static boolean isMmaEnabled() {
        return objectToInt(extraParams.get("mmaSwitch"), 1) != 0;
    }

    /** The settlement price as it goes into a url; no price key is known here, so it is Base64. */
    public static String encryptValue(final String value) {
        return base64Encode(value);
    }

    /**
     * Thin wrappers for the package manager and the Cupid status call used above.
     */
    public static class PackageHelper {

        /**
         * Logs each lookup with its flags and the current process name, then delegates. An unknown
         * package throws NameNotFoundException, which the callers in this class catch.
         */
        public static PackageInfo getPackageInfo(final PackageManager packageManager, final String s, final int i) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + s + "  flags = " + i + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return packageManager.getPackageInfo(s, i);
        }

        /**
         * Passes a status JSON text to Cupid. With child mode on, an exact "new_user_type":"0"
         * pair is rewritten to "6" first; a pair written with spaces or with another value passes
         * unchanged.
         */
        public static void setCupidSdkStatus(String s) {
            if (s.contains("new_user_type") && ChildModeController.isChildModeEnabled()) {
                s = s.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"");
            }
            Cupid.setSdkStatus(s);
        }
    }
}
