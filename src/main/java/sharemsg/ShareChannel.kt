/*
 * Maps each share-channel tag string to a drawable, a display label and a tracking name through
 * three parallel when expressions, so a new tag needs a branch in each; unknown tags fall through
 * to -1 or an empty string.
 */
package sharemsg

import qm.DrawableRes

/**
 * 分享渠道常量，以及各渠道对应的图标、文案与上报名称。
 */
object ShareChannel {

    /** 微信。 */
    const val TAG_WECHAT = "wechat"

    /** 微信朋友圈。 */
    const val TAG_WECHAT_PYQ = "wechatpyq"

    /** 微博。 */
    const val TAG_XLWB = "xlwb"

    /** QQ 好友。 */
    const val TAG_QQ = "qq"

    /** QQ 空间。 */
    const val TAG_QQSP = "qqsp"

    /** 保存图片。 */
    const val TAG_SAVE = "save"

    /** 更多。 */
    const val TAG_SHARE_MORE = "share_more"

    /** 截取更多。 */
    const val TAG_CUT_MORE = "cut_more"

    /**
     * 各 tag 对应的图标资源，未知 tag 返回 -1。
     */
    fun getIconRes(name: String, isNight: Boolean): Int {
        return when (name) {
            // For the first five tags both branches name the same drawable, so only save,
            // share_more and cut_more change with isNight.
            TAG_WECHAT -> if (isNight) DrawableRes.share_icon_wechat else DrawableRes.share_icon_wechat
            TAG_WECHAT_PYQ -> if (isNight) DrawableRes.share_icon_friends else DrawableRes.share_icon_friends
            TAG_XLWB -> if (isNight) DrawableRes.share_icon_weibo else DrawableRes.share_icon_weibo
            TAG_QQ -> if (isNight) DrawableRes.share_icon_qq else DrawableRes.share_icon_qq
            TAG_QQSP -> if (isNight) DrawableRes.share_icon_qzone else DrawableRes.share_icon_qzone
            TAG_SAVE -> if (isNight) DrawableRes.share_icon_save_night else DrawableRes.share_icon_save_day
            TAG_SHARE_MORE -> if (isNight) DrawableRes.share_icon_more_night else DrawableRes.share_icon_more_day
            TAG_CUT_MORE -> if (isNight) DrawableRes.share_icon_cut_more_night else DrawableRes.share_icon_cut_more_day
            else -> -1
        }
    }

    /**
     * Chinese display label for a tag, or an empty string for an unknown tag.
     */
    fun getLabel(name: String): String = when (name) {
        TAG_WECHAT -> "微信"
        TAG_WECHAT_PYQ -> "朋友圈"
        TAG_XLWB -> "微博"
        TAG_QQ -> "QQ"
        TAG_QQSP -> "QQ空间"
        TAG_SAVE -> "保存图片"
        TAG_SHARE_MORE -> "更多"
        TAG_CUT_MORE -> "截取更多"
        else -> ""
    }

    /** 各 tag 对应的上报名称，未知 tag 返回空串。 */
    fun getTrackingName(name: String): String = when (name) {
        // Tracking names do not always equal the tag: wechatpyq reports as friends, xlwb as weibo,
        // qqsp as qzone, save as save_pic and cut_more as screen_more.
        TAG_WECHAT -> "wechat"
        TAG_WECHAT_PYQ -> "friends"
        TAG_XLWB -> "weibo"
        TAG_QQ -> "qq"
        TAG_QQSP -> "qzone"
        TAG_SAVE -> "save_pic"
        TAG_SHARE_MORE -> "more"
        TAG_CUT_MORE -> "screen_more"
        else -> ""
    }
}
