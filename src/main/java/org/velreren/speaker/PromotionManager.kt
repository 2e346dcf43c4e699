package org.velreren.speaker

import com.iqiyi.video.qyplayersdk.promotion.PromotionInfo

/**
 * The VIP purchase promotion of the account page: its JSON config (see PromotionInfoParser), as
 * the server last delivered it, and the pingback place (block, rseat) of a parsed promotion.
 */
class PromotionManager private constructor() {

    @Volatile
    private var promotionConfig: String? = null

    /** The promotion's JSON config; null when none was delivered. */
    fun getPromotionConfig(): String? = promotionConfig

    fun setPromotionConfig(config: String?) {
        promotionConfig = config
    }

    /** The promotion's block, or the account page's buy block when it names none. */
    fun getBlock(info: PromotionInfo?): String {
        val block = info?.block
        return if (block.isNullOrEmpty()) DEFAULT_BLOCK else block
    }

    /** The promotion's rseat, or the account page's buy click when it names none. */
    fun getRseat(info: PromotionInfo?): String {
        val rseat = info?.rseat
        return if (rseat.isNullOrEmpty()) DEFAULT_RSEAT else rseat
    }

    companion object {
        private const val DEFAULT_BLOCK = "Me_buy_block"
        private const val DEFAULT_RSEAT = "Me_buy_click"

        @JvmStatic
        val instance: PromotionManager by lazy { PromotionManager() }
    }
}
