/*
 * Carries the title, subtitle, button text, icon, link, rank, tag, extra data and an optional
 * CouponList of a banner.
 */
package app.vipinfo

class BannerConfig {
    @JvmField var title: String =""
    @JvmField var subtitle: String=""
    @JvmField var buttonText: String="" // 按钮文字
    /**
     * This default icon stays until setIconUrl or a direct field write replaces it.
     */
    @JvmField var iconUrl: String="https://images.example/common/default_banner_icon.png"
    @JvmField var linkUrl: String=""
    @JvmField var rank: String="-1"
    @JvmField var strategy: CouponList? = null
    @JvmField var tag: String=""
    @JvmField var extra:String=""
    fun getExtra(): String {
        return extra
    }

    fun setExtra(extra: String) {
        this.extra = extra
    }


    fun getIconUrl(): String {
        return iconUrl
    }

    fun setIconUrl(iconUrl: String) {
        this.iconUrl = iconUrl
    }

    fun getSubtitle(): String {
        return subtitle
    }

    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
    }

    fun getStrategy(): CouponList? {
        return strategy
    }

    fun setStrategy(strategy: CouponList?) {
        this.strategy = strategy
    }


    fun getTitle(): String {
        return title
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getButtonText(): String {
        return buttonText
    }

    fun setButtonText(buttonText: String) {
        this.buttonText = buttonText
    }
    fun getLinkUrl(): String {
        return linkUrl
    }

    fun setLinkUrl(linkUrl: String) {
        this.linkUrl = linkUrl
    }

    /**
     * rank defaults to "-1" and has no getter, so it is read through the field.
     */
    fun setRank(rank: String) {
        this.rank = rank
    }

    fun getTag(): String {
        return tag
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

}
