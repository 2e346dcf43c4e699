package com.iqiyi.passportsdk.interflow.core;

/**
 * An app allowed to log in through this app: its package, the key (signature) it is signed
 * with, its name and icon.
 */
public class CallerInfo {
    public String callerPackageName;
    public String key;
    public String appName;
    public String icon;
}
