/*
 * Looks up PayInfo payment descriptors by product id or by VIP level, from a fixed table of five
 * products. Each PayInfo carries its own key as the second argument, along with the build's fv
 * value.
 */
package vip.product

import payment.PayInfo
import org.velreren.speaker.util.BuildConfigUtils
import app.vip2.VipLevel

object VipProductRegistry {

    /**
     * Rebuilt on every lookup, so getFv is read again each time.
     */
    private fun buildProducts(): Map<String, PayInfo> =
        mapOf(
            "a5be44ef5fa6645e" to PayInfo("1", "a5be44ef5fa6645e", "", BuildConfigUtils.getFv(), "", "", "", 0, ""),
            "a0226bd958843452" to PayInfo("1", "a0226bd958843452", "", BuildConfigUtils.getFv(), "", "", "", 0, ""),
            "82f288fc119015a7" to PayInfo("58", "82f288fc119015a7", "", BuildConfigUtils.getFv(), "", "", "", 0, ""),
            "adb3376b039b970b" to PayInfo("4", "adb3376b039b970b", "", BuildConfigUtils.getFv(), "", "", "", 0, ""),
            "a0fab2701a4c8d49" to PayInfo("1", "a0fab2701a4c8d49", "", BuildConfigUtils.getFv(), "", "", "", 0, "")
        )

    /**
     * Returns null for any id not in the table.
     */
    fun findProduct(pid: String): PayInfo? = buildProducts()[pid]

    fun forVipType(vipType: VipLevel): PayInfo {
        // Levels without a product of their own share the key of the HUANGJING product.
        val key = when (vipType) {
            VipLevel.BASICE    -> "a5be44ef5fa6645e"
            VipLevel.HUANGJING -> "a0226bd958843452"
            VipLevel.BAIJIN    -> "82f288fc119015a7"
            VipLevel.XINGZUAN  -> "adb3376b039b970b"
            VipLevel.DUER_UNION -> "a0fab2701a4c8d49"
            else               -> "a0226bd958843452"
        }
        // The fallback repeats the HUANGJING entry, so a missing key still yields a PayInfo.
        return buildProducts()[key] ?: PayInfo("1", "a0226bd958843452", "", BuildConfigUtils.getFv(), "", "", "", 0, "")
    }
}
