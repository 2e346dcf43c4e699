/*
 * Keeps a list of accounts the user can switch between, stored as one JSON array string under a
 * single key of the PsdkSpHelper store. Changes load the whole list, edit it in memory and write
 * the whole array back through saveRecords, so nothing is cached between calls. rememberRecord and
 * saveRecord drop any record with the same user id, drop the oldest when three or more remain,
 * then insert at the front or the end. quitOldUser fetches an opt key for the outgoing account and
 * stores it as that account's token through saveRecord. Two flags stay in memory only.
 */
package passport.settings

import app.passport.model.LoginInfoBean
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtils
import com.iqiyi.psdk.base.db.PsdkSpHelper
import login.ApiClient
import net.rentarex.RequestCallback
import org.json.JSONArray
import org.json.JSONObject
import passport.api.UserInfoUtils
import passport4.NetworkCallback

class SwitchLoginHelper {

    /**
     * 换号仓库：负责换号登录相关的数据存取与接口请求（网络）。
     */
    companion object SwitchRecordStore {

        /**
         * Held in memory only and starts false; it is not written to the record store.
         */
        private var enableSwitch: Boolean = false

        private fun loadRecordsJson(): String {
            // The key and store name must match the ones saveRecords writes, or saved records are
            // never read back.
            val dataString = PsdkSpHelper.getString("psdk_switch_key", "", "com.velreren.video.psdk.switch")
            return dataString
        }

        fun loadRecords(): MutableList<LoginInfoBean> {
            val dataString = loadRecordsJson()
            val result: MutableList<LoginInfoBean> = mutableListOf()

            // Nothing is parsed when PassportUtils reports the stored string empty, and an empty
            // list is returned.
            if (!PassportUtils.isEmpty(dataString)) {
                // A parse error ends the loop, but records added before it stay in result, so a
                // partly broken array still yields its leading entries.
                try {
                    val jsonArray = JSONArray(dataString)

                    for (i in 0 until jsonArray.length()) {
                        val jsonObject: JSONObject? = JsonUtils.getJsonObject(jsonArray, i)
                        val iconUrl: String = JsonUtils.getString(jsonObject, "user_icon")
                        val userNickName: String = JsonUtils.getString(jsonObject, "user_name")
                        val userVipLevel: String = JsonUtils.getString(jsonObject, "user_vip_level")
                        val userPhoneNum: String = JsonUtils.getString(jsonObject, "user_phone_num")
                        val userId: String = JsonUtils.getString(jsonObject, "user_id")
                        val userToken: String = JsonUtils.getString(jsonObject, "user_token")
                        val addTime: Long = JsonUtils.getLong(jsonObject, "user_add_time")
                        val expireTime: Long = JsonUtils.getLong(jsonObject, "user_expire_time")

                        // The constructor takes the phone number before the VIP level, the reverse
                        // of the JSON field order; buildRecord uses the same argument order.
                        val loginInfoBean = LoginInfoBean(iconUrl, userNickName, userPhoneNum, userVipLevel, userId, userToken, addTime, expireTime)
                        result.add(loginInfoBean)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }

            return result
        }

        fun getSortedRecords(): MutableList<LoginInfoBean> {
            val dataList = loadRecords()

            // Sorts newest first by reversing compareValues, e.g. add times 100, 300, 200 come out
            // as 300, 200, 100; sortWith is stable, so equal times keep their stored order.
            if (dataList.size > 1) {
                dataList.sortWith(object : Comparator<LoginInfoBean> {
                    override fun compare(first: LoginInfoBean, second: LoginInfoBean): Int {
                        return compareValues(second.addTime, first.addTime)
                    }
                })
            }

            return dataList
        }

        fun removeRecord(uid: String) {
            val dataList = loadRecords()

            // An empty list returns without writing, so storage is left untouched.
            if (dataList.isEmpty()) {
                return
            }

            val iterator = dataList.iterator()
            // Every record with that id is removed, not only the first; when none match, the
            // unchanged list is still written back.
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (bean.userId == uid) {
                    iterator.remove()
                }
            }

            saveRecords(dataList)
        }

        fun saveRecords(dataList: MutableList<LoginInfoBean>) {
            // The whole stored array is replaced, so the list's order here becomes the stored
            // order that loadRecords returns.
            val jsonArray = JSONArray()

            for (loginInfoBean in dataList) {
                val jsonObject = JSONObject()
                JsonUtils.put(jsonObject, "user_icon", loginInfoBean.userIconUrl)
                JsonUtils.put(jsonObject, "user_name", loginInfoBean.userNickname)
                JsonUtils.put(jsonObject, "user_vip_level", loginInfoBean.userVipLevel)
                JsonUtils.put(jsonObject, "user_phone_num", loginInfoBean.userPhoneNum)
                JsonUtils.put(jsonObject, "user_id", loginInfoBean.userId)
                JsonUtils.put(jsonObject, "user_token", loginInfoBean.userToken)
                JsonUtils.put(jsonObject, "user_add_time", loginInfoBean.addTime)
                JsonUtils.put(jsonObject, "user_expire_time", loginInfoBean.expireTime)
                jsonArray.put(jsonObject)
            }

            PsdkSpHelper.putString("psdk_switch_key", jsonArray.toString(), "com.velreren.video.psdk.switch", true)
        }

        private fun buildRecord(userInfo: UserInfo?, token: String, expireTime: Long, addTime: Long): LoginInfoBean? {
            // Returns null when there is no user info or no login response, and callers then save
            // nothing.
            if (userInfo == null) {
                return null
            }

            val loginResponse = userInfo.loginResponse
            if (loginResponse == null) {
                return null
            }

            var level = ""
            val mVipList = loginResponse.mVipList
            if (mVipList != null) {
                // Only entries whose status parses above zero and whose deadline is not expired
                // count; each such entry overwrites level, so the last one wins, an empty level
                // becomes "1", and with none the level stays empty. For example, entries with
                // status "1", level "3", unexpired and status "0" give "3".
                for (mVipInfo in mVipList) {
                    val vipLevelInt = PassportUtils.parseIntSafe(mVipInfo.status)
                    if (vipLevelInt > 0) {
                        if (UserInfoUtils.isNotExpired(mVipInfo.deadline)) {
                            if (PassportUtils.isEmpty(mVipInfo.level)) {
                                level = "1"
                            } else {
                                level = mVipInfo.level
                            }
                        }
                    }
                }
            }

            val userIcon: String = loginResponse.icon
            val userName: String = loginResponse.uname
            val userPhone: String = loginResponse.phone
            val userId: String = loginResponse.userId
            return LoginInfoBean(userIcon, userName, userPhone, level, userId, token, addTime, expireTime)
        }

        private fun addRecord(dataList: MutableList<LoginInfoBean>, loginInfoBean: LoginInfoBean, addToTop: Boolean) {
            if (addToTop) {
                dataList.add(0, loginInfoBean)
            } else {
                dataList.add(loginInfoBean)
            }
            // Persists at once, so addRecord's caller does not save again.
            saveRecords(dataList)
        }

        private fun insertRecord(dataList: MutableList<LoginInfoBean>, userInfo: UserInfo, token: String, expireTime: Long, addToTop: Boolean = false, addTime: Long = System.currentTimeMillis()) {
            // When buildRecord returns null, the list is neither changed nor written.
            val bean = buildRecord(userInfo, token, expireTime, addTime)
            if (bean != null) {
                if (addToTop) {
                    dataList.add(0, bean)
                } else {
                    dataList.add(bean)
                }
                saveRecords(dataList)
            }
        }

        // 存储换号用户信息
        fun rememberRecord(loginInfoBean: LoginInfoBean, addToTop: Boolean) {
            // Flow: load, remove any record with this user id, trim the oldest when three or more
            // remain, then add the given bean with its own addTime and save.
            val dataList = loadRecords()

            // With no stored records there is nothing to dedupe or trim.
            if (dataList.isEmpty()) {
                addRecord(dataList, loginInfoBean, addToTop)
                Logger2.log("PsdkSwitchLoginHelper: ", " dataList is empty , so add current userInfo")
                return
            }

            val userId = loginInfoBean.userId

            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                // 已存在，移除旧的，保证最新的和排序靠前逻辑正确
                if (bean.userId == userId) {
                    iterator.remove()
                }
            }

            // With three left, sorting newest first and dropping the last removes the oldest, e.g.
            // times 100, 300, 200 sort to 300, 200, 100 and 100 is dropped, so adding one more
            // gives three again. The survivors stay in that sorted order when saved.
            if (dataList.size >= 3) {
                if (dataList.size > 1) {
                    dataList.sortWith(object : Comparator<LoginInfoBean> {
                        override fun compare(first: LoginInfoBean, second: LoginInfoBean): Int {
                            return compareValues(second.addTime, first.addTime)
                        }
                    })
                }
                dataList.removeAt(dataList.size - 1)
                Logger2.log("PsdkSwitchLoginHelper: ", " dataList exceed MAX_RECORD_COUNT , so remove last one")
            }

            addRecord(dataList, loginInfoBean, addToTop)
        }

        fun saveRecord(userInfo: UserInfo, token: String, expireTime: Long, addToTop: Boolean = false) {
            val dataList = loadRecords()

            // An empty list goes straight to insertRecord with the current time; a missing login
            // response then makes buildRecord return null and nothing is saved.
            if (dataList.isEmpty()) {
                insertRecord(dataList, userInfo, token, expireTime, addToTop)
                Logger2.log("PsdkSwitchLoginHelper: ", " dataList is empty , so add current userInfo")
                return
            }

            val loginResponse = userInfo.loginResponse
            var userId: String? = null
            if (loginResponse != null) {
                userId = loginResponse.userId
            }
            // Without a user id there is no way to match records, so nothing is saved.
            if (userId == null) {
                return
            }

            // Defaults to now; when addToTop is false and the account already exists, its old
            // addTime is kept so it keeps its place in newest-first order. For example, a record
            // added at 300 and saved again at 900 keeps 300, while addToTop true gives 900 and
            // sorts it first.
            var addTimeFinal = System.currentTimeMillis()

            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                // 已存在，移除旧的，保证最新的和排序靠前逻辑正确
                if (bean.userId == userId) {
                    if (!addToTop) {
                        addTimeFinal = bean.addTime
                    }
                    iterator.remove()
                }
            }

            // Same trim as rememberRecord: the oldest record goes when three or more remain.
            if (dataList.size >= 3) {
                if (dataList.size > 1) {
                    dataList.sortWith(object : Comparator<LoginInfoBean> {
                        override fun compare(first: LoginInfoBean, second: LoginInfoBean): Int {
                            return compareValues(second.addTime, first.addTime)
                        }
                    })
                }
                dataList.removeAt(dataList.size - 1)
                Logger2.log("PsdkSwitchLoginHelper: ", " dataList exceed MAX_RECORD_COUNT , so remove last one")
            }

            // addTimeFinal is passed on, so the new record carries either the kept time or the
            // current time.
            insertRecord(dataList, userInfo, token, expireTime, addToTop, addTimeFinal)
        }

