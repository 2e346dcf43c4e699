/*
 * Extends the base block holder with rounded poster and bottom-mask corners and with special mark
 * styling for ranked mini-drama blocks. The three mark views are looked up in init. bindLBMark
 * uses the ld_mark item_class to choose between a rank number with a per-rank gradient and a plain
 * single-line white label. For view type 934, bindLTMark instead sizes the top-left mark as a
 * fixed badge and loads its background bitmap in a main-dispatcher coroutine, which resetViews
 * cancels. Gray styling follows ImageUtils.shouldShowCard, and image ratios follow the image's
 * item_class prefix.
 */
package com.velreren.video.speaker.galroto.block

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.datetime.ColorUtils2
import app.imagefx.ImageUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.callback.IRemoteBitmapCallBack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.ui.GradientTextView
import org.velreren.speaker.util.DrawableUtils
import org.velreren.speaker.util.ScreenUtils2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 通用卡片VH
 */
open class HMCommonBlockViewHolder(itemView: View) : HMBaseBlockViewHolder(itemView) {

    companion object {
        private const val TAG: String = "HMBaseBlockViewHolder"

        /**
         * This item_class value on an ld_mark selects the ranked styling in bindLBMark.
         */
        private const val MINI_DRAMA_RANK_ORDER = "mini_drama_rank_order"
        /**
         * Mark texts for the top three ranks. Each gets its own gradient in setRankColor, and
         * every other text gets the default pair.
         */
        private const val RANK_1 = "1"
        private const val RANK_2 = "2"
        private const val RANK_3 = "3"
    }

    /**
     * Holds the pending background load for the top-left rank badge, started in
     * bindLTMarkForRankBlock.
     */
    private var ltMarkJob: Job? = null

    init {
        initViews()
        setupStyles()
    }

    private fun initViews() {
        mLTMarkTxt = itemView.findViewById<TextView>(R.id.id_lt_mark_txt)
        mLUMarkText = itemView.findViewById<TextView>(R.id.id_lt_mark_year)
        mLBMarkTxt = itemView.findViewById<GradientTextView>(R.id.id_lb_mark)
    }


    override fun resetViews() {
        super.resetViews()
        // Cancels a background load still running from the previous bind. The cancellation
        // exception is caught and logged in the coroutine, so setLTMarkBg is not reached.
        ltMarkJob?.cancel()
    }

    /**
     * 绑定海报图并设置圆角
     */
    override fun bindImage(img: Image?) {
        super.bindImage(img)
        // Uses the same mCommonBlockCornerRadius as the bottom mask in setupStyles, so poster and
        // mask corners match.
        GalroToUIUtil.setViewWithRoundCorner(mPosterImg, mCommonBlockCornerRadius)
    }


    /**
     * 底部遮罩设置圆角
     */
    private fun setupStyles() {
        GalroToUIUtil.setViewWithRoundCorner(mBottomMask, mCommonBlockCornerRadius)
    }


    /**
     * 短剧榜单样式特殊处理
     */
    override fun bindLBMark(markMap: Map<String, Mark>?) {
        // Hidden first, so a null map, a missing ld_mark, or an ld_mark with empty text shows
        // nothing left from a previous bind.
        mLBMarkTxt?.visibility = View.GONE
        if (markMap == null) return
        markMap["ld_mark"]?.let {
            // Only the ld_mark entry is read. Its item_class decides between rank styling and the
            // plain label.
            if (it.item_class == MINI_DRAMA_RANK_ORDER) {
                bindRankMark(it)
            } else {
                bindDefaultMark(it)
            }
        }
    }


    /**
     * 短剧榜单样式特殊处理
     */
    override fun bindLTMark(markMap: Map<String, Mark>?) {
        val blockType = GalroToUtil.getHMBlockViewType(mBlock)
        // Only view type 934 gets the fixed-size rank badge. Every other type keeps the base
        // behaviour.
        if (blockType == 934) {
            bindLTMarkForRankBlock(markMap)
        } else {
            super.bindLTMark(markMap)
        }
    }

