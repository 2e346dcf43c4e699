// Stand-in for the third-party sign-in SDK's account service: every sign-in request fails.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.IqiyiLoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.IqiyiLoginDTO;
import com.baidu.sapi2.result.IqiyiLoginResult;
import com.baidu.sapi2.result.OAuthResult;

public class SapiAccountService {
    private String accessToken;

    public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
        callback.onStart();
        callback.onFailure(new OAuthResult());
        callback.onFinish();
    }

    public void iqiyiSSOLogin(IqiyiLoginCallback callback, IqiyiLoginDTO dto) {
        callback.onStart();
        callback.onFailure(new IqiyiLoginResult());
        callback.onFinish();
    }

    public void setIqiyiAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
