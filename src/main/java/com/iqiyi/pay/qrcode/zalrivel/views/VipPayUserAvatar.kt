/*
 * A round avatar view made of a ring background and an image. bindAvatar chooses the ring style
 * from an active flag and loads either a remote picture or a local default.
 */
package com.iqiyi.pay.qrcode.zalrivel.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import app.protocol.ImageLoaderHelper
import app.resourceids.DrawableIds
import app.resourceids.LayoutIds
import app.resourceids.ViewIds
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.util.StringUtils2

class VipPayUserAvatar(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    var mAvatarRingBg: ImageView
    var mAvatarImageView: QiyiDraweeView

    init {
        LayoutInflater.from(context).inflate(LayoutIds.vipPayUserAvatar, this)
        mAvatarRingBg = findViewById(ViewIds.avatarRingBg)
        mAvatarImageView = findViewById(ViewIds.avatarImage)
    }

    /**
     * The ring is set on every call, so toggling active also updates an avatar that is already
     * shown.
     */
    fun bindAvatar(avatarUrl: String, active: Boolean, defaultIconRes: Int) {
        if (active) {
            mAvatarRingBg.setBackgroundResource(DrawableIds.vipAvatarRing)
        } else {
            mAvatarRingBg.setBackgroundResource(DrawableIds.avatarRing)
        }
        if (StringUtils2.isEmptyString(avatarUrl)) {
            mAvatarImageView.setImageResource(defaultIconRes)
        } else {
            // A non-empty URL is loaded with DrawableIds.defaultAvatar as its fallback, not
            // defaultIconRes. defaultIconRes is used only when the URL is empty.
            ImageLoaderHelper.loadImage(mAvatarImageView, avatarUrl, DrawableIds.defaultAvatar)
        }
    }
}
