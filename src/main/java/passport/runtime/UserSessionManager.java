package passport.runtime;

import app.passport.UserInfoProvider;

import com.iqiyi.passportsdk.PsdkUserTracker;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;

import login.LogoutCallback;

/**
 * Holds the current user of this process. It is read from the host's store on first use and
 * written back on each change; the user trackers hear of each change.
 */
public class UserSessionManager {
    /** Where the id of the user who logged out last is kept. */
    public static final String LAST_USER_ID = "PSDK_LAST_USER_ID";
    private static final UserSessionManager INSTANCE = new UserSessionManager();

    private UserInfoProvider userInfoProvider;
    private UserInfo userInfo;

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
        // a store set later may hold the user of the last run
        if (userInfo != null && userInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
            userInfo = null;
        }
    }

    /**
     * The current user, never null: a logged-out user when nobody is signed in.
     */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            UserInfo stored = null;
            if (userInfoProvider != null) {
                try {
                    stored = userInfoProvider.getUserInfo();
                } catch (RuntimeException e) {
                    // an unreadable store counts as no stored user
                }
            }
            userInfo = stored != null ? stored : new UserInfo();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo newUser) {
        setUserInfo(newUser, true);
    }

    /**
     * Puts newUser in place; save writes it to the host's store too.
     */
    public void setUserInfo(UserInfo newUser, boolean save) {
        if (newUser == null) {
            newUser = new UserInfo();
        }
        UserInfo oldUser;
        UserInfoProvider provider;
        // readers of several fields of the user take the read lock (PBUtil)
        UserManager.getInstance().writeLock().lock();
        try {
            synchronized (this) {
                oldUser = getUserInfo();
                userInfo = newUser;
                provider = userInfoProvider;
            }
        } finally {
            UserManager.getInstance().writeLock().unlock();
        }
        if (save && provider != null) {
            provider.setUserInfo(newUser);
        }
        if (oldUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN && newUser.getUserStatus() != UserInfo.USER_STATUS.LOGIN
                && oldUser.getLoginResponse() != null && oldUser.getLoginResponse().getUserId() != null) {
            // kept for the next login on this device
            PB.basecore().saveKeyValue(LAST_USER_ID, oldUser.getLoginResponse().getUserId(), "com.iqiyi.passportsdk.SharedPreferences");
        }
        PsdkUserTracker.dispatchUserChanged(oldUser, newUser);
    }

    /**
     * Logs the user out locally. With actOfUseInfo the given user is the logged-out user;
     * otherwise the account, phone, e-mail and icon of the current user are kept for the next
     * login.
     */
    public void logoutUser(UserInfo logoutInfo, boolean actOfUseInfo, LogoutCallback callback) {
        UserInfo current = getUserInfo();
        UserInfo loggedOut;
        if (actOfUseInfo && logoutInfo != null) {
            loggedOut = new UserInfo(logoutInfo);
        } else {
            loggedOut = new UserInfo();
            loggedOut.setUserAccount(current.getUserAccount());
            loggedOut.setAreaCode(current.getAreaCode());
            loggedOut.setUserPhoneNum(current.getUserPhoneNum());
            loggedOut.setUserEmail(current.getUserEmail());
            loggedOut.setLastIcon(current.getLastIcon());
            loggedOut.setLoginResponse(new UserInfo.LoginResponse());
        }
        loggedOut.setUserStatus(UserInfo.USER_STATUS.LOGOUT);
        setUserInfo(loggedOut);
        if (callback != null) {
            callback.onLogout();
        }
    }
}
