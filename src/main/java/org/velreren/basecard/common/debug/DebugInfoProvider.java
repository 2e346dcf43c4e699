package org.velreren.basecard.common.debug;

/**
 * A part of the card framework that describes itself for debugging.
 */
public interface DebugInfoProvider {

    CharSequence collectDebugInfo(DebugInfo detailInfo, int debugLevel);
}
