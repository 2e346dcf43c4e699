/*
 * Routes player log calls to Logger2, to Android logcat and to two in-memory LogBuffers, choosing
 * by level and category prefix. For debug, warn and error, a category starting with PLAY_SDK or
 * PLY_BIZ goes to Logger2.logSdk or logSdkArgs, and any other category goes to Logger2's method
 * for that level. PLAY_SDK_AD messages are never buffered. Other SDK messages are buffered only
 * while isFileLoggingActive holds, and logcat output needs loggingEnabled set and
 * DebugLog.isDebug() false. The short and alias methods all lead into the *Impl and *Args methods,
 * and the debug paths pass through LoggerBridge, which catches exceptions.
 */
package app.playerlog;

import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.utils.StringUtils2;

import app.player.bridge.PlayerPolicyBridge;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.debug.LogBuffer;

import logging.Logger2;

public class PlayerLogger {

    /**
     * Set once when the class is initialised; isFileLoggingActive measures its time window from
     * this moment.
     */
    private static long startTimeMillis = System.currentTimeMillis();
    /**
     * Logcat output in every path needs this to be true and DebugLog.isDebug() to be false.
     */
    private static boolean loggingEnabled = false;
    /**
     * Every buffered SDK or business message lands here. Only PLAY_SDK_LOADLIB messages are also
     * copied to liteLogBuffer. Both are read back as text through getMainLog and getLiteLog.
     */
    private static final LogBuffer mainLogBuffer = new LogBuffer(900);
    private static final LogBuffer liteLogBuffer = new LogBuffer(150);

    /**
     * Caps each argument at 200 characters. A single argument is returned directly, with null
     * giving "". With several arguments, nulls are skipped and the rest are joined with no
     * separator. For example, ("id=", null, 42) gives "id=42".
     */
    private static String formatArgs(Object...arguments) {
        if (arguments == null || arguments.length == 0) {
            return "";
        }
        if (arguments.length == 1) {
            String item = toSafeString(arguments[0]);
            return item.length() > 200 ? item.substring(0, 200) : item;
        }
        StringBuilder builder = new StringBuilder();
        for (Object arg : arguments) {
            if (arg != null) {
                String argText = toSafeString(arg);
                if (argText.length() > 200) {
                    argText = argText.substring(0, 200);
                }
                builder.append(argText);
            }
        }
        return builder.toString();
    }

    /**
     * Goes through LoggerBridge, so an exception thrown while logging is printed rather than
     * passed back to the caller.
     */
    public static void debug(String category, String message) {
        LoggerBridge.forwardDebug(category, message);
    }

    public static void debugArgs(String category, Object... args) {
        LoggerBridge.forwardDebugArgs(category, args);
    }

    private static void debugSafe(String category, String message) {
        debugImpl(category, message);
    }

	/**
	 * PLAY_SDK_AD must be tested before PLAY_SDK because it also matches that prefix. AD messages
	 * are only formatted and sent to logSdk, with no buffering and no logcat. Null or empty args
	 * are dropped before any routing.
	 */
	private static void debugArgsImpl(String category, Object ... args) {
        if (StringUtils2.isEmpty(category) || args == null || args.length == 0) {
            return;
        }
        if (category.startsWith("PLAY_SDK_AD")) {
            Logger2.logSdk("PLAYER", category, formatArgs(args));
        } else if (category.startsWith("PLAY_SDK") || category.startsWith("PLY_BIZ")) {
            Logger2.logSdkArgs("PLAYER", category, args);
            // Formatting happens once when buffering is on, and the result is reused for logcat.
            // Otherwise formatArgs runs only when logcat output is actually wanted.
            String formatted = "";
            if (isFileLoggingActive()) {
                formatted = formatArgs(args);
                mainLogBuffer.append(category, "D", formatted);
                if (category.startsWith("PLAY_SDK_LOADLIB")) {
                    liteLogBuffer.append(category, "D", formatted);
                }
            }
            if (isLoggingEnabled() && !DebugLog.isDebug()) {
                Log.d(category, StringUtils2.isEmpty(formatted) ? formatArgs(args) : formatted);
            }
        } else {
            Logger2.debugArgs("PLAYER", category, args);
        }
    }

    public static void error(String category, String message) {
        errorImpl(category, message);
    }

