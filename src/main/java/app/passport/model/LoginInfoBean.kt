/*
 * Holds one account's login record: profile strings, a token, the add and expire times as Longs,
 * and two flags. The fields are public @JvmField vars that start empty, zero or false, so the
 * no-arg constructor gives a blank record and the secondary constructor fills every field.
 * Equality compares all ten fields, while hashing uses userId alone.
 */
package app.passport.model

/**
 * 登录态数据类
 *
 * @property userIconUrl 用户图标地址
 * @property userNickname 用户昵称
 * @property userPhoneNum 用户手机号
 * @property userVipLevel 用户VIP等级
 * @property userId 用户id
 * @property userToken 用户Token
 * @property addTime 记录添加的时间
 * @property expireTime 过期时间
 * @property isUnderDelete 账号是否注销中
 * @property isChecked 账号是否被勾选
 */
class LoginInfoBean() {
    /**
     * 用户图标地址
     */
    @JvmField var userIconUrl: String = ""

    /**
     * 用户昵称
     */
    @JvmField var userNickname: String = ""

    /**
     * 用户手机号
     */
    @JvmField var userPhoneNum: String = ""

    /**
     * 用户VIP等级
     */
    @JvmField var userVipLevel: String = ""

    /**
     * 用户id
     */
    @JvmField var userId: String = ""

    /**
     * 用户Token
     */
    @JvmField var userToken: String = ""

    /**
     * 记录添加的时间
     */
    @JvmField var addTime: Long = 0

    /**
     * 过期时间
     */
    @JvmField var expireTime: Long = 0

    /**
     * 账号是否注销中
     */
    @JvmField var isUnderDelete: Boolean = false

    /**
     * 账号是否被勾选
     */
    @JvmField var isChecked: Boolean = false

    fun getAddTime(): Long {
        return addTime
    }

    fun getExpireTime(): Long {
        return expireTime
    }

    fun getUserIconUrl(): String {
        return userIconUrl
    }

    fun getUserId(): String {
        return userId
    }

    fun getUserNickname(): String {
        return userNickname
    }

    fun getUserPhoneNum(): String {
        return userPhoneNum
    }

    fun getUserToken(): String {
        return userToken
    }

    fun getUserVipLevel(): String {
        return userVipLevel
    }

    /**
     * Delegates to the primary constructor, so the blank defaults are set first and then each of
     * the ten fields is overwritten; callers may omit the last two flags, which then stay false.
     */
    constructor(
        userIconUrl: String,
        userNickname: String,
        userPhoneNum: String,
        userVipLevel: String,
        userId: String,
        userToken: String,
        addTime: Long,
        expireTime: Long,
        isUnderDelete: Boolean = false,
        isChecked: Boolean = false
    ) : this() {
        this.userIconUrl = userIconUrl
        this.userNickname = userNickname
        this.userPhoneNum = userPhoneNum
        this.userVipLevel = userVipLevel
        this.userId = userId
        this.userToken = userToken
        this.addTime = addTime
        this.expireTime = expireTime
        this.isUnderDelete = isUnderDelete
        this.isChecked = isChecked
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using an is check means an instance of a subclass
        // never equals a plain LoginInfoBean.
        if (javaClass != other?.javaClass) return false

        other as LoginInfoBean

        if (userIconUrl != other.userIconUrl) return false
        if (userNickname != other.userNickname) return false
        if (userPhoneNum != other.userPhoneNum) return false
        if (userVipLevel != other.userVipLevel) return false
        if (userId != other.userId) return false
        if (userToken != other.userToken) return false
        if (addTime != other.addTime) return false
        if (expireTime != other.expireTime) return false
        if (isUnderDelete != other.isUnderDelete) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing userId alone keeps the equals contract, since equal beans share userId; two
        // records for one user that differ only in token share a hash but compare unequal.
        return userId.hashCode()
    }

    override fun toString(): String {
        return "PsdkLoginInfoBean(userIconUrl=$userIconUrl, userNickname=$userNickname, userPhoneNum=$userPhoneNum, userVipLevel=$userVipLevel, userId=$userId, userToken=$userToken, addTime=$addTime, expireTime=$expireTime, isUnderDelete=$isUnderDelete, isChecked=$isChecked)"
    }
}
