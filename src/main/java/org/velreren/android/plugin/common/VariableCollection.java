package org.velreren.android.plugin.common;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.plugin.ipc.IPCDataCenter;

/**
 * The host data a plugin process reads: the login user and VIP flag of the IPC data center that
 * the process's IPC manager publishes. Before one is published, or while nobody is signed in,
 * the user values are "" and the flags false.
 */
public final class VariableCollection {
    private static volatile IPCDataCenter ipcDataCenter;

    private VariableCollection() {
    }

    public static void setIPCDataCenter(IPCDataCenter dataCenter) {
        ipcDataCenter = dataCenter;
    }

    private static IPCDataCenter.AccountUserInfo accountInfo() {
        IPCDataCenter center = ipcDataCenter;
        return center == null ? null : center.getAccountUserInfo();
    }

    private static UserInfo userInfo() {
        IPCDataCenter.AccountUserInfo info = accountInfo();
        return info == null ? null : info.userInfo;
    }

    private static UserInfo.LoginResponse loginResponse() {
        UserInfo info = userInfo();
        return info == null ? null : info.getLoginResponse();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isLogin() {
        UserInfo info = userInfo();
        return info != null && info.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static boolean isVip() {
        IPCDataCenter.AccountUserInfo info = accountInfo();
        return info != null && info.isVip;
    }

    public static String getUid() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null ? "" : orEmpty(r.getUserId());
    }

    public static String getCookieQencry() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null ? "" : orEmpty(r.cookie_qencry);
    }

    public static String getPhone() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null ? "" : orEmpty(r.phone);
    }

    public static String getUName() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null ? "" : orEmpty(r.uname);
    }

    public static String getUIcon() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null ? "" : orEmpty(r.icon);
    }

    private static IPCDataCenter.IPCData4Appstore appstoreData() {
        IPCDataCenter center = ipcDataCenter;
        return center == null ? null : center.getIPCData4Appstore();
    }

    /** The HCDN client library path the host published; "" before it did. */
    public static String getHCDNlibPath() {
        IPCDataCenter.IPCData4Appstore data = appstoreData();
        return data == null ? "" : orEmpty(data.hcdnLibPath);
    }

    /** The download way the host published (0 CDN, 8 HCDN downloader); 0 before it did. */
    public static int getHCDNDownloadType() {
        IPCDataCenter.IPCData4Appstore data = appstoreData();
        return data == null ? 0 : data.hcdnDownloadType;
    }

    public static String getAccount() {
        UserInfo info = userInfo();
        return info == null ? "" : orEmpty(info.getUserAccount());
    }
}
