/*
 * Caches the signed-in user's icon, id and VIP types, read from the passport modules, so readers
 * get plain strings without querying the modules each time. refresh fills all three fields, and it
 * is called after a successful login.
 */
package jalronia.helper

import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.passportsdk.model.UserInfo
import org.velreren.video.module.api.passport.IPassportApiV2
import org.velreren.video.module.icommunication.ModuleManager

object UserPassportCache {

    /**
     * Starts empty, and any value the modules do not supply is stored as an empty string.
     */
    var userIcon: String = ""
        private set
    var userId: String = ""
        private set
    private var allVipTypes: String = ""

    private fun fetchAllVipTypes(): String {
        val iPassportApiV2 = org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2::class.java)
        val vipTypes = iPassportApiV2.allVipTypes
        if (vipTypes != null) {
            return vipTypes
        }
        return ""
    }

    fun getAllVipTypes2(): String {
        return allVipTypes
    }

    private fun fetchUserIcon(): String {
        val passportModule = ModuleManager.getInstance().passportModule
        val userInfo = passportModule.getDataFromModule(PassportExBean.obtain(101)) as UserInfo?
        val loginResponse = userInfo?.loginResponse
        if (loginResponse != null) {
            return loginResponse.icon
        }
        return ""
    }

    private fun fetchUserId(): String {
        val passportModule = ModuleManager.getInstance().passportModule;
        val uid = passportModule.getDataFromModule(PassportExBean.obtain(103)) as String?
        if (uid != null) {
            return uid
        }
        return ""
    }

    fun refresh() {
        // When the user is not logged in, the fields keep whatever values they last held; nothing
        // is cleared.
        if (!PassportLoginHelper.isLoggedIn()) {
            return
        }
        userIcon = fetchUserIcon()
        userId = fetchUserId()
        allVipTypes = fetchAllVipTypes()
    }
}
