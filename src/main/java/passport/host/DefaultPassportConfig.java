/*
 * Gives fixed FeatureFlags answers: debug and oversea are always true, test is always false, and
 * every user, account or device getter returns null, so callers must treat each of those values as
 * absent. Nothing is read from storage or the context, so the answers never change at run time.
 */
package passport.host;

import app.passport.FeatureFlags;

public class DefaultPassportConfig implements FeatureFlags {

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public boolean isTest() {
        return false;
    }

    @Override
    public boolean isOversea() {
        return true;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getAuthCookie() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getPhone() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public String getRegion() {
        return null;
    }

    @Override
    public String getDeviceType() {
        return null;
    }

    @Override
    public String getClientVersion() {
        return null;
    }
}
