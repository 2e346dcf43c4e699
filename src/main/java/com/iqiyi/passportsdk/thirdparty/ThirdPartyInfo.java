package com.iqiyi.passportsdk.thirdparty;

/**
 * The page of the lite login that a third-party login reports to.
 */
public interface ThirdPartyInfo extends ThirdLoginView {
}
