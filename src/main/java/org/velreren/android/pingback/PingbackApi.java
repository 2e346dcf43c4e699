/*
 * Operations of one pingback instance: global parameters, factory registration, sending,
 * interceptors, session id and start. PingbackManager's static calls reach the default instance
 * through this interface.
 */
package org.velreren.android.pingback;

import filter.PingbackFilters.PingbackFilter;
import filter.PingbackListener;
import interceptor.PingbackInterceptor;
import java.util.Map;
import app.params.LegacyParameterSource;
import app.params.ParameterProvider;

public interface PingbackApi {
    void putParam(String key, String value);

    void addParams(Map<String, String> map);

    /**
     * Register pingback factory.
     */
    void registerCallback(PingbackFactory<Pingback> factory);

    @Deprecated
    LegacyParameterSource getLegacyParams();

    void send(Pingback pingback);

    void addListener(PingbackInterceptor l);

    /**
     * PingbackManager.setUserId passes the user id through here.
     */
    void setSessionId(String sessionId);

    void start();

    @Deprecated
    PingbackListener getLegacyConfig();

    @Deprecated
    void setLegacyConfig(PingbackListener config);

    ParameterProvider getParameterDelegate();

    PingbackFilter getBuffer();
}
