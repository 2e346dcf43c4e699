/*
 * Callback for login, logout, account switching and changes to the logged-in user's info.
 */
package app.passport;

public interface LoginListener {

    /**
     * 登录
     */
    void onLogin();

    /**
     * 退出
     */
    void onLogout();

    /**
     * 用户切换账号
     */
    void onSwitchAccount();

    /**
     * 登陆用户信息有修改
     */
    void onLoginUserInfoChanged();
}
