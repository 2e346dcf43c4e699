package com.iqiyi.passportsdk.thirdparty;

/**
 * The LoginCallback of a third-party login by a code or token.
 */
public interface ThirdPartyLoginCallback extends LoginCallback {
}
