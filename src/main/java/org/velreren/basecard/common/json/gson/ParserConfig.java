package org.velreren.basecard.common.json.gson;

import org.velreren.basecard.common.statistics.trace.ParseTimingInfo;

/**
 * Settings of one parse; it also collects the parse timings.
 */
public class ParserConfig extends ParseTimingInfo {

    public ParserConfig() {
    }

    public ParserConfig(String pageId) {
        this.pageId = pageId;
    }
}
