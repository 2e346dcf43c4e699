/*
 * Carries the result of an environment check: a code, a message, a level, a secure-page flag, an
 * auth type and a token, all filled through setters. secure_page has a setter but no getter, so
 * outside code sees it only through toString.
 */
package app.passport.model;

public class CheckEnvResult {

    private String code;
    private String msg;
    private int level;
    private int secure_page;
    private int auth_type;
    public String token;

    public int getAuthType() {
        return this.auth_type;
    }

    public String getCode() {
        return this.code;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getToken() {
        return this.token;
    }

    public void setAuthType(int newAuthType) {
        this.auth_type = newAuthType;
    }

    public void setCode(String newCode) {
        this.code = newCode;
    }

    public void setLevel(int newLevel) {
        this.level = newLevel;
    }

    public void setMsg(String newMsg) {
        this.msg = newMsg;
    }

    public void setSecurePage(int newSecurePage) {
        this.secure_page = newSecurePage;
    }

    public void setToken(String newToken) {
        this.token = newToken;
    }

    @Override
    public String toString() {
        return "CheckEnvResult{code='" + this.code + '\'' + ", msg='" + this.msg + '\'' + ", level=" + this.level + ", secure_page=" + this.secure_page + ", auth_type=" + this.auth_type + ", token='" + this.token + '\'' + '}';
    }
}
