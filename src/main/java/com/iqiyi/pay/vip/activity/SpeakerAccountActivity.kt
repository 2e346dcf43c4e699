/*
 * Builds and runs the account screen. onCreate parses the promotion config into promotionInfo, and
 * only then calls initView, which reads it. initView picks the VIP or non-VIP layout, sets the
 * membership label and avatar, wires the buttons and sends an impression pingback. Clicks from the
 * logout and pay buttons go to onClick, which either opens a confirmation dialog or starts a
 * purchase, then closes the screen. onResume refreshes the deadline text, and onResume and onPause
 * register and unregister the directive listener built in onCreate.
 */
package com.iqiyi.pay.vip.activity

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.IDirectiveDelegate
import dialog.ExitConfirmDialog as LogoutConfirmDialog
import com.iqiyi.duvip.DuVipChecker
import com.iqiyi.passportclient.R
import com.iqiyi.passportclient.pay.VipPayHelper
import com.iqiyi.passportclient.user.PassportUserHelper
import com.iqiyi.video.qyplayersdk.promotion.PromotionInfo
import com.iqiyi.video.qyplayersdk.promotion.PromotionInfoParser
import com.velreren.baselib.utils.StringUtils
import org.velreren.android.pingback.Pingback
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.PromotionManager
import org.velreren.speaker.activity.ActivityRouter2
import org.velreren.speaker.pingback.PingbackParams
import org.velreren.speaker.util.ScreenUtils
import app.childmode.BackDelegate as ZentaFenImpl
import org.velreren.speaker.vip.VipConfig

class SpeakerAccountActivity : Activity(), View.OnClickListener{
    /**
     * Set only in the VIP branch of initView. It stays null for non-VIP users, so onResume checks
     * it before writing.
     */
    private var vipDeadlineView: TextView? = null
    private var backButton: View? = null

    /**
     * Created on the first logout click and reused on later clicks.
     */
    private var dialog: Dialog? = null

    /**
     * Null when the parser yields nothing. It selects both the pingback block name and which
     * purchase call onClick makes.
     */
    private var promotionInfo: PromotionInfo? = null

