package com.iqiyi.passportsdk.thirdparty;

/**
 * The LoginCallback of a third-party login page.
 */
public interface ThirdPartyCallback extends LoginCallback {
}
