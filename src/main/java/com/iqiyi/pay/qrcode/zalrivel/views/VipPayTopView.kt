/*
 * A header view that switches between a signed-in state (account, avatar, expiry text) and a
 * signed-out state with a gradient title. refreshState picks the state from PassportModuleHelper
 * and should be called whenever that status may have changed. Taps on the info container, title,
 * renew button and multi-member button all go to a single outer listener. Callers set the VIP icon
 * and the visibility of the two buttons separately.
 */
package com.iqiyi.pay.qrcode.zalrivel.views

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.resourceids.DrawableIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import com.iqiyi.passportsdk.model.UserInfo
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.ui.material.MaterialTextView
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2
import passport.module.PassportModuleHelper
import vip2.ThemeSwitch

class VipPayTopView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    View.OnClickListener {

    private var vipInfoContainer: View
    private var avatar: VipPayUserAvatar
    private var nonVipGroup: Group
    private var titleText: TextView
    private var priceText: TextView
    private var vipGroup: Group
    private var accountText: TextView
    private var vipIconView: QiyiDraweeView
    private var expireText: TextView
    private var multiMemberButton: MaterialTextView
    private var managerRenewButton: View
    private var rootBackground: View

    /**
     * Receives every click forwarded by onClick. It is the same field that setOnViewClickListener
     * writes.
     */
    var mOnClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.vipPayTopView, this)
        vipInfoContainer = findViewById(ViewIds.vipInfoContainer)
        vipInfoContainer.setOnClickListener(this)
        avatar = findViewById(ViewIds.avatar)

        nonVipGroup = findViewById(ViewIds.nonVipGroup)
        titleText = findViewById(ViewIds.titleText)
        titleText.setOnClickListener(this)
        priceText = findViewById(ViewIds.priceText)

        vipGroup = findViewById(ViewIds.vipGroup)
        managerRenewButton = findViewById(ViewIds.managerRenewButton)
        managerRenewButton.setOnClickListener(this)

        accountText = findViewById(ViewIds.accountText)
        vipIconView = findViewById(ViewIds.vipIcon)
        expireText = findViewById(ViewIds.expireText)

        multiMemberButton = findViewById(ViewIds.multiMemberButton)
        multiMemberButton.setOnClickListener(this)

        rootBackground = findViewById(ViewIds.rootBackground)

        // Only this channel gets the alternative background, and the others keep the one from the
        // layout.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            rootBackground.background = ContextCompat.getDrawable(context, DrawableIds.topViewBackground)
        }
    }


    override
    /**
     * The view that was tapped is passed through, so the listener tells the four sources apart by
     * v's id. With no listener set, clicks are dropped.
     */
    fun onClick(v: View?) {
        if (mOnClickListener != null) {
            mOnClickListener!!.onClick(v)
        }
    }

    fun refreshState() {
        // The branch depends on isAdultVerified, not on VIP status. VIP status is checked inside
        // showVipState through ThemeSwitch.
        if (PassportModuleHelper.isAdultVerified()) {
            showVipState()
        } else {
            showNonVipState()
        }
    }

    private fun showVipState() {
        vipGroup.visibility = View.VISIBLE
        nonVipGroup.visibility = View.GONE
        val u: UserInfo = PassportModuleHelper.getUserInfo()
        val isVip = ThemeSwitch.isVipTheme()
        accountText.text = u.userAccount
        avatar.bindAvatar(u.lastIcon, isVip, DrawableIds.defaultAvatar)
        if (isVip) {
            // For VIP users the text is built from getUserArea plus a fixed suffix. Non-VIP users
            // get the nonVipHint string instead.
            expireText.text = PassportModuleHelper.getUserArea() + "到期, 购买后有效期将顺延"
            return
        }
        val context: Context? = this.context
        expireText.text = context?.getString(StringIds.nonVipHint)
    }

    private fun showNonVipState() {
        vipGroup.visibility = View.GONE
        nonVipGroup.visibility = View.VISIBLE
        avatar.bindAvatar("", false, DrawableIds.defaultAvatar)

        // The gradient width is estimated as text size times character count. For example, 16px
        // text with 5 characters gives 80px, and with CLAMP any text past that width keeps the end
        // color.
        val w = titleText.paint.textSize * titleText.text.length
        var shader: Shader? = null
        if (titleText.paint != null) {
            val startColor = Color.parseColor("#F3CFA0")
            val endColor = Color.parseColor("#D8A561")
            shader =
                LinearGradient(0f, 0f, w, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        }
        if (titleText.paint != null) {
            titleText.paint.shader = shader
        }
        // A shader change does not trigger a redraw by itself, so the view is invalidated to show
        // the gradient.
        titleText.invalidate()
    }

    fun setOnViewClickListener(listener: OnClickListener?) {
        mOnClickListener = listener
    }


    /**
     * An empty URL hides the icon entirely (GONE), so the layout reflows without it.
     */
    fun setVipIcon(iconUrl: String) {
        if (StringUtils2.isEmptyString(iconUrl)) {
            vipIconView.visibility = View.GONE
            return
        }
        vipIconView.visibility = View.VISIBLE
        vipIconView.setImageURI(iconUrl)
    }

    /**
     * Takes a raw View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    fun setMultiMemberButtonVisibility(visibility: Int) {
        multiMemberButton.visibility = visibility
    }

    fun setManagerRenewButtonVisibility(visibility: Int) {
        managerRenewButton.visibility = visibility
    }
}
