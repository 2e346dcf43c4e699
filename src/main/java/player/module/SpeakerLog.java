/*
 * Routes module-tagged log messages to the console, to LogRecorder and to the in-memory memoryLog
 * buffer. debug and error always pass the message to LogRecorder and memoryLog, and print it only
 * while enabled. info and verbose only print. errorArgs and infoArgs join their varargs first.
 * Console output goes through print, which prefixes the module with app_speaker_ and picks the
 * ConsoleLog method from the Android log level.
 */
package player.module;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import com.velreren.baselib.utils.StringBuilderPool;
import com.velreren.baselib.utils.StringUtils2;

import org.velreren.android.corejar.debug.ConsoleLog;
import org.velreren.android.corejar.debug.LogBuffer;
import org.velreren.android.corejar.debug.LogRecorder;
import org.velreren.basecore.utils.ExceptionUtils;

public class SpeakerLog {
    /**
     * Defaults to true. print checks it again, so console output stops as soon as it becomes
     * false.
     */
    private static boolean enabled = true;
    /**
     * Created with a size of 1500. setMemoryLogEnabled switches its enabled field.
     */
    public static final LogBuffer memoryLog = new LogBuffer(1500);
    /**
     * Each thread gets its own StringBuilderPool, built with 128 and "concateString", so
     * concatArgs takes builders without sharing a pool between threads.
     */
    private static final ThreadLocal<StringBuilderPool> builderCache = new ThreadLocal<StringBuilderPool>(){
        @Override
        protected StringBuilderPool initialValue() {
            return new StringBuilderPool(128, "concateString");
        }
    };

    public static final Map<String, Long> lastLogTimes = new LinkedHashMap<>();

    public static boolean isEnabled(){
        return enabled;
    }

    /**
     * Zero args give an empty string. One arg goes through String.valueOf, so a single null
     * becomes "null". With two or more args, nulls are skipped and the rest are appended in order;
     * for example, ("a", null, 3) gives "a3".
     */
    private static String concatArgs(Object... args){
        if (args.length == 0){
            return "";
        }else if(args.length == 1) {
            return String.valueOf(args[0]);
        }
        StringBuilder value = builderCache.get().obtain();
        for (Object arg : args) {
            if (arg != null) {
                try {
                    value.append(String.valueOf(arg));
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return value.toString();
    }

    public static void debug(String module, String arg){
        if (isEnabled()) {
            print(Log.DEBUG, module, arg, null, 0);
        }
        // Recording here does not check enabled. setEnabled switches LogRecorder and memoryLog
        // together with the console flag.
        LogRecorder.getInstance().record(module, "D", arg);
        memoryLog.log(module, "D", arg);
    }

    public static void error(String module, String arg){
        if (isEnabled()) {
            print(Log.ERROR, module, arg, null, 0);
        }
        LogRecorder.getInstance().record(module, "E", arg);
        memoryLog.log(module, "E", arg);
    }

    public static void errorArgs(String module, Object... args){
        // An empty module or null args drops the message entirely, before anything is recorded.
        if(StringUtils2.isEmpty(module) || args == null) {
            return;
        } else {
            String msg = concatArgs(args);
            LogRecorder.getInstance().record(module, "E", msg);
            memoryLog.log(module, "E", msg);
            if(isEnabled()) {
                print(Log.ERROR, module, msg, null, 0);
            }
        }
    }

    public static void setMemoryLogEnabled(boolean val) {
        memoryLog.enabled = val;
    }

    /**
     * Returns the full printed stack trace, or an empty string for null. The writer is closed in
     * finally even if printing throws.
     */
    private static String stackTraceToString(Throwable throwable) {
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            try {
                throwable.printStackTrace(pw);
                pw.flush();
                return sw.toString();
            } finally {
                pw.close();
            }
        }
        return "";
    }

    /**
     * Only prints. Nothing is recorded in LogRecorder or memoryLog.
     */
    public static void info(String module, String arg){
        if (isEnabled()) {
            print(Log.INFO, module, arg, null, 0);
        }
    }

    public static void infoArgs(String module, Object... args){
        if(StringUtils2.isEmpty(module) || args == null) {
            return;
        } else {
            // Unlike errorArgs, the raw args go to LogRecorder.recordArgs, and memoryLog is not
            // written.
            LogRecorder.getInstance().recordArgs(module, "i", args);
            if(isEnabled()) {
                print(Log.INFO, module, concatArgs(args), null, 0);
            }
        }
    }

    /**
     * Keeps console output, memoryLog and LogRecorder switched on or off together.
     */
    public static void setEnabled(boolean val){
        enabled = val;
        setMemoryLogEnabled(val);
        LogRecorder.getInstance().setEnabled(val);
    }

    private static void print(int level, String module, String arg, Throwable throwable, int requiredDepth) {
        // Returns without output for an empty module or a null message, even while enabled.
        if (!isEnabled() || TextUtils.isEmpty(module) || arg == null) {
            return;
        }

        String newModule = "app_speaker_" + module;

        // Any positive requiredDepth prints a stack of depth 5, whatever its value.
        if (requiredDepth > 0) {
            ConsoleLog.printStack(5);
        }

        // A throwable's stack trace is appended on a new line after the message.
        if (throwable != null) {
            arg = new StringBuilder(arg).append('\n').append(stackTraceToString(throwable)).toString();
        }
        // Level values that match no case take the default label, which shares the DEBUG branch.
        switch (level) {
            default:
            case Log.DEBUG:
                ConsoleLog.debug(newModule, arg);
                break;
            case Log.VERBOSE:
                ConsoleLog.verbose(newModule, arg);
                break;
            case Log.INFO:
                ConsoleLog.info(newModule, arg);
                break;
            case Log.WARN:
                ConsoleLog.warn(newModule, arg);
                break;
            case Log.ERROR:
                ConsoleLog.error(newModule, arg);
                break;
        }
    }

    public static void verbose(String module, String arg){
        if (isEnabled()) {
            print(Log.VERBOSE, module, arg, null, 0);
        }
    }
}
