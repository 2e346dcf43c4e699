/*
 * Binds a user-info card on a membership page, showing one of three looks: logged out, logged in
 * without membership, or member. bindData stores the page, card and block, then bindUserInfoData
 * fills the shared mVipHeadInfo, first from card key-value pairs and then from account data for
 * any blank fields. The render methods read mVipHeadInfo and set backgrounds, texts, avatar, level
 * flag, points, coupon tip and benefit tips. A layout listener on the level flag keeps the pay
 * button and benefit area placed next to it. Clicks open login or the cashier, or show the
 * multi-member dialog, and send pingbacks.
 */
package com.velreren.video.speaker.galroto.card

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.vipcenter.VipCenterBaseCardViewHolder

import io.DensityUtils
import io.ScreenUtils2

import app.vip.VipConfig

import app.union.AutoRenewDialog

import app.throttle.CouponsManager

import app.vipinfo.BannerConfig
import app.vipinfo.CouponList

import app.pay.parser.VipInfoParser

import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import player.module.AppInfoHolder

import vip.VipStatus

import passport.module.PassportModuleHelper

import app.browser.RouterUtils

import app.pingback2.CouponPingbackHelper
import app.pingback2.SpeakerPingback

import app.protocol.ImageLoaderHelper

/**
 * from decides three things: whether init adds side margins, whether loadVipHeadInfo reads card
 * data, and which cashier key the pay button uses.
 */
