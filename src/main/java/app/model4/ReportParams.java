/*
 * A plain holder for a report's fields: user identity (nickname, user id, email, token, avatar
 * URL), a title and an ordered map of extras. Getters and setters only read and write fields, so
 * unset values come back null and the extras map is stored by reference, not copied.
 */
package app.model4;

import java.util.LinkedHashMap;

public class ReportParams {
    private String nickname;
    private String userId;
    private String email;
    private String token;
    private String avatarUrl;
    /**
     * LinkedHashMap keeps extras in insertion order.
     */
    private LinkedHashMap<String, String> extras;
    private String title;

    public String getTitle() {
        return title;
    }

    public LinkedHashMap<String, String> getExtras() {
        return extras;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(LinkedHashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
