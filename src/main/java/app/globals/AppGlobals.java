/*
 * Holds process-wide static state: the context stored by init, two debug-flag sources that both
 * report false, a log filter and a volatile style-reuse switch. init must run before getAppContext
 * returns anything but null, and it also starts ScreenCompat when it is handed an Application.
 * isDebugEnabled needs both flag sources to be true, so with the defaults shown it always returns
 * false.
 */
package app.globals;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import appconfig.DebugFlagProvider;
import appconfig.DebugFlagSource;
import appconfig.LogFilter;
import appconfig.LogSink;

import screen.ScreenCompat;

/**
 * 全局配置类，提供应用上下文、调试开关和日志过滤器。
 */
public class AppGlobals {

    /**
     * 全局应用上下文。
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * 调试模式开关，默认关闭。
     */
    private static DebugFlagSource debugFlag = new DebugFlagSource() {
        @Override
        public boolean isDebug() {
            return false;
        }
    };

    /**
     * 严格调试模式开关，默认关闭。
     */
    private static DebugFlagProvider debugFlagStrict = new DebugFlagProvider() {
        @Override
        public boolean isDebug() {
            return false;
        }
    };

    /**
     * 日志过滤器，直接沿用传入的调试标记。
     */
    private static LogFilter logFilter = new LogFilter() {
        @Override
        public boolean shouldLog(String protocolName, String sampledEventType, boolean debug) {
            // Ignores the protocol and event names, so the answer follows the caller's flag alone;
            // for example, shouldLog("x", "y", false) returns false.
            return debug;
        }
    };

    /**
     * 空实现的日志输出。
     */
    private static LogSink noopConfig = new LogSink() {
    };

    /**
     * 获取应用全局上下文。
     *
     * @return 全局应用上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取日志过滤器。
     *
     * @return 当前生效的日志过滤器
     */
    public static LogFilter getLogFilter() {
        return logFilter;
    }

    /**
     * 获取时间基准。
     *
     * @return 时间戳
     */
    public static long getServerTime() {
        // Delegates to ScreenCompat instead of reading a clock of its own.
        return ScreenCompat.getConfigChangeTime();
    }

    /**
     * 初始化全局配置。
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        appContext = context;
        // Any Context is stored, but ScreenCompat is set up only for an Application, so an
        // Activity context skips that step.
        if (context instanceof Application) {
            ScreenCompat.init((Application) context.getApplicationContext());
        }
    }

    /**
     * 检查严格调试模式是否启用。
     *
     * @return true 表示严格调试模式已启用，false 表示已禁用
     */
    public static boolean isDebugEnabled() {
        // The strict flag is checked first, and the build flag is read only when the strict flag
        // is true.
        return debugFlagStrict.isDebug() && isDebugBuild();
    }

    /**
     * 检查调试模式是否启用。
     *
     * @return true 表示调试模式已启用，false 表示已禁用
     */
    public static boolean isDebugBuild() {
        return debugFlag.isDebug();
    }

    /**
     * 样式复用开关，默认允许复用。
     */
    private static volatile boolean styleReuseDisabled = false;

    /**
     * Turns style reuse off (true) or back on for the renderers' style records.
     */
    public static void setStyleReuseDisabled(boolean disabled) {
        // The field is volatile, so a change made on one thread is visible to readers on other
        // threads.
        styleReuseDisabled = disabled;
    }

    /**
     * 是否关闭样式复用。
     *
     * @return true 表示每次都重新应用样式
     */
    public static boolean isStyleReuseDisabled() {
        return styleReuseDisabled;
    }

    /**
     * 是否为轻量模式。
     *
     * @return 始终为 false
     */
    public static boolean isLiteMode() {
        return false;
    }

}