    /**
     * Same routing as debugArgsImpl at level "E", but it is called directly, so exceptions are not
     * caught here.
     */
    public static void errorArgs(String category , Object ... args) {
        if (StringUtils2.isEmpty(category) || args == null || args.length == 0) {
            return;
        }
        if (category.startsWith("PLAY_SDK_AD")) {
            Logger2.logSdk("PLAYER", category, formatArgs(args));
        } else if (category.startsWith("PLAY_SDK") || category.startsWith("PLY_BIZ")) {
            Logger2.logSdkArgs("PLAYER", category, args);
            String formatted = "";
            if (isFileLoggingActive()) {
                formatted = formatArgs(args);
                mainLogBuffer.append(category, "E", formatted);
                if (category.startsWith("PLAY_SDK_LOADLIB")) {
                    liteLogBuffer.append(category, "E", formatted);
                }
            }
            if (isLoggingEnabled() && !DebugLog.isDebug()) {
                Log.e(category, StringUtils2.isEmpty(formatted) ? formatArgs(args) : formatted);
            }
        } else {
            Logger2.errorArgs("PLAYER", category, args);
        }
    }

    public static String emptyTag() {
        return "";
    }

    public static String getLiteLog() {
        return liteLogBuffer.toString();
    }

    public static String getMainLog() {
        return mainLogBuffer.toString();
    }

    public static void info(String category, String message) {
        infoImpl(category, message);
    }

    /**
     * Has no empty-category or empty-args check of its own and passes the raw args to
     * Logger2.errorArgs.
     */
    public static void traceArgs(String category , Object ... args) {
        Logger2.errorArgs("PLAYER", category, args);
    }

    // Short forms that the player's files call.
    public static void d(String category, String message) {
        debug(category, message);
    }

    public static void dArgs(String category, Object... args) {
        debugArgs(category, args);
    }

    public static void e(String category, Object... args) {
        errorArgs(category, args);
    }

    /**
     * Each argument is capped at 200 characters before the text reaches infoImpl. If every
     * argument is null, the text is "" and infoImpl drops it.
     */
    public static void i(String category, Object... args) {
        info(category, formatArgs(args));
    }

    public static void w(String category, Object... args) {
        warnArgs(category, args);
    }

    public static boolean isDebugBuild() {
        return DebugLog.isDebug();
    }

    // The forms other player files call: the same as isDebugBuild, debugArgs and i.
    public static boolean isDebug() {
        return isDebugBuild();
    }

    public static void log(String category, Object... args) {
        debugArgs(category, args);
    }

    public static void logArgs(String category, Object... args) {
        debugArgs(category, args);
    }

    public static void debug(String category, Object... args) {
        debugArgs(category, args);
    }

    public static void info(String category, Object... args) {
        i(category, args);
    }

    public static void warn(String category, Object... args) {
        warnArgs(category, args);
    }

