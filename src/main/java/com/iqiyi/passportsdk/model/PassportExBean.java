package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;

import app.passport.LoginListener;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the passport module. The action is one of the module's action codes; the fields
 * carry its arguments.
 */
public class PassportExBean extends ModuleBean {
    /** The passport module id, above the lower 22 action bits. */
    public static final int MODULE_PASSPORT = 12582912;

    public Context context;
    public Bundle bundle;
    /** The process name of the initialising process; null for the main process. */
    public String plug;
    /**
     * The configuration of the init action (313): an external.PassportConfig or an
     * app.passport.PassportConfig, whichever initializer sends it.
     */
    public Object passportConfig;
    public LoginListener passportCallback;
    public UserInfo userInfo;
    public UserInfo.LoginResponse errResponse;
    public String authcookie;
    public String bduid;
    public String bduss;
    public net.rentarex.HttpRequest httpRequest;
    /** Cleared by a caller that asks the module not to block on the answer. */
    public boolean isStatic = true;
    public Object obj;

    public PassportExBean() {
        mAction = MODULE_PASSPORT;
    }

    public PassportExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : action | MODULE_PASSPORT;
    }

    public static PassportExBean obtain() {
        return new PassportExBean();
    }

    public static PassportExBean obtain(int action) {
        return new PassportExBean(action);
    }
}
