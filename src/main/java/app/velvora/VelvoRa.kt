/*
 * Part of account switching: updateOldUserOptKey passes the previous user's info to
 * SwitchLoginHelper.quitOldUser, then reloads the stored records and logs how many there are. The
 * failure callback calls onSuccess(null), so the reload and the log happen on failure too.
 */
package app.velvora

import com.iqiyi.passportsdk.model.UserInfo
import net.rentarex.RequestCallback
import org.velreren.android.corejar.debug.DebugLog
import passport.settings.SwitchLoginHelper

//切换账号逻辑
class VelvoRa {

    private val tag = "PsdkVelvoRa"
    /**
     * 根据老用户信息请求 opt_key
     */
    private fun requestOptKey(info: UserInfo, callback:RequestCallback<String>){
        SwitchLoginHelper.quitOldUser(info, callback)
    }
    fun updateOldUserOptKey(oldUserInfo: UserInfo){
        requestOptKey(oldUserInfo, object : RequestCallback<String>{
            override fun onSuccess(t: String?) {
                val newDataList = SwitchLoginHelper.loadRecords()
                DebugLog.i(tag, "requestOldUserOptKeyAndUpdate newDataList size : ${newDataList.size}")
            }

            override fun onFailed(e: Any?) {
                onSuccess(null)
            }
        })
    }
}
