/*
 * Read-only source of the client's device, app, session and language values, plus a map of
 * headers.
 */
package app.passport;

import java.util.Map;

/**
 * 客户端信息
 */
public interface ClientInfo {
    String getDeviceId();

    String getOsVersion();

    String getAgentType();

    String getAppVersion();

    String getDfp();

    String getAppId();

    String getPtid();

    String getSessionId();

    String getLang();

    String getUnionApp();

    Map<String, String> getHeaders();
}