class HMUserInfoCardViewHolder(from: VipConfig.PageType, itemView: View) :
    VipCenterBaseCardViewHolder(itemView), View.OnClickListener {

    /**
     * Header data shared by the load and render methods: title is the nickname, subtitle the
     * avatar URL, linkUrl the member icon URL, buttonText the points text, iconUrl the points
     * icon, tag plus extra the deadline line, and strategy the multi-identity list.
     */
    private var mVipHeadInfo: BannerConfig? = null

    private val from: VipConfig.PageType = from

    /**
     * Used only as the debug log tag.
     */
    private var TAG = "HMVipCenterUserInfoCardViewHolder"

    // < 会员等级
    private val UnLoginTips: Array<String> = arrayOf("会员专享内容", "积分兑加更礼", "\u5e27\u7426\u6620\u753b", "")
    /**
     * Entry i of each tip array goes to mTipsView[i], and an empty entry hides that view, so no
     * array may have more than four entries.
     */
    private val BasicVipTips: Array<String> =
        arrayOf("会员专享内容", "积分兑加更礼", "手机/平板/电脑三端通用")
    private val HuangJinVipTips: Array<String> =
        arrayOf("会员专享内容", "积分兑加更礼", "\u5e27\u7426\u6620\u753b", "手机/平板/电脑三端通用")
    private val BaiJinVipTips: Array<String> = arrayOf("会员专享内容", "积分兑加更礼", "\u5e27\u7426\u6620\u753bMAX ", "七端通(含电视)")
    private val ZuanShiVipTips: Array<String> = arrayOf("会员专享内容", "加更礼免费看", "\u5e27\u7426\u6620\u753bMAX ", "七端通(含电视)")

    /**
     * The four benefit text views that setBenefitViewTips fills by index.
     */
    private val mTipsView: Array<TextView> = arrayOf(
        itemView.findViewById(R.id.benefit_tip1),
        itemView.findViewById(R.id.benefit_tip2),
        itemView.findViewById(R.id.benefit_tip3),
        itemView.findViewById(R.id.benefit_tip4)
    )
    /**
     * mZalriVelRoot and mBenefitRoot are the two areas whose RelativeLayout rules
     * resetVipButtonPosition swaps.
     */
    private val mZalriVelRoot: View = itemView.findViewById(R.id.pay_vip_root)
    private val mBenefitRoot: View = itemView.findViewById(R.id.benefit_root)

    /**
     * Assigned once in init and kept nullable, so every use goes through a safe call.
     */
    private var mRootView: RelativeLayout? = null
    private var avatarNormalBg: ImageView? = null
    private var avatarVipBg: ImageView? = null
    private var avatar: QiyiDraweeView? = null
    private var vipIcon: QiyiDraweeView? = null
    private var mMultiMember: TextView? = null
    private var vipLevel: QiyiDraweeView? = null
    private var userName: TextView? = null
    private var deadLine: TextView? = null
    private var zalriVelButton: TextView? = null
    private var promotionTip: LinearLayout? = null

    // < 会员等级图标的 URL
    private val URL_VIP_LEVEL = arrayOf(
        "http://pic2.cdn.example/lequ/20221115/138fd139-fe6a-421d-82c4-16f7eedbdf20.png",
        "http://pic0.cdn.example/lequ/20221115/2d7b9c34-e817-48ef-9ddd-d733e08c8d8f.png",
        "http://pic3.cdn.example/lequ/20221115/ff69af77-934b-443c-92d1-9c782fef4dfe.png",
        "http://pic1.cdn.example/lequ/20221115/4f11660b-93a4-43c4-ae11-46b45a83fc13.png",
        "http://pic1.cdn.example/lequ/20221115/9668c528-c0e8-4077-acad-0c81c157d662.png",
        "http://pic2.cdn.example/lequ/20221115/731d17ce-1b2f-43dd-8562-269959f99b48.png",
        "http://pic2.cdn.example/lequ/20221115/68f4abf9-8b49-4d6f-b5bc-8cb70868175e.png"
    )

    /**
     * Runs once per holder. It sets the margins and looks up all views before any bind.
     */
    init {
        // bottomPadding is computed on each read as 15 dp in pixels.
        mBlockPadingBottom = bottomPadding
        // The cast needs itemView to already carry margin layout params, such as those from
        // inflating with a parent. Without them it throws.
        val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Side margins are added only on the member-center page. The bottom margin is added on
        // every page.
        if (from == VipConfig.PageType.Vip_Center) {
            params.leftMargin = mRowPadingLeft
            params.rightMargin = mRowPadingLeft
        }
        params.bottomMargin = mBlockPadingBottom
        mRootView = itemView.findViewById(R.id.user_root)
        avatarNormalBg = itemView.findViewById(R.id.normal_bg)
        avatarVipBg = itemView.findViewById(R.id.vip_bg)
        avatar = itemView.findViewById(R.id.avatar)
        vipIcon = itemView.findViewById(R.id.vip_icon)
        mMultiMember = itemView.findViewById(R.id.multi_member)
        vipLevel = itemView.findViewById(R.id.level_flag)
        userName = itemView.findViewById(R.id.user_name)
        deadLine = itemView.findViewById(R.id.vip_deadline)
        zalriVelButton = itemView.findViewById(R.id.pay_vip_button)
        promotionTip = itemView.findViewById(R.id.promotion_root)
        // The flag's visibility and bounds change after async image loads, so every layout change
        // of the flag places the pay and benefit areas again.
        vipLevel?.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int -> resetVipButtonPosition() }
    }

    /**
     * Caps the nickname width at 6 ems in landscape and 10 in portrait. Only a logged-in, visible
     * name is changed. It runs after each logged-in bind and on configuration changes.
     */
    private fun adapterOrientationChanged() {
        if (PassportModuleHelper.isLogin()) {
            if (userName?.visibility == View.VISIBLE) {
                if (ScreenUtils2.isLandscape()) {
                    userName?.maxEms = 6
                } else {
                    userName?.maxEms = 10
                }
            }
        }
    }

    /**
     * Order matters. loadVipHeadInfo may replace mVipHeadInfo, loadDefaultUserInfo then fills only
     * the fields still blank, and the render methods read the result. Logged-out users skip both
     * loads.
     */
    private fun bindUserInfoData() {
        DebugLog.i(
            TAG, "bindUserInfoData isLogin: " + PassportModuleHelper.isLogin() + " " +
                    " isVipValid: " + PassportModuleHelper.isVipValid() + "   height: " + itemView.height
        )
        if (PassportModuleHelper.isLogin()) {
            loadVipHeadInfo()
            loadDefaultUserInfo()
            if (VipStatus.isVip()) {
                renderVipCard()
            } else {
                renderNoVipCard()
            }
            adapterOrientationChanged()
        } else {
            renderUnLoginCard()
        }
        // Runs after every branch, so the member icon and points come from the data loaded above.
        if (VipStatus.isVip()) {
            showVipLevelIcon(vipIcon)
            renderVipPoint()
        }
        // Runs after rendering because the render methods set the level flag's visibility, which
        // decides the placement.
        resetVipButtonPosition()
        renderBenefitTips()
    }

    /**
     * 获取会员等级网络图标的 URL
     */
    private val vipLevelUrl: String
        get() {
            // Parses the account level and maps levels 1 to 7 to URL_VIP_LEVEL[level - 1]. For
            // example, "3" gives index 2. An empty value, "0", "8" or text that is not a number
            // gives "".
            val vipLevel: String? = PassportModuleHelper.getVipLevel()
            if (!StringUtils2.isEmpty(vipLevel)) {
                try {
                    // A NumberFormatException from a non-numeric level is swallowed, and the empty
                    // result is returned.
                    val level = vipLevel!!.toInt()
                    if (1 <= level && level < 8) {
                        return URL_VIP_LEVEL[level - 1]
                    }
                } catch (e: Exception) {
                }
            }
            return ""
        }

    /**
     * 未获取到数据时，用账号信息填充默认的昵称和头像
     */
    private fun loadDefaultUserInfo() {
        // Creates the header object if neither the card data nor setVipHeadInfo supplied one.
        if (mVipHeadInfo == null) {
            mVipHeadInfo = BannerConfig()
        }
        val user = PassportModuleHelper.getUserInfo()
        // Fills only blank fields: the title falls back to the account name and the subtitle
        // (avatar) to the account's last icon.
        if (StringUtils2.isEmpty(mVipHeadInfo?.title)) {
            mVipHeadInfo?.title = user.getUserAccount()
        }
        if (StringUtils2.isEmpty(mVipHeadInfo?.subtitle)) {
            mVipHeadInfo?.subtitle = user.getLastIcon()
        }
    }

    /**
     * 从卡片数据中加载 VIP 信息，用于初始显示
     */
    private fun loadVipHeadInfo() {
        // Only the member-center page builds header data from the card. Other pages keep whatever
        // setVipHeadInfo stored.
        if (from == VipConfig.PageType.Vip_Center) {
            mVipHeadInfo = BannerConfig()
            // Missing keys give "", except rank, which defaults to "-1".
            mVipHeadInfo!!.linkUrl = mCard?.kvPair?.get("vip_icon") ?: ""
            mVipHeadInfo!!.title = mCard?.kvPair?.get("user_nickname") ?: ""
            mVipHeadInfo!!.subtitle = mCard?.kvPair?.get("user_icon") ?: ""
            mVipHeadInfo!!.buttonText = mCard?.kvPair?.get("user_point") ?: ""
            mVipHeadInfo!!.tag = mCard?.kvPair?.get("vip_type_name") ?: ""
            mVipHeadInfo!!.rank = mCard?.kvPair?.get("level") ?: "-1"
            mVipHeadInfo!!.extra = mCard?.kvPair?.get("deadline_str") ?: ""

            // < Vip Point 信息
            val vipPointIcon = mCard?.kvPair?.get("user_point_icon")
            // When the points icon key is missing, iconUrl keeps the new object's default.
            if (vipPointIcon != null) {
                mVipHeadInfo?.iconUrl = vipPointIcon
            }

            // < 多身份数据解析
            try {
                // A missing key gives "-1". That is not a JSON object, so the constructor throws,
                // the catch logs it, and strategy is never assigned here.
                val dataStr = mCard?.kvPair?.get("mult_identity_data") ?: "-1"
                val dataJson = JSONObject(dataStr)
                mVipHeadInfo?.strategy = CouponList()
                VipInfoParser.fillVipInfo(mVipHeadInfo?.strategy, dataJson)
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }
        }
    }

    // < VIP 权益文案
    private fun renderBenefitTips() {
        // The first matching check wins. Logged-out users get the grey set, each passport check in
        // turn picks a tip set in the dark colour, and if none matches the grey logged-out set is
        // used.
        if (!PassportModuleHelper.isLogin()) {
            setBenefitViewTips(UnLoginTips, Color.parseColor("#999999"))
        } else if (PassportModuleHelper.isFeatureEnabled()) {
            setBenefitViewTips(BasicVipTips, Color.parseColor("#461F0F"))
        } else if (PassportModuleHelper.isAutoLoginEnabled()) {
            setBenefitViewTips(BaiJinVipTips, Color.parseColor("#461F0F"))
        } else if (PassportModuleHelper.isSmsLoginEnabled()) {
            setBenefitViewTips(HuangJinVipTips, Color.parseColor("#461F0F"))
        } else if (PassportModuleHelper.isPhoneVerified()) {
            setBenefitViewTips(ZuanShiVipTips, Color.parseColor("#461F0F"))
        } else {
            // < 未知
            setBenefitViewTips(UnLoginTips, Color.parseColor("#999999"))
        }
    }

    /**
     * 渲染非VIP卡片
     */
    private fun renderNoVipCard() {
        // The default avatar shows until ImageLoaderHelper loads the subtitle URL below.
        avatar?.setImageResource(R.drawable.icon_default_avatar_personal_center)
        mRootView?.background =
            itemView.resources.getDrawable(R.drawable.personal_center_item_non_vip_info_bg)
        userName?.visibility = View.VISIBLE
        userName?.background = null
        vipLevel?.visibility = View.GONE
        deadLine?.maxEms = 20
        deadLine?.visibility = View.VISIBLE
        userName?.setTextColor(itemView.context.resources.getColor(R.color.white))
        avatarNormalBg?.visibility = View.VISIBLE
        avatarVipBg?.visibility = View.GONE
        // Shows the member type plus deadline text when isAgreementAccepted is true, and the stock
        // non-member subtitle otherwise.
        if (PassportModuleHelper.isAgreementAccepted()) {
            deadLine?.text = mVipHeadInfo?.tag + mVipHeadInfo?.extra
        } else {
            deadLine?.text = itemView.context.getString(R.string.personal_center_no_vip_subtitle)
        }
        deadLine?.setTextColor(Color.parseColor("#999999"))
        userName?.text = mVipHeadInfo?.title
        userName?.setTextColor(Color.parseColor("#999999"))

        ImageLoaderHelper.loadImage(avatar, mVipHeadInfo?.subtitle, R.drawable.icon_default_avatar_personal_center)
        // < 优惠券
        showPromotionTips(promotionTip)
        zalriVelButton?.text = "立即开通"
        zalriVelButton?.setOnClickListener(this)
        // Only the logged-out card makes the name clickable, so the listener is cleared here.
        userName?.setOnClickListener(null)
    }

    /**
     * 渲染未登录卡片
     */
    private fun renderUnLoginCard() {
        avatar?.setImageResource(R.drawable.icon_default_avatar_personal_center)
        mRootView?.background =
            itemView.resources.getDrawable(R.drawable.personal_center_item_non_vip_info_bg)
        userName?.visibility = View.VISIBLE
        vipLevel?.visibility = View.GONE
        // The cast throws if the flag is missing or not in a RelativeLayout. A width of 0 drops
        // any width set from a level bitmap in renderVipCard.
        val params = vipLevel?.layoutParams as RelativeLayout.LayoutParams
        params.width = 0
        // Hides the multi-member entry, which renderVipCard may have shown in an earlier bind.
        mMultiMember?.visibility = View.GONE
        avatarNormalBg?.visibility = View.GONE
        avatarVipBg?.visibility = View.GONE
        // < 优惠券
        showPromotionTips(promotionTip)
        // The name serves as the login button, and its click goes to the user_name branch of
        // onClick.
        userName?.text = "登录 | 注册"
        userName?.background =
            itemView.resources.getDrawable(R.drawable.textview_button_background)
        userName?.setTextColor(Color.parseColor("#999999"))
        deadLine?.setTextColor(Color.parseColor("#999999"))
        deadLine?.maxEms = 20
        deadLine?.text = itemView.context.getString(R.string.personal_center_no_login_subtitle)

        zalriVelButton?.text = "立即开通"
        zalriVelButton?.setOnClickListener(this)
        userName?.setOnClickListener(this)
    }

    /**
     * 渲染VIP卡片
     */
    private fun renderVipCard() {
        // Resets the avatar, background and colours so a reused holder doesn't keep the non-member
        // or logged-out look.
        avatar?.setImageResource(R.drawable.icon_default_avatar_personal_center)
        mRootView?.background =
            itemView.resources.getDrawable(R.drawable.personal_center_item_vip_info_bg)
        userName?.visibility = View.VISIBLE
        vipLevel?.visibility = View.VISIBLE
        userName?.background = null
        deadLine?.maxEms = 20
        deadLine?.setTextColor(Color.parseColor("#624E2D"))
        userName?.setTextColor(Color.parseColor("#624E2D"))
        userName?.text = mVipHeadInfo?.title
        userName?.setOnClickListener(null)

        // The caller renders this card only when VipStatus.isVip() is true, so the member branch
        // is the one taken from bindUserInfoData.
        if (VipStatus.isVip()) {
            userName?.setTextColor(itemView.resources.getColor(R.color.gold_vip_text_color))
            avatarNormalBg?.visibility = View.GONE
            avatarVipBg?.visibility = View.VISIBLE
            deadLine?.visibility = View.VISIBLE
            if (mVipHeadInfo != null) {
                // The deadline line joins the member type name and the deadline string from the
                // card.
                deadLine?.text = mVipHeadInfo?.tag + mVipHeadInfo?.extra
            } else {
                deadLine?.text = ""
            }
            zalriVelButton?.text =
                itemView.context.getString(R.string.personal_center_vip_continue)
        } else {
            deadLine?.visibility = View.VISIBLE
            userName?.setTextColor(itemView.resources.getColor(R.color.white))
            avatarNormalBg?.visibility = View.VISIBLE
            avatarVipBg?.visibility = View.GONE
            zalriVelButton?.text = itemView.context.getString(R.string.personal_center_pay_vip)
            if (PassportModuleHelper.isAgreementAccepted()) {
                deadLine?.text = mVipHeadInfo?.tag + mVipHeadInfo?.extra
            } else {
                deadLine?.text =
                    itemView.context.getString(R.string.personal_center_no_vip_subtitle)
            }
        }
        // This runs after both branches above, so the button ends up showing
        // personal_center_vip_continue.
        zalriVelButton?.text = itemView.resources.getString(R.string.personal_center_vip_continue)
        zalriVelButton?.setOnClickListener(this)
        // < 头像
        ImageLoaderHelper.loadImage(avatar, mVipHeadInfo?.subtitle, R.drawable.icon_default_avatar_personal_center)
        // < VIP 等级
        if (VipStatus.isVip()) {
            // The level icon loads asynchronously. An empty URL skips the load, so the flag keeps
            // its current image.
            val vipLevelUrl = this.vipLevelUrl
            if (StringUtils2.isNotEmpty(vipLevelUrl)) {
                ImageLoader.loadImage(
                    QyContext.getAppContext(),
                    vipLevelUrl,
                    object : AbstractImageLoader.ImageListener {
                        // Scales the bitmap to a fixed 100 dp height and keeps its aspect ratio.
                        // For example, a 300x100 bitmap gets width 3 x dip2px(100).
                        override fun onSuccessResponse(bitmap: Bitmap?, s: String) {
                            if (bitmap != null) {
                                val width = bitmap.width
                                val height = bitmap.height
                                val params =
                                    vipLevel?.layoutParams as RelativeLayout.LayoutParams
                                val fixedHeight =
                                    DensityUtils.dip2px(itemView.context, 100f)
                                params.width = (fixedHeight * (width.toFloat() / height)).toInt()
                                params.height = fixedHeight
                                vipLevel?.setImageBitmap(bitmap)
                                DebugLog.i(TAG, "set Vip Level Bitmap")
                            }
                        }

                        // Load errors are ignored, and the flag keeps its previous image and size.
                        override fun onErrorResponse(i: Int) {}
                    })
            }
        } else {
            // INVISIBLE still takes space, but resetVipButtonPosition treats only VISIBLE as
            // shown.
            vipLevel?.visibility = View.INVISIBLE
        }
        // < 优惠券
        showPromotionTips(promotionTip)
        // < Multi-Member
        if (mVipHeadInfo != null) {
            // The entry is shown only for a non-empty multi-identity list. Nothing here sets it
            // back to GONE.
            val info = mVipHeadInfo!!.strategy
            if (info != null && !info.isEmpty()) {
                mMultiMember?.visibility = View.VISIBLE
                mMultiMember?.setOnClickListener(this)
            }
        }
    }

    /**
     * 渲染 VIP 积分
     */
    private fun renderVipPoint() {
        // Points show only when buttonText (from user_point) is non-empty. Otherwise the whole
        // points row is hidden.
        val vipPointRoot = itemView.findViewById<View>(R.id.vip_point)
        if (!StringUtils2.isEmpty(mVipHeadInfo?.buttonText)) {
            vipPointRoot.visibility = View.VISIBLE
            val iconView = vipPointRoot.findViewById<QiyiDraweeView>(R.id.point_icon)
            iconView.setImageURI(mVipHeadInfo?.iconUrl)
            val textView = vipPointRoot.findViewById<TextView>(R.id.point_text)
            textView.text = mVipHeadInfo?.buttonText ?: ""
        } else {
            vipPointRoot.visibility = View.GONE
        }
    }

    /**
     * 根据 VIP 等级图标是否可见，重置 zalriVelButton 和权益区域的位置
     */
    private fun resetVipButtonPosition() {
        // The casts require both areas to sit in a RelativeLayout. The method is called after each
        // bind and from the level flag's layout listener.
        val payLayoutParams = mZalriVelRoot.layoutParams as RelativeLayout.LayoutParams
        val benefitLayoutParams = mBenefitRoot.layoutParams as RelativeLayout.LayoutParams
        // With the flag visible, both areas sit at the start of it. Otherwise they align to the
        // parent's end. The opposite rule is removed first because RelativeLayout keeps every rule
        // that was added.
        if (vipLevel != null && vipLevel?.visibility == View.VISIBLE) {
            payLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            payLayoutParams.addRule(RelativeLayout.START_OF, R.id.level_flag)
            benefitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            benefitLayoutParams.addRule(RelativeLayout.START_OF, R.id.level_flag)
        } else {
            payLayoutParams.removeRule(RelativeLayout.START_OF)
            payLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            benefitLayoutParams.removeRule(RelativeLayout.START_OF)
            benefitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        // Setting the params back applies the changed rules.
        mZalriVelRoot.layoutParams = payLayoutParams
        mBenefitRoot.layoutParams = benefitLayoutParams
    }

    // < 设置权益标记
    private fun setBenefitViewTips(tips: Array<String>, color: Int) {
        // Loops over tips.size, not over the view count, so only the first tips.size views change.
        val count = tips.size
        for (i in 0 until count) {
            val tip = tips[i]
            val tipsView = mTipsView[i]
            // Empty entries hide their view. The colour and text are set only on the views that
            // are shown.
            if (StringUtils2.isEmpty(tip)) {
                tipsView.visibility = View.GONE
            } else {
                tipsView.setTextColor(color)
                tipsView.visibility = View.VISIBLE
                tipsView.text = tip
            }
        }
    }

    /**
     * Created the first time it is needed and then reused. The cast needs itemView's context to be
     * an Activity.
     */
    private var mMultiMemberDialog: AutoRenewDialog? = null
    private fun showMultiMemberDialog() {
        if (mVipHeadInfo != null) {
            val info = mVipHeadInfo!!.strategy
            if (info != null) {
                if (mMultiMemberDialog == null) {
                    mMultiMemberDialog = AutoRenewDialog(
                        itemView.context as Activity,
                        R.style.base_normal_dialog
                    )
                }
                // The page data is set before each show, so the dialog shows the current strategy
                // list.
                mMultiMemberDialog?.setPageData(info)
                mMultiMemberDialog?.show()
            }
        }
    }

    /**
     * 显示优惠券提示
     */
    private fun showPromotionTips(promotionRoot: LinearLayout?) {
        // Looks up coupon data for the app. An icon wins over text, and with neither the root is
        // hidden.
        if (promotionRoot == null) {
            return
        }
        val data = CouponsManager.fetchCouponsData(AppInfoHolder.getAppInfo())
        if (data != null) {
            promotionRoot.visibility = View.VISIBLE
            val iconView = promotionRoot.findViewById<QiyiDraweeView>(R.id.promotion_icon)
            val tipText = promotionRoot.findViewById<TextView>(R.id.promotion_tip)
            val icon = data.imgUrl
            val tip = data.text1
            if (StringUtils2.isNotEmpty(icon)) {
                iconView.visibility = View.VISIBLE
                tipText.visibility = View.GONE
                // Loaded asynchronously. The text view is hidden first, so the tip area stays
                // empty until the icon arrives.
                ImageLoader.loadImage(
                    QyContext.getAppContext(),
                    icon,
                    object : AbstractImageLoader.ImageListener {
                        override fun onSuccessResponse(bitmap: Bitmap?, s: String) {
                            if (bitmap != null) {
                                val width = bitmap.width
                                val height = bitmap.height
                                val params =
                                    iconView.layoutParams as LinearLayout.LayoutParams
                                val fixedHeight =
                                    DensityUtils.dip2px(iconView.context, 40f)
                                // Fixed 40 dp height with width from the aspect ratio. For
                                // example, a 200x50 icon becomes 4 x dip2px(40) wide.
                                params.width = (fixedHeight * (width.toFloat() / height)).toInt()
                                params.height = fixedHeight
                                iconView.setImageBitmap(bitmap)
                            }
                        }

                        // On error the icon view stays visible with no new image.
                        override fun onErrorResponse(i: Int) {}
                    })
            } else if (StringUtils2.isNotEmpty(tip)) {
                iconView.visibility = View.GONE
                tipText.visibility = View.VISIBLE
                tipText.text = tip
            } else {
                promotionRoot.visibility = View.GONE
            }
            // The flag is stored on the coupon object, so later binds that get the same object
            // skip the pingback.
            if (!data.dismissed) {
                // < 上报
                CouponPingbackHelper.sendCouponClickPingback(getRpage(), data)
                // < 只上报一次
                data.dismissed = true
            }
        } else {
            promotionRoot.visibility = View.GONE
        }
    }

    /**
     * 设置 VIP 图标，无图标地址时隐藏
     */
    private fun showVipLevelIcon(iconView: QiyiDraweeView?) {
        // linkUrl comes from the card's vip_icon key on the member-center page, or from
        // setVipHeadInfo data.
        val url = mVipHeadInfo?.linkUrl
        if (StringUtils2.isEmpty(url)) {
            iconView?.visibility = View.GONE
        } else {
            iconView?.visibility = View.VISIBLE
            iconView?.setImageURI(url)
        }
    }

    /**
     * Stores the card before binding because loadVipHeadInfo reads mCard's key-value pairs.
     */
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block
        bindUserInfoData()
    }

    fun getFrom(): VipConfig.PageType {
        return from
    }

    /**
     * Dispatches on view id. Name clicks act only when logged out, because logged-in cards clear
     * the name listener.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.user_name) {
            // Opens login and sends a pingback with block vip_center and rseat login.
            if (!PassportModuleHelper.isLogin()) {
                RouterUtils.openLogin(itemView.context)
                val cardPageBlockEventV2 = SpeakerPB2Statics()
                    .rpage(getRpage())
                    .block("vip_center")
                    .rseat("login")
                SpeakerPingback.sendShowPingback(cardPageBlockEventV2, true)
                return
            }
        } else if (id == R.id.pay_vip_button) {
            // Picks one of four cashier keys: page type (member center or other) times valid
            // membership (renew or pay).
            var cashierKey: String
            cashierKey = if (from == VipConfig.PageType.Vip_Center) {
                if (PassportModuleHelper.isVipValid()) VipConfig.VIP_CENTER_RENEW_KEY else VipConfig.VIP_CENTER_PAY_KEY
            } else {
                if (PassportModuleHelper.isVipValid()) VipConfig.RENEW_KEY else VipConfig.PAY_KEY
            }
            RouterUtils.openPelteTro(
                itemView.context,
                cashierKey,
                0,
                false,
                false
            )
            // < 续费、开通
            var ptype: String
            // Three pingback types: renew for valid members, pay for logged-in non-members, and
            // nologin for logged-out users. Each is sent as both block and rseat.
            ptype = if (PassportModuleHelper.isLogin()) {
                if (PassportModuleHelper.isVipValid()) "vip_pay_renew" else "vip_pay"
            } else {
                "vip_pay_nologin"
            }
            val cardPageBlockEventV2 = SpeakerPB2Statics()
                .rpage(getRpage())
                .block(ptype)
                .rseat(ptype)
            SpeakerPingback.sendShowPingback(cardPageBlockEventV2, true)
        } else if (id == R.id.multi_member) {
            // Does nothing when there is no header data or no strategy list.
            showMultiMemberDialog()
        }
    }

    /**
     * Only the name width is adjusted. Other views keep their last bind.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapterOrientationChanged()
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        DebugLog.i(TAG, "onViewDetachedFromWindow")
        // Dismisses the multi-member dialog so it does not stay on screen after the card leaves
        // the window.
        if (mMultiMemberDialog != null && mMultiMemberDialog!!.isShowing) {
            mMultiMemberDialog!!.dismiss()
        }
    }

    /**
     * 15 dp, used by init as the card's bottom margin.
     */
    private val bottomPadding: Int
        private get() = GalroToUtil.dp2px(15)

    /**
     * On the member-center page the next bind replaces this value with card data. On other pages
     * the next bind renders it, with blanks filled from the account.
     */
    fun setVipHeadInfo(data: BannerConfig?) {
        mVipHeadInfo = data
    }
}
