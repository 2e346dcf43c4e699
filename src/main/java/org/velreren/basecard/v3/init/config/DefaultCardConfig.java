package org.velreren.basecard.v3.init.config;

/**
 * A card config with nothing of its own: empty builder, service and listener sets. Card contexts
 * made without a config use it, so that lookups fall through to the modules and the application.
 */
public class DefaultCardConfig extends CardConfig<DefaultCardConfig.Builder> {

    private DefaultCardConfig(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends CardConfig.Builder<Builder, DefaultCardConfig> {

        @Override
        public DefaultCardConfig build() {
            return new DefaultCardConfig(this);
        }
    }
}
