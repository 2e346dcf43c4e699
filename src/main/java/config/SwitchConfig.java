package config;

import app.params.ParameterProvider;

/**
 * The parameter filter of a pingback instance: it works from the instance's parameter provider.
 */
public class SwitchConfig {
    private final ParameterProvider parameterProvider;

    public SwitchConfig(ParameterProvider parameterProvider) {
        this.parameterProvider = parameterProvider;
    }
}
