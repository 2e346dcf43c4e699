// Stand-in for the third-party sign-in SDK's single-sign-on result.
package com.baidu.sapi2.result;

public class IqiyiLoginResult {
    public String nextUrl;
}
