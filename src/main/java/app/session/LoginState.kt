/*
 * Holds the login session's flags and values in one process-wide object, mostly read and written
 * through plain setters and getters. Changing the user id notifies every registered listener. Two
 * checks combine state: switching needs the speaker config switch on and switchLocked false, and
 * auto-login needs autoLoginEnabled set and a non-empty logout reason, so both setAutoLoginEnabled
 * and setLogoutReason must be called before isAutoLoginAvailable can return true.
 */
package app.session

import app.vipinfo.UserProfile
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2

object LoginState {
    private var userId: String = ""
    
    private var loggingOut: Boolean = false
    
    private var autoLogin: Boolean = false
    
    private var logoutReason: String = ""
    
    private var lastUserName: String = ""
    
    private var retryCount: Int = 0
    
    private var locked: Boolean = false
    
    private var autoLoginEnabled: Boolean = false
    
    private var account: UserProfile? = null
    private var sessionToken: String = ""
    private var switchLocked: Boolean = false
    /**
     * Starts true and is only read, through isEnabled.
     */
    private var enabled: Boolean = true
    private var loginSuccess: Boolean = false

    /**
     * 更新用户 ID 并通知监听者
     */
    fun updateUserId(userId: String) {
        // The field is stored before notifying, so a listener that calls getUserId from
        // onUserIdChanged already sees the new id.
        this.userId = userId
        // Listeners run in registration order on the caller's thread.
        for (listener in listeners) {
            listener.onUserIdChanged()
        }
    }
    
    /**
     * 判断特定操作是否可用：开关开启且未被锁定
     */
    fun isSwitchAllowed(): Boolean {
        return SpeakerConfigUtils.isSpeakerSwitchOn() && !switchLocked
    }
    
    fun isLoggingOut(): Boolean {
        return loggingOut
    }

    /**
     * 自动登录标记开启且退出原因不为空时可用
     * 
     * @return true 如果允许执行自动换号
     */
    fun isAutoLoginAvailable(): Boolean {
        // The enabled flag is checked first, so the reason is only looked at once auto-login has
        // been turned on.
        if (!autoLoginEnabled) {
            return false
        }
        
        if (StringUtils2.isEmptyString(logoutReason)) {
            return false
        }
        
        return true
    }

    fun setAutoLoginEnabled(enabled: Boolean) {
        this.autoLoginEnabled = enabled
    }

    fun setLoggingOut(loggingOut: Boolean) {
        this.loggingOut = loggingOut
    }
    
    fun setLogoutReason(reason: String) {
        this.logoutReason = reason
    }
    
    fun setRetryCount(count: Int) {
        this.retryCount = count
    }
    
    fun setAutoLogin(autoLogin: Boolean) {
        this.autoLogin = autoLogin
    }
    
    fun setLastUserName(name: String) {
        this.lastUserName = name
    }
    
    fun setLocked(locked: Boolean) {
        this.locked = locked
    }
    
    fun setSwitchLocked(locked: Boolean) {
        this.switchLocked = locked
    }
    
    fun setAccount(account: UserProfile?) {
        this.account = account
    }
    
    fun getAccount(): UserProfile? {
        return account
    }
    
    fun setSessionToken(token: String) {
        this.sessionToken = token
    }
    
    fun getSessionToken(): String {
        return sessionToken
    }
    
    fun getUserId(): String {
        return userId
    }
    
    fun getLogoutReason(): String {
        return logoutReason
    }
    
    /**
     * Filled elsewhere; each entry gets onUserIdChanged from updateUserId and nothing else in this
     * object reads it.
     */
    private val listeners = mutableListOf<LoginStateListener>()

    fun isEnabled(): Boolean = enabled

    /** Whether the pay page was reached right after a successful login. */
    fun isLoginSuccess(): Boolean = loginSuccess

    fun setLoginSuccess(success: Boolean) {
        loginSuccess = success
    }
}
