/*
 * Binds one VIP-center benefit block into a row: an image, two meta texts and the block's default
 * button. Clicks on the row or button go to VipCenterActionDispatcher with a callback for when the
 * QR-code popup is dismissed. That callback calls refreshBenefitStatus, which asks
 * VipBenefitDataModelImp for the default button's benefit with action 3. On success,
 * refreshButtonStatus rewrites every button's is_default from the returned status and calls
 * bindData again. Because the flags are written into the shared Block, every later bind sees the
 * new default.
 */
package com.velreren.video.speaker.vipcenter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import app.device2.Logger2
import app.dialog2.ToastHelper
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMBaseBlockViewHolder
import com.velreren.video.speaker.vipcenter.data.BenefitActionResult
import com.velreren.video.speaker.vipcenter.data.IBenefitActionCallback
import com.velreren.video.speaker.vipcenter.data.VipBenefitDataModelImp
import io.DisplayUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2

class HMVipCenterBenefitBlockViewHolder(itemView: View) : HMBaseBlockViewHolder(itemView) {
    val TAG: String = "HMVipCenterStaggeredBlockViewHolder"

    /**
     * Blocks per row, 4 or 5 on large screens; setImageWidth uses it to size the image.
     */
    private var mBlockNum: Int = 4
    private var mImageWidth: Int = 0

