/*
 * Holds one account's identity and contact fields along with the state of a verification step: a
 * token, an SMS code, a retry count and a jump target. The identity fields are set only through
 * the constructor. The token, code and retry count are set through setters after construction. The
 * jump fields have no setter in this class and can only be read.
 */
package app.passport.model;

public class AccountProfile {
    private String countryCode;
    private String uid;
    private String email;
    private String mobile;
    private String nickname;
    private String gender;
    private String region;
    private int loginType;
    private String avatarUrl;
    public AccountProfile() {
        this.loginType = 0;
    }

    /**
     * The argument order differs from the field order: region comes before nickname and gender,
     * and loginType comes last, so positional callers must follow this signature.
     */
    public AccountProfile(String countryCode, String uid, String email, String mobile, String region, String nickname, String gender, String avatarUrl, int loginType) {
        this.countryCode = countryCode;
        this.uid = uid;
        this.email = email;
        this.mobile = mobile;
        this.region = region;
        this.nickname = nickname;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.loginType = loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The agent jump of the logout dialog: type "3" with a url opens the agent page. The logout
     * reason strategy sets neither, so a profile parsed from it never jumps.
     */
    public String getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    private String jumpType;
    private String jumpUrl;

    public void setVerifyToken(String token) {
        this.verifyToken = token;
    }

    public void setSmsCode(String code) {
        this.smsCode = code;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    private String verifyToken;
    private String smsCode;
    /**
     * The value -1 marks a count that was never set through setRetryCount; any value set later
     * replaces it.
     */
    private int retryCount = -1;
}
