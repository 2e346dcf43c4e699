package com.iqiyi.passportsdk.thirdparty;

/**
 * What a page offers the host's third-party sign-in services to log in with.
 */
public interface ThirdPartyLoginInfo {
}
