/*
 * Works out how many days of VIP membership the current user has left from the login response.
 * vipDays gates on login and VIP state, then uses vipRemainingDays, which scans the membership
 * entries that match the user's VIP type.
 */
package org.velreren.speaker.util

import account.UserManager
import com.iqiyi.passportsdk.model.UserInfo
import java.util.concurrent.TimeUnit
import org.velreren.android.corejar.debug.DebugLog

object VipUtil {
    private val vipNameMap = "{\"1\":\"黄金VIP会员\",\"3\":\"白银VIP会员\",\"4\":\"星钻VIP会员\",\"5\":\"奇异果VIP会员\",\"10\":\"奇巴布儿童会员\",\"16\":\"学生VIP会员\",\"54\":\"奇异果钻石会员\",\"58\":\"白金VIP会员\"}"
    
    val vipDays: Int
        get() = if (UserManager.isLogin() && UserManager.isVip()) {
            vipRemainingDays
        } else 0

    val vipRemainingDays: Int
        get() {
            val userInfo: UserInfo = UserManager.getUserInfo()
            // Missing login data, VIP info or membership list gives 0 days.
            if (userInfo.loginResponse == null || userInfo.loginResponse.vip == null || userInfo.loginResponse.mVipList == null) {
                return 0
            }
            var vipRemainingDays = 0
            val vipType = userInfo.loginResponse.vip.vipType
            if (vipType != null) {
                // the last matching entry in the list wins
                for (vipBean in userInfo.loginResponse.mVipList) {
                    if (vipType == vipBean.vipType) {
                        val endTime = vipBean.deadline
                        if (endTime != null) {
                            try {
                                // The deadline is read as epoch milliseconds; toDays truncates, so
                                // 36 hours left gives 1 day and a past deadline gives a negative
                                // count.
                                vipRemainingDays =
                                    TimeUnit.MILLISECONDS.toDays(endTime.toLong() - System.currentTimeMillis()).toInt()
                            } catch (e: NumberFormatException) {
                                // A malformed deadline leaves the count unchanged in release
                                // builds and is rethrown in debug builds.
                                e.printStackTrace()
                                if (DebugLog.isDebug()) {
                                    throw e
                                }
                            }
                        }
                    }
                }
            }
            return vipRemainingDays
        }
}
