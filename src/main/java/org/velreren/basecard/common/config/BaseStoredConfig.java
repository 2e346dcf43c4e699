/*
 * Keeps one config named "CardStoredConfig" in CardContext: obtainInstance looks that name up and,
 * if absent, creates one and stores it with putConfig before casting the result.
 */
package org.velreren.basecard.common.config;

import org.velreren.basecard.common.statics.CardContext;

public class BaseStoredConfig implements CardConfig2 {
    @Override
    public String name() {
        return "CardStoredConfig";
    }

    public static BaseStoredConfig obtainInstance() {
        CardConfig2 config = CardContext.obtainConfig("CardStoredConfig");
        if (config == null) {
            config = new BaseStoredConfig();
            CardContext.putConfig(config);
        }
        return (BaseStoredConfig) config;
    }
}
