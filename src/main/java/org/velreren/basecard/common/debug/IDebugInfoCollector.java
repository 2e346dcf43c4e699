package org.velreren.basecard.common.debug;

/**
 * Something that reports its debug information through a builder.
 */
public interface IDebugInfoCollector {

    CharSequence collectDebugInfo(IDebugInfoBuilder debugInfoBuilder, int indentation);
}