    /**
     * A call such as d(tag, "text") binds to d(String, String) because that overload is more
     * specific. This one receives only calls whose extra arguments are not a single String, and
     * those take the varargs path.
     */
    public static void d(String category, Object... args) {
        dArgs(category, args);
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Buffering is on whenever the policy says so. Otherwise it is on only inside a window that
     * starts at class initialisation and lasts the policy's number of minutes.
     */
    private static boolean isFileLoggingActive() {
        if (PlayerPolicyBridge.shouldAddPlayerLogToBuffer()) {
            return true;
        }
        long now = System.currentTimeMillis();
        // Example: with 5 minutes the limit is 300000 ms, so a call 299999 ms after start buffers
        // and one at 300000 ms does not. A zero-minute window never buffers, and the strict >
        // means a call in the very same millisecond, or after the clock moves back, does not
        // buffer.
        return now > startTimeMillis &&
                (now - startTimeMillis) < ((long)PlayerPolicyBridge.addLogToBufferMinutesAfterBoot() * 60000L);
    }

    /**
     * Logcat output here depends only on the two flags, not on the category. PLAY_SDK_AD messages
     * are cut to 250 characters and are never buffered.
     */
    private static void debugImpl(String category, String message) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(message)) {
            return;
        }
        if (isLoggingEnabled() && !DebugLog.isDebug()) {
            Log.d(category, message);
        }
        if (category.startsWith("PLAY_SDK") || category.startsWith("PLY_BIZ")) {
            if (category.startsWith("PLAY_SDK_AD")) {
                Logger2.logSdk("PLAYER", category, message.length() > 250 ? message.substring(0, 250) : message);
            } else {
                Logger2.logSdk("PLAYER", category, message);
                if (isFileLoggingActive()) {
                    mainLogBuffer.append(category, "D", message);
                    if (category.startsWith("PLAY_SDK_LOADLIB")) {
                        liteLogBuffer.append(category, "D", message);
                    }
                }
            }
        } else {
            Logger2.debug("PLAYER", category, message);
        }
    }

    /**
     * Mirrors debugImpl at level "E": the same prefix routing, the same 250-character cut for
     * PLAY_SDK_AD and the same buffering rules.
     */
    private static void errorImpl(String category, String message) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(message)) {
            return;
        }
        if (isLoggingEnabled() && !DebugLog.isDebug()) {
            Log.e(category, message);
        }
        if (category.startsWith("PLAY_SDK") || category.startsWith("PLY_BIZ")) {
            if (category.startsWith("PLAY_SDK_AD")) {
                Logger2.logSdk("PLAYER", category, message.length() > 250 ? message.substring(0, 250) : message);
            } else {
                Logger2.logSdk("PLAYER", category, message);
                if (isFileLoggingActive()) {
                    mainLogBuffer.append(category, "E", message);
                    if (category.startsWith("PLAY_SDK_LOADLIB")) {
                        liteLogBuffer.append(category, "E", message);
                    }
                }
            }
        } else {
            Logger2.error("PLAYER", category, message);
        }
    }

    /**
     * Has no category split and no buffering. After the optional logcat line, every non-empty
     * message goes to Logger2.error under "PLAYER".
     */
    private static void infoImpl(String category, String message) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(message)) {
            return;
        }
        if (isLoggingEnabled() && !DebugLog.isDebug()) {
            Log.i(category, message);
        }
        Logger2.error("PLAYER", category, message);
    }

    /**
     * Mirrors debugImpl at level "W", writing "W" entries into the buffers.
     */
    private static void warnImpl(String category, String message) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(message)) {
            return;
        }
        if (isLoggingEnabled() && !DebugLog.isDebug()) {
            Log.w(category, message);
        }
        if (category.startsWith("PLAY_SDK") || category.startsWith("PLY_BIZ")) {
            if (category.startsWith("PLAY_SDK_AD")) {
                Logger2.logSdk("PLAYER", category, message.length() > 250 ? message.substring(0, 250) : message);
            } else {
                Logger2.logSdk("PLAYER", category, message);
                if (isFileLoggingActive()) {
                    mainLogBuffer.append(category, "W", message);
                    if (category.startsWith("PLAY_SDK_LOADLIB")) {
                        liteLogBuffer.append(category, "W", message);
                    }
                }
            }
        } else {
            Logger2.warn("PLAYER", category, message);
        }
    }

    @Deprecated
    public static void infoLegacy(String category, String message) {
        infoImpl(category, message);
    }

    @Deprecated
    public static void infoArgsLegacy(String category, Object... args) {
        Logger2.errorArgs("PLAYER", category, args);
    }

    /**
     * Keeps formatArgs from hitting a NullPointerException on null elements.
     */
    private static String toSafeString(Object arg) {
        if (arg == null) {
            return "";
        }
        return arg.toString();
    }

    public static void warn(String category, String message) {
        warnImpl(category, message);
    }

    /**
     * Same routing as errorArgs at level "W". PLAY_SDK_AD is checked first, and formatted text is
     * reused for logcat when buffering produced it.
     */
    public static void warnArgs(String category, Object ... args) {
        if (StringUtils2.isEmpty(category) || args == null || args.length == 0) {
            return;
        }
        if (category.startsWith("PLAY_SDK_AD")) {
            Logger2.logSdk("PLAYER", category, formatArgs(args));
        } else if (category.startsWith("PLAY_SDK") || category.startsWith("PLY_BIZ")) {
            Logger2.logSdkArgs("PLAYER", category, args);
            String formatted = "";
            if (isFileLoggingActive()) {
                formatted = formatArgs(args);
                mainLogBuffer.append(category, "W", formatted);
                if (category.startsWith("PLAY_SDK_LOADLIB")) {
                    liteLogBuffer.append(category, "W", formatted);
                }
            }
            if (isLoggingEnabled() && !DebugLog.isDebug()) {
                Log.w(category, StringUtils2.isEmpty(formatted) ? formatArgs(args) : formatted);
            }
        } else {
            Logger2.warnArgs("PLAYER", category, args);
        }
    }


    /**
     * Catches Exception, so a failure inside logging does not escape into the caller. Errors that
     * are not Exceptions still propagate. Only the debug paths reach the logger through this
     * class.
     */
    public static class LoggerBridge {

        static void forwardDebug(String category, String msg) {
            try {
                PlayerLogger.debugSafe(category, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void forwardDebugArgs(String category, Object[] args) {
            try {
                PlayerLogger.debugArgsImpl(category, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
