/*
 * Mutable state of one login session: identity strings, device and app details, a ticket, display
 * texts and a validity window. The window is built from a remaining count, a lifetime in days and
 * the last check time, and isValid combines all three. Callers set the window with setRemaining,
 * setExpireDays and setLastCheckTime, and use it up through decrementRemaining.
 */
package app.passport.model;

public class LoginSession {

    public void setTitle(String str) {
        this.title = str;
    }

    public void setPrompt(String str) {
        this.prompt = str;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String mobile) {
        this.phone = mobile;
    }

    public void setLoginName(String str) {
        this.loginName = str;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    /**
     * There is no lower bound, so repeated calls go below zero. Any count at or below zero makes
     * isValid return false.
     */
    public void decrementRemaining() {
        this.remaining--;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getPin() {
        return this.pin;
    }

    public String getTicket() {
        return this.ticket;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public int getRemaining() {
        return this.remaining;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * The session is valid only while remaining and expireDays are both positive and the last
     * check lies less than expireDays whole days away. With expireDays 3 the limit is 259,200,000
     * ms. Math.abs makes a lastCheckTime in the future count by its distance as well.
     */
    public boolean isValid() {
        boolean isValid = this.remaining > 0 && this.expireDays > 0;
        // The long cast keeps the product from overflowing int: 25 days is 2,160,000,000 ms, which
        // is above the int maximum of 2,147,483,647.
        if (!isValid || Math.abs(System.currentTimeMillis() - this.lastCheckTime) >= ((long) this.expireDays) * 86400000) {
            return false;
        }
        return true;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public void setExpireDays(int i) {
        this.expireDays = i;
    }

    public void setRemaining(int i) {
        this.remaining = i;
    }

    public void setAvatarUrl(String str) {
        this.avatarUrl = str;
    }

    public void setNickName(String str) {
        this.nickName = str;
    }

    public void setSessionId(String str) {
        this.sessionId = str;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setAppVersion(String str) {
        this.appVersion = str;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public void setPin(String str) {
        this.pin = str;
    }

    public void setTicket(String str) {
        this.ticket = str;
    }

    public void setLastCheckTime(long j) {
        this.lastCheckTime = j;
    }

    private String loginName;
    private String phone;
    private String email;
    private String sessionId;
    private String deviceId;
    private String appVersion;
    private String channel;
    private String pin;
    private String ticket;
    private String nickName;
    private String avatarUrl;
    private String prompt = "";
    private String title = "";
    private int status = 0;
    private int remaining = 0;
    private int expireDays = 0;
    private int maxCount = 0;
    /**
     * This starts at zero, as do expireDays and remaining, so a fresh session is invalid until all
     * three are set.
     */
    private long lastCheckTime = 0;
}
