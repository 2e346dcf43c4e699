// Stand-in for the third-party sign-in SDK's token exchange result.
package com.baidu.sapi2.result;

public class OAuthResult {
    public String accessToken;
    public int expiresIn;
}
