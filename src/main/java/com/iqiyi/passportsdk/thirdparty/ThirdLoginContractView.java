package com.iqiyi.passportsdk.thirdparty;

/**
 * The third-party login page of the lite login.
 */
public interface ThirdLoginContractView extends ThirdLoginContract.View, ThirdPartyInfo {
}
