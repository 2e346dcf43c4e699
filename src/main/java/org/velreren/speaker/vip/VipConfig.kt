package org.velreren.speaker.vip

/**
 * VIP naming the server configures for the speaker: the display name of the platinum (baijin) VIP
 * type, empty until the server gives one.
 */
class VipConfig private constructor() {

    @Volatile
    private var baijinVipTypeName: String = ""

    fun getBaijinVipTypeName(): String = baijinVipTypeName

    fun setBaijinVipTypeName(name: String?) {
        baijinVipTypeName = name ?: ""
    }

    companion object {
        @JvmStatic
        val instance: VipConfig by lazy { VipConfig() }
    }
}