        fun isSwitchEnabled(): Boolean {
            return enableSwitch
        }

        fun setSwitchEnabled(enabled: Boolean) {
            enableSwitch = enabled
        }

        /**
         * Held in memory only and starts false.
         */
        private var disableDialogByInitiative: Boolean = false

        /** Set while a login that the app started itself (not the user) runs, so it shows no dialog of its own. */
        fun setInitiativeDisableDialog(disable: Boolean) {
            disableDialogByInitiative = disable
        }

        fun isInitiativeDisableDialog(): Boolean {
            return disableDialogByInitiative
        }

        fun forgetUser(userInfo: UserInfo) {
            val loginResponse = userInfo.loginResponse
            var userId: String? = null
            if (loginResponse != null) {
                userId = loginResponse.userId
            }
            // An account without a user id leaves the stored list unchanged.
            if (userId == null) {
                return
            }
            removeRecord(userId)
        }

        fun quitOldUser(lastUserInfo: UserInfo, callback: RequestCallback<String>?) {
            // The outgoing account's cookie_qencry is what the opt key request sends.
            val cookieQenc = lastUserInfo.loginResponse.cookie_qencry

            val cb = object : NetworkCallback<JSONObject> {
                override fun onSuccess(result: JSONObject?) {
                    // The response's opt_key becomes the stored token and expire the record's
                    // expire time; saveRecord's default addToTop false keeps an existing record's
                    // add time.
                    val optKey = JsonUtils.getString(result, "opt_key")
                    val expire = JsonUtils.getLong(result, "expire")

                    saveRecord(lastUserInfo, optKey!!, expire)
                    // Success reports an empty string; failure and network error both call
                    // onFailed(null), so the caller cannot tell them apart.
                    if (callback != null) {
                        callback.onSuccess("")
                    }
                }

                override fun onFailed(code: String?, msg: String?) {
                    Logger2.log("PsdkSwitchLoginHelper: ", "quitOldUserAndSaveOptKey failed : $msg")
                    if (callback != null) {
                        callback.onFailed(null)
                    }
                }

                override fun onNetworkError(throwable: Throwable?) {
                    Logger2.log("PsdkSwitchLoginHelper: ", "quitOldUserAndSaveOptKey on net error")
                    if (callback != null) {
                        callback.onFailed(null)
                    }
                }
            }

            // The request goes through ApiClient's shared instance, and its result arrives in cb.
            ApiClient.getInstance().requestOptKey(cookieQenc, cb, 2)
        }
    }
}
