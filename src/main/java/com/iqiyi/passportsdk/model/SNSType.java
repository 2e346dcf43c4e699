package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * A third-party account type of a web login: its name in the login config, its bind type and
 * the login type it counts as.
 */
public class SNSType implements Serializable {

    /** The third-party account kinds that can be bound. */
    public enum SNSBIND_TYPE {
        NONE, SINA, QZONE
    }

    public String config_name;
    public int bind_type;
    public int login_type;
}
