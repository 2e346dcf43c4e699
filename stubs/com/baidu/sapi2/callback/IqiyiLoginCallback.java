// Stand-in for the third-party sign-in SDK's single-sign-on callback.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.IqiyiLoginResult;

public interface IqiyiLoginCallback extends SapiCallback<IqiyiLoginResult> {
    void onBindWebview(IqiyiLoginResult result);

    void onLogin(IqiyiLoginResult result);
}
