package com.iqiyi.passportsdk.login;

/**
 * A LoginCallback of a login that goes on after the account page (a login still pending).
 */
public abstract class PendingLoginCallback implements LoginCallback {
}
