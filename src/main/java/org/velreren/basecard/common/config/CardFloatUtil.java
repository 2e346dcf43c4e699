package org.velreren.basecard.common.config;

import java.util.Collections;
import java.util.List;

/**
 * Feature switches of the card library. The server-driven ones are read from CardSwitch; the
 * statistics, trace, ad filter and pre-render switches have no server value here and stay at
 * their defaults (off).
 */
public final class CardFloatUtil {

    /** Share of page parses whose timing is reported when tracing is on. */
    private static final float PARSE_TRACE_SAMPLE_RATE = 0.01f;

    private CardFloatUtil() {
    }

    public static boolean isFocusableEnabled() {
        return CardSwitch.isRowHasFocusable();
    }

    public static boolean isFloatBack() {
        return CardSwitch.isCardShortVideoFloatBack();
    }

    public static boolean isViewCacheEnabled() {
        return CardSwitch.isViewCacheEnable();
    }

    public static boolean loadCssByPage() {
        return CardSwitch.loadCssByPage();
    }

    /** Simple class names of the pages whose views are not cached. */
    public static List<String> getViewCacheBlackList() {
        return Collections.emptyList();
    }

    public static boolean isParseTraceEnabled() {
        return false;
    }

    public static boolean isParseTraceDisabled() {
        return !isParseTraceEnabled();
    }

    public static float getParseTraceSampleRate() {
        return PARSE_TRACE_SAMPLE_RATE;
    }

    public static boolean isExStatsEnabled() {
        return false;
    }

    public static boolean isCssMissingStatsEnabled() {
        return false;
    }

    public static boolean isAdFilterEnabled() {
        return false;
    }

    public static boolean isPreRenderEnabled() {
        return false;
    }
}
