/*
 * Makes the request for a code-based login: it builds the form fields with type "29", the code,
 * the device environment info and the union app value, then signs them. After the base class
 * parses the response, the "data" object is passed to VerifyDataHolder together with the response
 * code.
 */
package app.login

import app.verify.data.VerifyDataHolder
import com.iqiyi.passportsdk.model.UserInfo
import com.velreren.security.fingerprint.FingerPrintV2
import org.json.JSONObject
import passport.api.PassportSdk
import request.BaseLoginRequest
import sign.SignUtils

class CodeLoginTask : BaseLoginRequest() {
    override fun buildParams(code: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["type"] = "29"
        params["isapp"] = "1"
        params["code"] = code
        params["envinfo"] = FingerPrintV2().cachedEnvInfo
        params["union_app"] = PassportSdk.getAuthApi().getUnionApp()
        // Signing runs after every other entry is in the map, so all of them are present when
        // addSign receives it.
        SignUtils.addSign(params, getSignKey())
        return params
    }

    override fun parseResponse(json: JSONObject?): UserInfo.LoginResponse {
        val loginResponse = super.parseResponse(json)
        // A null response skips the verify parsing, but the base result is still returned.
        if (json != null) {
            val jsonData = getJsonObject(json, "data")
            VerifyDataHolder.parseVerifyResponse(loginResponse.code, jsonData)
        }
        return loginResponse
    }
}