    private val image1: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.img1)
    private val meta1: TextView = itemView.findViewById(R.id.id_meta1)
    private val meta2: TextView = itemView.findViewById(R.id.id_meta2)
    private val button: TextView = itemView.findViewById(R.id.btn1)

    init {
        // resetView makes the button INVISIBLE on each bind, so after the first bind a block
        // without a default button still keeps the button's space.
        button.visibility = View.GONE
        if (ScreenUtils2.isLargeScreen()) {
            mBlockNum = 5
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block

        // Clears text left over from the block this recycled holder showed before.
        resetView()
        bindImage()
        bindMeta()
        bindButton()

        // The listener is recreated on each bind and captures that bind's arguments.
        itemView.setOnClickListener { v: View? ->
            VipCenterActionDispatcher.onClick(
                itemView.context,
                page,
                card,
                block,
                VipCenterQRCodePop.QRCodePopDismissCallBack {
                    //关闭二维码弹框时刷新表现
                    refreshBenefitStatus()
                }
            )
        }
    }

    private fun bindButton() {
        val buttonItemList = mBlock?.buttonItemList
        if (buttonItemList == null || buttonItemList.isEmpty()) {
            return
        }

        // The first default button wins; any later default is ignored here.
        for (button in buttonItemList) {
            if (button.isDefault) {
                this.button.text = button.text
                this.button.visibility = View.VISIBLE
                this.button.setOnClickListener { v: View? -> onButtonClicked(button) }
                break
            }
        }
    }

    private fun bindImage() {
        val imageItemList = mBlock?.imageItemList
        if (imageItemList == null || imageItemList.isEmpty()) {
            return
        }

        this.setImageWidth()
        // Only the first image is shown.
        image1.setImageURI(imageItemList.get(0).url)
    }

    private fun bindMeta() {
        val metaItemList = mBlock?.metaItemList
        if (metaItemList == null || metaItemList.isEmpty()) {
            return
        }

        if (metaItemList.size > 0) {
            meta1.text = metaItemList[0].text
        }

        if (metaItemList.size > 1) {
            meta2.text = metaItemList[1].text
        }
    }

    /**
     * 请求领取权益
     */
    private fun getBenefit(code: String) {
        val dataModel = VipBenefitDataModelImp()
        dataModel.doBenefitAction(
            1,
            code, mBlock,
            object : IBenefitActionCallback {
                override fun onFailed() {
                    Logger2.info(TAG, "getBenefit onFailed")
                    ToastHelper.showTextToast(
                        QyContext.getAppContext(),
                        QyContext.getAppContext().getString(R.string.vip_get_benefit_failed)
                    )
                }

                override fun onSuccess(actionResult: BenefitActionResult) {
                    Logger2.info(TAG, "getBenefit onSuccess")
                    //刷新界面权益状态
                    if (!isActivityAlive()) {
                        return
                    }
                    this@HMVipCenterBenefitBlockViewHolder.refreshButtonStatus(actionResult)
                    //刷新完权益状态后，再进行按钮点击
                    this@HMVipCenterBenefitBlockViewHolder.performButtonClick()
                }
            })
    }

    private fun getViewHolderPosition(): Int {
        // Returns -1 (RecyclerView.NO_POSITION) when the tag is missing or is not an Int; the
        // value is only logged.
        val tag = this.itemView.getTag(R.id.view_holder_position_tag_id)
        if (tag != null && tag is Int) {
            return tag
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * 按钮点击事件响应
     * @param button 按钮数据model
     */
    private fun onButtonClicked(button: Button) {
        useBenefit(button)
    }

    private fun parseBenefitCode(button: Button): String {
        var benefitCode: String = ""
        val actionMap = button.actions
        // Any missing link in actions, click_event, eventData or "code" leaves the result as an
        // empty string.
        val eventData = actionMap?.get("click_event")?.eventData

        // 权益对应的code
        val value = GalroToUtil.getStringValueFromMap(eventData, "code")
        if (value != null) {
            benefitCode = value
        }

        return benefitCode
    }

    /**
     * 执行按钮点击, 如果权益卡片下没有button元素，不应该进行点击动作
     */
    private fun performButtonClick() {
        val buttonItemList = mBlock?.buttonItemList
        if (buttonItemList == null) {
            return
        }
        for (button in buttonItemList) {
            if (button.isDefault()) {
                useBenefit(button)
                break
            }
        }
    }

    /**
     * 关闭二维码弹框时刷新权益卡片的表现
     */
    fun refreshBenefitStatus() {
        Logger2.info(TAG, "refreshBenefitStatus ===== ")
        var code: String? = null
        val buttonItemList = mBlock?.buttonItemList
        if (buttonItemList == null) {
            return
        }
        for (button in buttonItemList) {
            if (button.isDefault()) {
                // There is no break, so the code comes from the last default button, while
                // bindButton and performButtonClick use the first.
                code = parseBenefitCode(button)
            }
        }
        // The code is null only when no button is default; an empty code from parseBenefitCode is
        // still sent.
        if (code != null) {
            val dataModel = VipBenefitDataModelImp()
            dataModel.doBenefitAction(
                3,
                code, mBlock,
                object : IBenefitActionCallback {
                    override fun onFailed() {
                        Logger2.info(TAG, "refreshBenefitStatus onFailed")
                    }

                    override fun onSuccess(actionResult: BenefitActionResult) {
                        Logger2.info(TAG, "refreshBenefitStatus success")
                        //刷新界面权益状态
                        if (!isActivityAlive()) {
                            return
                        }
                        this@HMVipCenterBenefitBlockViewHolder.refreshButtonStatus(actionResult)
                    }
                })
        }
    }

    /**
     * 根据权益状态status值设置默认按钮，然后重新绑定数据
     *
     * status为0时 event_key为"get"的按钮设为默认
     * status为1时 event_key为"use"的按钮设为默认
     */
    private fun refreshButtonStatus(actionResult: BenefitActionResult?) {
        val buttonItemList = mBlock?.buttonItemList
        if (buttonItemList != null) {
            for (button in buttonItemList) {
                // With status 0, the "get" button becomes "1" and all others "0"; with status 1,
                // the "use" button does. A null result or any other status sets every button to
                // "0", so bindButton shows no button.
                if (("get" == button.event_key
                            && 0 == actionResult?.status)
                    || ("use" == button.event_key
                            && 1 == actionResult?.status)
                ) {
                    button.is_default = "1"
                    Logger2.info(TAG, "refreshButtonStatus result url: " + actionResult?.url)
                } else {
                    button.is_default = "0"
                }
            }
        }
        // 更新field 的基础上，刷新界面表现
        val position = getViewHolderPosition()
        Logger2.info(TAG, "refreshButtonStatus position: " + position)
        // Rebinding runs resetView and every bind step again and replaces both click listeners.
        bindData(mPage, mCard, mBlock)
    }

    private fun resetView() {
        //重置文字
        meta1.text = ""
        meta2.text = ""
        //重置按钮
        button.text = ""
        button.visibility = View.INVISIBLE
    }

    private fun setImageWidth() {
        val layoutParams: ViewGroup.LayoutParams = image1.getLayoutParams()
        val relativeLayoutParams: RelativeLayout.LayoutParams =
            layoutParams as RelativeLayout.LayoutParams
        val displayWidth: Int = DisplayUtils.getScreenWidth(itemView.context)
        mImageWidth =
            //图片宽度取单个block宽度的一半
            ((displayWidth - mRowPadingLeft * (mBlockNum + 1)) / mBlockNum * 0.5f).toInt()
        relativeLayoutParams.width = mImageWidth
        image1.setLayoutParams(relativeLayoutParams)
    }

    /**
     * 执行使用权益代码逻辑
     */
    private fun useBenefit(button: Button) {
        // Shares the popup-dismiss refresh with the row click in bindData.
        VipCenterActionDispatcher.onBenefitButtonClick(
            itemView.context,
            mPage,
            mCard,
            mBlock,
            button,
            object : VipCenterQRCodePop.QRCodePopDismissCallBack {
                override fun onDismiss() {
                    // 关闭二维码弹框时刷新表现
                    refreshBenefitStatus()
                }
            })
    }

    /** True while the holder's view belongs to an Activity that is neither finishing nor destroyed. */
    private fun isActivityAlive(): Boolean {
        // The safe cast yields null for a context that is not itself an Activity, such as a
        // wrapper, so the check then reports false.
        val activity = itemView.context as? android.app.Activity
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
