package appconfig;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's app-level settings: which client it runs in, the client id and type that override
 * the defaults, the start-up and library options, and the request source. Options no caller sets
 * keep their defaults.
 */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    /** The package of the app that hosts the player. */
    public static String hostPackageName = "";

    /** Native libraries fetched from outside, by name to url. */
    public final Map<String, String> outerSoMap = new HashMap<>();

    private ClientInfo clientInfo = ClientInfo.BASELINE;
    private int clientIdOverride;
    private int clientTypeOverride;
    private boolean loadLibTraceEnabled;
    private boolean simplifiedPridaViaEnabled;
    private boolean simplifiedStartup;
    private boolean skipSoPathCheck;
    private boolean coldStartMode;
    private boolean coldStartPlay;
    private boolean sdkPlayer;
    private boolean abiFilterOneEnabled;
    private boolean abiFilterTwoEnabled;
    /** The ad SDK (cupid) runs with the player unless turned off. */
    private boolean cupidEnabled = true;
    private final SourceConfig sourceConfig = new SourceConfig();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /** The player's app configuration, as the core's lib config takes it: this manager. */
    public AppConfigManager getConfig(Context context) {
        return this;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public ClientInfo getClient() {
        return clientInfo;
    }

    /** The client's code, for requests. */
    public int getClientType() {
        return clientTypeOverride > 0 ? clientTypeOverride : clientInfo.getClientType();
    }

    /** A client id that wins over the one worked out from the platform; 0 for none. */
    public void setClientId(int clientId) {
        this.clientIdOverride = clientId;
    }

    public int getClientIdOverride() {
        return clientIdOverride;
    }

    public int getClientTypeOverride() {
        return clientTypeOverride;
    }

    public boolean isLoadLibTraceEnabled() {
        return loadLibTraceEnabled;
    }

    public boolean isSimplifiedPridaViaEnabled() {
        return simplifiedPridaViaEnabled;
    }

    public boolean isSimplifiedStartup() {
        return simplifiedStartup;
    }

    public boolean isSimpleStartup() {
        return simplifiedStartup;
    }

    public boolean isSkipSoPathCheck() {
        return skipSoPathCheck;
    }

    public boolean isColdStartMode() {
        return coldStartMode;
    }

    public boolean isColdStartPlay() {
        return coldStartPlay;
    }

    public boolean isSdkPlayer() {
        return sdkPlayer;
    }

    public boolean isAbiFilterOneEnabled() {
        return abiFilterOneEnabled;
    }

    public boolean isAbiFilterTwoEnabled() {
        return abiFilterTwoEnabled;
    }

    public boolean isCupidEnabled() {
        return cupidEnabled;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    /** The core params of play requests: which player core is loaded ("" for none). */
    public String getCoreParams(Context context) {
        return new CommonParamGenerator(null).getCoreParams();
    }

    /** Where play requests come from: the app's platform code. */
    public static class SourceConfig {
        public String getSrc() {
            return QyContext.getAppContext() != null ? QyContextUtils.getPlatformCode(QyContext.getAppContext()) : "";
        }
    }
}
