/*
 * Holds a user's token and profile fields.
 */
package app.vipinfo

class UserProfile {
    /**
     * Only token, phone and city can be read back. avatarUrl and email can only be set, and
     * userId, nickname, sign and bio have no accessors, so they stay empty.
     */
    private var token: String=""
    private var userId: String = ""
    private var nickname: String = ""
    private var avatarUrl: String = ""
    private var phone: String = ""
    private var email: String=""
    private var city: String=""

    private var sign: String = ""
    private var bio: String = ""

    fun getToken(): String = token

    fun setAvatarUrl(avatarUrl: String) {
        this.avatarUrl = avatarUrl
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun getPhone(): String {
        return phone
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun getCity(): String {
        return city
    }

    fun setCity(city: String) {
        this.city = city
    }
}