    /**
     * Stays null unless ScreenUtils.isZentaFenEnabled() was true when onCreate ran.
     */
    private var mZentaFenImp: ZentaFenImpl? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_lowdpi)
        // Must run before initView, because initView reads promotionInfo to choose the tip text
        // and the block name.
        promotionInfo = PromotionInfoParser.parse(PromotionManager.instance.getPromotionConfig())
        initView()
        if(ScreenUtils.isZentaFenEnabled()){
            mZentaFenImp = ZentaFenImpl(this)
        }

    }

    /**
     * A view passed here gets no click listener from this class. Once onCreate runs, initView also
     * replaces backButton with the btn_back view from the layout.
     */
    fun setBtnBack(btnBack: View?) {
        backButton = btnBack
    }

    private fun initView() {
        backButton = findViewById(R.id.btn_back)
        val nonVipLayout = findViewById<RelativeLayout>(R.id.non_vip_layout)
        val vipInfoLayout = findViewById<RelativeLayout>(R.id.vip_info_layout)

        val promotionTip = findViewById<TextView>(R.id.promotion_tip)
        val userInfo = PassportUserHelper.getUserInfo()

        val avatarView = findViewById<QiyiDraweeView>(R.id.iv_phone_avatar)
        val avatarDuvipView = findViewById<QiyiDraweeView>(R.id.iv_phone_avatar_duvip)
        val tvUserName = findViewById<TextView>(R.id.tv_username)
        val duvipAlert = findViewById<TextView>(R.id.duvip_aleart)
        val duvipAlertArrow = findViewById<TextView>(R.id.duvip_aleart_arrow)

        val normalBgAccount = findViewById<View>(R.id.normal_bg)
        val vipBgAccount = findViewById<View>(R.id.vip_bg)

        val payMorevipButton = findViewById<TextView>(R.id.pay_morevip_button)
        // DuVip users get no pay-more button. Other users get one that opens the plain pay page.
        if(DuVipChecker.isDuVip()){
            payMorevipButton.visibility = View.GONE
        }
        payMorevipButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                VipPayHelper.openVipPayPage(getBaseContext())
            }
        })
        // The same check also controls the alert text and arrow. Both open the same page when
        // tapped.
        val isDuvip = DuVipChecker.isDuVip()
        if(isDuvip){
            duvipAlert.visibility = View.VISIBLE
            duvipAlertArrow.visibility = View.VISIBLE

            duvipAlert.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    ActivityRouter2.openUrl(getBaseContext(), "https://m.portal.example/h5base/act/duerosvip.html", null)
                }
            })
            duvipAlertArrow.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    ActivityRouter2.openUrl(getBaseContext(), "https://m.portal.example/h5base/act/duerosvip.html", null)
                }
            })
        }else{
            // INVISIBLE rather than GONE keeps the alerts' space in the layout, so the views
            // around them do not move.
            duvipAlert.visibility = View.INVISIBLE
            duvipAlertArrow.visibility = View.INVISIBLE
        }

        // Pressed/normal back-button states; the drawable is built but not applied to any view
        val bg_pre = BitmapFactory.decodeResource(
                resources, org.velreren.android.video.ui.account.R.drawable.psdk_phone_title_back_pressed)
        val bg_nor = BitmapFactory.decodeResource(
                resources, org.velreren.android.video.ui.account.R.drawable.psdk_phone_title_back_normal)
        val bg = StateListDrawable()
        bg.addState(intArrayOf(android.R.attr.state_pressed), BitmapDrawable(resources, bg_pre) as Drawable)
        bg.addState(intArrayOf(android.R.attr.state_enabled), BitmapDrawable(resources, bg_nor) as Drawable)

        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // Looked up outside the branches because the VIP branch below writes it, and the DuVip
        // branch later overwrites it.
        val vipType = findViewById(R.id.vip_type) as TextView
        if (PassportUserHelper.isVipValid()) {
            normalBgAccount.visibility = View.GONE
            vipBgAccount.visibility = View.VISIBLE

            nonVipLayout.visibility = View.GONE
            vipInfoLayout.visibility = View.VISIBLE
            // Checks run in a fixed order: baiyin, then huangjin, then baijin. A valid VIP
            // matching none of the three falls through to the huangjin label.
            if (PassportUserHelper.isBaiyinVip()) {
                vipType.text = getString(R.string.vip_type_baiyin)
            } else if (PassportUserHelper.isHuangjinVip()) {
                vipType.text = getString(R.string.vip_type_huangjin)
            } else if (PassportUserHelper.isBaijinVip()) {
                // A non-empty name from VipConfig takes priority over the built-in zuanshi string.
                if (!StringUtils.isEmpty(VipConfig.instance.getBaijinVipTypeName())) {
                    vipType.text = VipConfig.instance.getBaijinVipTypeName()
                } else {
                    vipType.text = getString(R.string.vip_type_zuanshi)
                }

            } else {
                vipType.setText(R.string.vip_type_huangjin)
            }
            vipDeadlineView = findViewById(R.id.vip_deadline) as TextView
            if (vipDeadlineView != null) {
                // Appends the fixed suffix to whatever deadline string PassportUserHelper returns.
                vipDeadlineView?.setText(PassportUserHelper.getVipDeadline() + "到期")
            }
        } else {
            normalBgAccount.visibility = View.VISIBLE
            vipBgAccount.visibility = View.GONE

            nonVipLayout.visibility = View.VISIBLE
            vipInfoLayout.visibility = View.GONE
            // Only the non-VIP layout routes its pay button to this activity's onClick.
            val zalriVelButton = findViewById<View>(R.id.pay_vip_button)
            zalriVelButton.setOnClickListener(this)
        }

        // The default impression block. A promotion replaces it with PromotionManager's block for
        // that promotion.
        var block = "Me_buy_block"
        if (DuVipChecker.isDuVip()) {
            // For DuVip users, setMaxEms(30) lets the prefixed account name fit. The vipType label
            // is overwritten with the fixed DuVip text, even when the VIP branch above already set
            // it.
            tvUserName.setMaxEms(30)
            var qiyiid = "小度专享账号"
            qiyiid += userInfo.getUserAccount()
            tvUserName.setText(qiyiid)
            avatarDuvipView.setVisibility(View.VISIBLE)
            avatarView.setVisibility(View.INVISIBLE)
            vipType.text = "云影小度专享会员"
        } else {
            tvUserName.setText(userInfo.getUserAccount())
            val avaterUrl = userInfo.getLastIcon()
            // Non-DuVip users get their last icon URL loaded into the normal avatar, and the DuVip
            // avatar is removed with GONE.
            avatarView.setImageURI(avaterUrl)
            avatarDuvipView.setVisibility(View.GONE)
            avatarView.setVisibility(View.VISIBLE)
        }



        // The logout entry is handled in onClick, alongside pay_vip_button.
        findViewById<View>(R.id.phone_my_setting_exit_login).setOnClickListener(this)

        // With a promotion, the tip shows its text, and two impression pingbacks go out with the
        // same block: this one and the one after the if/else. Without a promotion, only the later
        // one is sent, with block Me_buy_block.
        if (promotionInfo != null) {
            block = PromotionManager.instance.getBlock(promotionInfo as PromotionInfo?)
            promotionTip.visibility = View.VISIBLE
            promotionTip.text = promotionInfo?.text
            if (promotionInfo != null) {
                Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL)
                        .addParam(PingbackParams.T, "21")
                        .addParam(PingbackParams.RPAGE, "myqiyi")
                        .addParam("mcnt", "qiyue_interact")
                        .addParam("bstp", "56")
                        .addParam(PingbackParams.BLOCK, block).send()
            }

        } else {
            promotionTip.visibility = View.GONE
        }
        Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL).addParam(PingbackParams.T, "21").addParam(PingbackParams.RPAGE, "myqiyi").addParam("mcnt", "qiyue_interact")
                .addParam("bstp", "56").addParam(PingbackParams.BLOCK, block).send()


    }

    /**
     * Dispatches on view id. Only the logout and pay_vip_button views are registered here, so
     * other ids do nothing.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.phone_my_setting_exit_login) {
            if (dialog == null) {
                dialog = LogoutConfirmDialog(this)
            }

            // The isShowing guard stops repeated taps from re-showing an open dialog and from
            // sending another exitconfirm pingback.
            if (dialog != null && !dialog!!.isShowing()) {
                dialog!!.show()
                Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL)
                        .addParam(PingbackParams.RPAGE, "myqiyi")
                        .addParam(PingbackParams.BLOCK, "exitconfirm").addParam(PingbackParams.T, "21").addParam(PingbackParams.POSITION, "0").send()
            }

            if (dialog != null && !dialog!!.isShowing()) {
                dialog!!.show()
                Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL).addParam(PingbackParams.RPAGE, "myqiyi")
                        .addParam(PingbackParams.BLOCK, "exitconfirm").addParam(PingbackParams.T, "21").addParam(PingbackParams.POSITION, "0").send()
            }
        } else if (id == R.id.pay_vip_button) {
            // The promotion path passes amount, auto-renew flag, fc, an empty string and aid to
            // zalriVel. The click pingback's rseat and block come from PromotionManager for the
            // same promotion.
            if (promotionInfo != null){
                VipPayHelper.zalriVel(this, promotionInfo!!.amount,
                        promotionInfo!!.vipPayAutoRenew,
                        promotionInfo!!.fc,
                        "", promotionInfo!!.aid)
                Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL)
                        .addParam(PingbackParams.T, "20")
                        .addParam(PingbackParams.RPAGE, "myqiyi")
                        .addParam(PingbackParams.POSITION, "0")
                        .addParam(PingbackParams.BSTP, "56")
                        .addParam(PingbackParams.RSEAT, PromotionManager.instance.getRseat(promotionInfo as PromotionInfo?))
                        .addParam(PingbackParams.BLOCK, PromotionManager.instance.getBlock(promotionInfo as PromotionInfo?))
                        .addParam("mcnt", "qiyue_interact")
                        .send()
            } else {

                // Without a promotion, the generic pay page opens with the application context,
                // and the pingback uses fixed Me_buy_click values for both rseat and block.
                VipPayHelper.openVipPayPage(QyContext.getAppContext())

                Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL)
                        .addParam(PingbackParams.T, "20")
                        .addParam(PingbackParams.RPAGE, "myqiyi")
                        .addParam(PingbackParams.POSITION, "0")
                        .addParam(PingbackParams.BSTP, "56")
                        .addParam(PingbackParams.RSEAT, "Me_buy_click")
                        .addParam(PingbackParams.BLOCK, "Me_buy_click")
                        .addParam("mcnt", "qiyue_interact")
                        .send()
            }
            // Both purchase paths close this screen after starting payment. The logout branch
            // leaves it open behind the dialog.
            finish()
        }
    }

    protected override fun onResume() {
        // Rewrites the deadline each time the screen resumes. This happens only for VIP users,
        // since vipDeadlineView is null otherwise.
        if (vipDeadlineView != null) {
            vipDeadlineView!!.text = PassportUserHelper.getVipDeadline() + "到期"
        }
        if (ScreenUtils.isZentaFenEnabled()) {
            // The listener is registered on resume and removed in onPause, so directives reach
            // this screen only while it is in the foreground. Both calls check the same flag that
            // decided in onCreate whether mZentaFenImp was built.
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mZentaFenImp as IDirectiveDelegate?)
        }
        // super.onResume is called after the deadline refresh and listener registration, not
        // before them.
        super.onResume()
    }

    /**
     * super.onPause runs first, then the listener registered in onResume is removed. This keeps
     * the two calls paired.
     */
    override fun onPause() {
        super.onPause()
        // Uses the same flag as onResume, so unregister is called only when register was called.
        if (ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mZentaFenImp as IDirectiveDelegate?)
        }
    }
}
