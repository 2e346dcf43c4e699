/*
 * A process-wide singleton keeps the state left by a failed request that needs extra verification.
 * parseVerifyResponse branches on the fail code. The two verification codes build a VerifyData
 * into verifyData. Any other code clears verifyData, and the special code also stores a
 * TaskRequest in verifyType. shouldShowAuthToken later reads verifyType.
 */
package app.verify.data

import com.iqiyi.passportsdk.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import passport.settings.Logger2
import passport.settings.PassportUtils

/**
 * 记录由于安全问题出现二次认证的数据
 */
object VerifyDataHolder {

    /**
     *  特殊错误码返回的认证信息
     */
    var verifyType: TaskRequest? = null

    /**
     * 出现安全问题的数据
     */
    var verifyData: VerifyData? = null
        set(value) {
            Logger2.log("PsdkLoginSecondVerifyBean", "setVerifyData bean is " + value)
            field = value
            if (value != null) {
                lastVerifyData = value
            }
        }

    /**
     * Only the verifyData setter writes this. For example, set A and then null: verifyData becomes
     * null while this still holds A.
     */
    var lastVerifyData: VerifyData? = null
        private set

    /**
     * Holds the last non-null tips from a special-code response, and no other branch resets it.
     */
    private var tips = ""

    /**
     * 是二次验证的判断
     */
    fun isVerifyCode(failCode: String?): Boolean {
        return "P00950" == failCode || "P00951" == failCode
    }
    /**
     * 是二次验证的判断
     */
    private fun isSpecialCode(failCode: String?): Boolean {
        return "P00960" == failCode
    }

    /**
     * 是否需要展示认证方式处理
     */
    fun shouldShowAuthToken(failCode: String?):Boolean {
        // verifyType is never cleared by other codes, so the url checked here comes from the most
        // recent special-code response.
        if(isSpecialCode(failCode)){
            return !PassportUtils.isEmpty(verifyType?.url)
        }
        return false
    }

    /**
     * Always returns a list, which is empty for a null or empty array. Entries that JsonUtils
     * cannot read as objects are skipped.
     */
    private fun parseAuthList(jsonArray: JSONArray?): ArrayList<VerifyType> {
        val list = ArrayList<VerifyType>()
        if (jsonArray != null && jsonArray.length() > 0) {
            val size = jsonArray.length()
            for (i in 0 until size) {
                val jsonObj = JsonUtils.getJsonObject(jsonArray, i)
                if (jsonObj != null) {
                    val type = JsonUtils.getInt(jsonObj, "type")
                    val label = JsonUtils.getString(jsonObj, "label")
                    list.add(VerifyType(type, label))
                }
            }
        }
        return list
    }

    /**
     * 解析二次验证
     */
    fun parseVerifyResponse(failCode: String?, jsonObject: JSONObject?) {
        // Both branches leave verifyType untouched unless the code is the special one.
        if (!isVerifyCode(failCode)) {
            verifyData = null
            if(isSpecialCode(failCode)){
                val authType = JsonUtils.getInt(jsonObject, "authType")
                val authToken = JsonUtils.getString(jsonObject, "auth_token")
                val requestType = JsonUtils.getInt(jsonObject, "requestType")
                val tips = JsonUtils.getString(jsonObject, "tips")
                if(tips != null){
                    this.tips = tips
                }
                verifyType = TaskRequest(authType, authToken, requestType, tips)
            }
            return
        }
        val uid = JsonUtils.getString(jsonObject, "uid")
        val uid_enc = JsonUtils.getString(jsonObject, "uid_enc")
        val phone = JsonUtils.getString(jsonObject, "phone")
        val bean = VerifyData(uid, uid_enc, phone)
        bean.title = JsonUtils.getString(jsonObject, "title")
        bean.tip = JsonUtils.getString(jsonObject, "tip")
        bean.thirdLoginTip = JsonUtils.getString(jsonObject, "third_login_tip")
        bean.authList =
            parseAuthList(JsonUtils.getJsonArray(jsonObject, "auth_list"))
        bean.reason = JsonUtils.getInt(jsonObject, "reason")

        // Assigning through the setter also updates lastVerifyData.
        verifyData = bean
    }
}
