package org.velreren.basecore.widget.bottomtips;

/**
 * The login tips offered to a user who is not logged in: the login action (and the one for other
 * ways), the name shown with it and the protocol text.
 */
public class LoginBean {
    private int loginAction;
    private int otherLoginAction;
    private String userName;
    private String protocol;

    public int getLoginAction() {
        return loginAction;
    }

    public void setLoginAction(int loginAction) {
        this.loginAction = loginAction;
    }

    public int getOtherLoginAction() {
        return otherLoginAction;
    }

    public void setOtherLoginAction(int otherLoginAction) {
        this.otherLoginAction = otherLoginAction;
    }

    public String getUserName() {
        return userName;
    }

    public String getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return "LoginBean{loginAction=" + loginAction + ", otherLoginAction=" + otherLoginAction
                + ", userName=" + userName + ", protocol=" + protocol + "}";
    }
}
