package org.velreren.basecore.widget.bottomtips;

/**
 * The way the login tips offer to log in.
 */
public enum LoginType {
    NORMAL,
    OTHER,
    PHONE,
    FINGERPRINT,
    WEIXIN,
    QQ
}
