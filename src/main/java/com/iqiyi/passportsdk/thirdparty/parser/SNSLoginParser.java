/*
 * Parses a third-party login response into two results. The code and msg go into the returned
 * LoginResponse. The code-specific fields under "data" are handed to the LoginFlow singleton
 * instead. Verification codes store tokens (plus phone, area code or email) for the follow-up
 * step. The success code builds a separate LoginResponse with the user details and stores it
 * through setThirdLoginResponse, so callers must read the user details from LoginFlow, not from
 * the return value.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.utils.PassportLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录 解析器
 *
 */
public class SNSLoginParser  extends AbsParser<LoginResponse> {
	private static final String TAG = "SNSLoginParser---->";
	@Override
	public LoginResponse parse(JSONObject jsonObj) {
		return null;
	}

	public LoginResponse parse(String jsonString) {
		// This object is the return value. The separate resposne built below only carries user
		// details into LoginFlow.
		LoginResponse loginResponse = new LoginResponse();
		// A null input yields an empty response whose code and msg are never set.
		if(jsonString == null) {
			return loginResponse;
		}
		try {
			LoginResponse resposne = new LoginResponse();
			JSONObject object = new JSONObject(jsonString);
			
			String code = readString(object, "code");
			String msg = readString(object, "msg");
			
			loginResponse.code = code;
			loginResponse.msg = msg;
			
			JSONObject data = readObj(object, "data");
			// P00801 and P00803 both store the token with the true flag. The first also stores
			// phone and area code; the second stores an email. A missing field is stored as "".
			if("P00801".equals(code)){
				if(data != null) {
					LoginFlow.get().setNewdevice_token(readString(data, "token", ""),true);
					LoginFlow.get().setNewdevice_phone(readString(data, "phone", ""));
					LoginFlow.get().setNewdevice_areaCode(readString(data,"area_code",""));
				}
			}else if("P00803".equals(code)){
				if(data != null) {
					LoginFlow.get().setNewdevice_token(readString(data, "token", ""),true);
					LoginFlow.get().setNewdevice_email(readString(data,"email",""));
				}
			}else if("P01118".equals(code)){
				if(data != null) {
					LoginFlow.get().setRegisterConfirmToken(readString(data, "token", ""));

				}
			}else if("P00807".equals(code)){
				if(data != null) {
					LoginFlow.get().setMustverify_token(readString(data,"token",""));
				}
			}else if("A00000".equals(code)){
				// On success, userinfo supplies uid, nickname and phoneno, and cookie_qencry
				// supplies its "value". The guidResult fields are copied only when that object is
				// present.
				JSONObject v = readObj(data, "cookie_qencry");
				JSONObject userInfo = readObj(data, "userinfo");
			    JSONObject guidResult = readObj(data,"guidResult");
				resposne.setUserId(readString(userInfo, "uid"));
				resposne.cookie_qencry = readString(v,"value");
				resposne.uname = readString(userInfo,"nickname");
				resposne.phone = readString(userInfo,"phoneno");
				if(guidResult!=null){
					resposne.privilege_content = readString(guidResult,"privilege_content");
					resposne.choose_content = readString(guidResult,"choose_content");
					resposne.accept_notice = readString(guidResult,"accept_notice");
					resposne.bind_type = readString(guidResult,"bind_type");
				}
				LoginFlow.get().setThirdLoginResponse(resposne);
			}

		} catch (JSONException e) {
			// A parse error is only logged. The returned response keeps whatever code and msg were
			// set before the failure.
			PassportLog.d(TAG, e.getMessage());
		}
		return loginResponse;
	}
}
