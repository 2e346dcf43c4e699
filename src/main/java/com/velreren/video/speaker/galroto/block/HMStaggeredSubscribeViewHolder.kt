/*
 * Binds a staggered subscribe card: it finds its own text views once, enlarges them on large
 * screens and rounds the bottom mask and poster corners. Each bind override runs the superclass
 * binding first, then fills its own views from the block's buttons and metas. Views are set only
 * when their entry exists, so a missing entry leaves whatever text the view already held.
 */
package com.velreren.video.speaker.galroto.block

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.speaker.util.ScreenUtils2

class HMStaggeredSubscribeViewHolder(itemView : View) : HMStaggeredViewHolder(itemView) {

    private lateinit var mBottomButton: TextView        //底部一行字
    private lateinit var mTotalNum: TextView
    private lateinit var mBottomTips: TextView
    private lateinit var mTotalNumEnd: TextView

    init {
        mBottomButton = itemView.findViewById(R.id.more_film)
        mTotalNum = itemView.findViewById(R.id.film_num)
        mBottomTips = itemView.findViewById(R.id.bottom_tip)
        mTotalNumEnd = itemView.findViewById(R.id.film_num_end)

        // On large screens the sizes are set in dip, and the end count's existing margin params
        // object gets a 3 dp bottom margin.
        if (ScreenUtils2.isLargeScreen()) {
            mBottomButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
            mTotalNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20f)
            mTotalNumEnd.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
            val rightLayoutParams = mTotalNumEnd.layoutParams as ViewGroup.MarginLayoutParams
            rightLayoutParams.bottomMargin = GalroToUtil.dp2px(3)
        }
        //设置底部遮罩的圆角
        GalroToUIUtil.setViewWithRoundCorner(mBottomMask, mFileSubscribeCornerRadius)
    }

    override fun bindButtons(buttons: List<Button>?) {
        super.bindButtons(buttons)
        if (buttons != null && buttons.size > 0) {
            // Only the first button's text is shown. A null or empty list leaves the previous text
            // unchanged.
            mBottomButton.text = buttons[0].text
        }
    }

    override fun bindImage(image: Image?) {
        super.bindImage(image)
        // Rounding runs after the superclass binding on every image bind.
        GalroToUIUtil.setViewWithRoundCorner(mPosterImg, mFileSubscribeCornerRadius)
    }

    override fun bindMeta(page: Page?, card: Card?, block: Block) {
        super.bindMeta(page, card, block)
        // Metas map by position: index 0 is the count, 1 the count end, 2 the bottom tip. A
        // two-item list sets the first two and leaves mBottomTips unchanged.
        val metas: List<Meta>? = block.metaItemList
        if (metas != null) {
            if (metas.size > 0) {
                mTotalNum.text = metas[0].text
            }
            if (metas.size > 1) {
                mTotalNumEnd.text = metas[1].text
            }
            if (metas.size > 2) {
                mBottomTips.text = metas[2].text
            }
        }
    }

}
