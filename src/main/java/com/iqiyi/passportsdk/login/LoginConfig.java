package com.iqiyi.passportsdk.login;

import com.iqiyi.psdk.base.PB;

/**
 * What the login requests tell about this client.
 */
public class LoginConfig {
    private static final LoginConfig INSTANCE = new LoginConfig();

    public static LoginConfig getInstance() {
        return INSTANCE;
    }

    /** The client type of the one-tap login: the agent type of the app. */
    public String getClientType() {
        return PB.getter().getAgentType();
    }
}