    /**
     * 短剧榜单样式特殊处理，设置LTMark样式，带有排名数字
     *
     */
    protected fun bindLTMarkForRankBlock(markMap: Map<String, Mark?>?) {
        // Nothing happens when the map or its lu_mark entry is null.
        markMap?.get("lu_mark")?.let { mark ->
            val markWidth = GalroToUtil.dp2px(25)
            val markHeight = GalroToUtil.dp2px(40)
            // Reuses the existing ConstraintLayout params so their constraints are kept. New
            // 25x40dp params are made only when the current ones are missing or of another type.
            val layoutParams = mLTMarkTxt?.getLayoutParams() as? ConstraintLayout.LayoutParams
                ?: ConstraintLayout.LayoutParams(markWidth, markHeight)
            layoutParams.width = markWidth
            layoutParams.height = markHeight
            layoutParams.leftMargin = GalroToUtil.dp2px(10)
            mLTMarkTxt?.setLayoutParams(layoutParams)
            mLTMarkTxt?.let { txt ->
                txt.typeface = CardFontFamily.getTypeFace(txt.context, "impact")
                txt.text = mark.t
                txt.gravity = Gravity.CENTER
                // Bottom padding is 16.46% of the badge height. For example, 40dp at 3x density is
                // 120px, giving 19.75 and then 19px after toInt truncation.
                txt.setPadding(GalroToUtil.dp2px(2), 0, 0, (markHeight * 0.1646F).toInt())
            }
            // In this method the badge is made visible only by setLTMarkBg, after its bitmap
            // arrives.
            mark.background?.url?.let { bgUrl ->
                ltMarkJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val bitmap = awaitRemoteBitmap(bgUrl)
                        setLTMarkBg(bitmap)
                    } catch (e: Exception) {
                        // Catches both the RuntimeException from a failed load and the
                        // cancellation from resetViews, so neither case touches the view.
                        DebugLog.e(TAG, "load LTMark failed: ${e.message}")
                    }
                }
            }
        }
    }


    /**
     * Turns the callback-based getRemoteBitmap into a suspend call. Success resumes with the
     * bitmap, and failure throws a RuntimeException carrying the url. The isActive checks ignore
     * callbacks that arrive once the continuation is cancelled or already resumed.
     */
    private suspend fun awaitRemoteBitmap(url: String): Bitmap = suspendCancellableCoroutine { cont ->
        getRemoteBitmap(url, object : IRemoteBitmapCallBack {
            override fun onSuccess(bitmap: Bitmap) {
                if (cont.isActive) {
                    cont.resume(bitmap)
                }
            }

            override fun onFailed() {
                if (cont.isActive) {
                    cont.resumeWithException(RuntimeException("Failed to load bitmap: $url"))
                }
            }
        })
    }


    private fun setLTMarkBg(bitmap: Bitmap) {
        val res = itemView.context.resources
        val bgDrawable = BitmapDrawable(res, bitmap)
        // Grays the badge background under the same shouldShowCard condition that selects the
        // white rank text color.
        if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
            DrawableUtils.setGrayscale(bgDrawable)
        }
        mLTMarkTxt?.let { text ->
            text.visibility = View.VISIBLE
            text.background = bgDrawable
        }
    }


    private val defaultTextSize: Float
        get() = if (ScreenUtils2.isLargeScreen()) 16F else 18F

    /**
     * Applies the rank text with an impact typeface and a size and color chosen by screen size and
     * gray state, then sets a gradient picked by that text.
     */
    private fun bindRankMark(it: Mark) {
        mLBMarkTxt?.let { txt ->
            txt.visibility = View.VISIBLE
            txt.text = it.t
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, rankTextSize)
            txt.setTextColor(rankTextColor)
            txt.typeface = CardFontFamily.getTypeFace(QyContext.getAppContext(), "impact")
            setRankColor(it.t)
        }
    }


    /**
     * White when shouldShowCard holds, otherwise the block rate color.
     */
    private val rankTextColor: Int
        get() = if (ImageUtils.shouldShowCard(mPage, mCard, mBlock))
            ContextCompat.getColor(itemView.context, R.color.color_white)
        else ContextCompat.getColor(itemView.context, R.color.hm_card_block_rate_color)

    private val rankTextSize: Float
        get() = if (ScreenUtils2.isLargeScreen()) 28F else 30F

    private fun bindDefaultMark(mark: Mark) {
        // Null or empty text hides the label and skips all styling.
        if (mark.t.isNullOrEmpty()) {
            mLBMarkTxt?.visibility = View.GONE
            return
        }
        // default
        mLBMarkTxt?.let { txt ->
            txt.visibility = View.VISIBLE
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize)
            // Two white stops overwrite any rank gradient set on this view by an earlier bind.
            txt.setGradientColors(ColorUtils2.parseColor("#FFFFFF"), ColorUtils2.parseColor("#FFFFFF"))
            // Null drops the impact typeface that rank styling may have left on this view.
            txt.typeface = null
            txt.text = mark.t
            txt.maxLines = 1
            txt.ellipsize = TextUtils.TruncateAt.END
            setBottomMargin()
        }
    }

    /**
     * Copies the right-bottom mark's bottom margin onto the label, or 0 when that mark or its
     * margin params are missing. Does nothing when the label itself lacks margin params.
     */
    private fun setBottomMargin() {
        // 设置底部边距
        val layoutParams = mLBMarkTxt?.layoutParams as? ViewGroup.MarginLayoutParams
        val layoutParams1 = mRBMark?.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.bottomMargin = layoutParams1?.bottomMargin ?: 0
    }

    private fun setRankColor(text: String?) {
        // Ranks 1, 2 and 3 each map to a start and end color. Any other text, including null, gets
        // the default pair.
        val colors = when (text) {
            RANK_1 -> Pair("#FF5A83", "#DE249A")
            RANK_2 -> Pair("#E98F50", "#FF7040")
            RANK_3 -> Pair("#FDC761", "#FFAF40")
            else -> Pair("#E5EEFF", "#B4CEFF")
        }
        mLBMarkTxt?.setGradientColors(ColorUtils2.parseColor(colors.first), ColorUtils2.parseColor(colors.second))
    }

    /**
     * 按图片类型前缀返回宽高比：image_v 为竖图，image_h 为横图
     */
    override fun getImageRatio(image: Image): Float = when {
        // Prefix checks are case-sensitive and image_v is tested first. A null item_class or any
        // other prefix falls back to the base ratio.
        image.item_class?.startsWith("image_v") == true -> 3F / 4F
        image.item_class?.startsWith("image_h") == true -> 1.7857F
        else -> super.getImageRatio(image)
    }
}
