package passport.api;

import app.theme.SdkConfig;

/**
 * Holds the SDK config the host gave at init (a default one when it gave none).
 */
public class CastController {
    private static final CastController INSTANCE = new CastController();

    private volatile SdkConfig config = new SdkConfig();

    private CastController() {
    }

    public static CastController getInstance() {
        return INSTANCE;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
