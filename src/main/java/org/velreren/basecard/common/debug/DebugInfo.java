package org.velreren.basecard.common.debug;

/**
 * Source of debug text for a named part, at a debug level (higher levels tell more).
 */
public interface DebugInfo {

    /** Short debug text of the part called tag. */
    CharSequence getDebugInfo(String tag, int debugLevel);

    /** Detailed debug text of the part called tag. */
    CharSequence getDebugDetail(String tag, int debugLevel);
}
