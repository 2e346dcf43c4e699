/*
 * Binds one block of the feed onto a recycled item view: poster image, corner marks, a rounded
 * history badge, meta texts, a tag row and the click action. Views are looked up once, at
 * construction. Each bindData call first hides and clears the marks and meta texts. It then sets
 * the click handler and, for a non-null block, binds image, marks, metas and buttons in that
 * order. When ImageUtils.shouldShowCard is true for the current page, card and block, images load
 * gray and the order and rate marks switch styling. Subclasses override the open methods to change
 * single parts.
 */
package com.velreren.video.speaker.galroto.block

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexboxLayout
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.callback.IRemoteBitmapCallBack
import com.velreren.video.speaker.galroto.tag.TagFlexLayout

import app.imagefx.ImageUtils

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.ui.GradientTextView
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.ScreenUtils2

/**
 * 基础Block的ViewHolder，包含异步拉取图片的封装、点击跳转的封装、各种角标位置
 */
open class HMBaseBlockViewHolder(itemView: View) : HMBaseViewHolder(itemView) {
    companion object {
        private const val TAG = "HMBaseBlockViewHolder"
        /**
         * Values of the lu_mark item_class that bindLTMark routes to the year view and the order
         * view; any other value only hides the year view.
         */
        private const val MARK_ITEM_CLASS_YEAR = "year"
        private const val MARK_ITEM_CLASS_ORDER = "order_mark"

        /**
         * rd_mark type that selects the rate style in bindRBMark; every other type gets the
         * episode style.
         */
        private const val MARK_TYPE_RATE = 1
        /**
         * Radius, in dp converted by GalroToUtil.dp2px, of the two lower corners kept on the
         * history mark bitmap.
         */
        private const val CORNER_RADIUS_DP = 8
    }

    // 海报图
    var mPosterImg: SimpleDraweeView? = null

    // （特殊类型用于展示角标）
    var mMiddleMark: SimpleDraweeView? = null

    // 图片右上角编辑角标
    var mRTMark: SimpleDraweeView? = null
    // 图片右下集数\评分
    var mRBMark: TextView? = null
    // 图片左上角编号（数）
    var mLUMarkText: TextView? = null
    // 左上角编号（icon）
    var mLTMarkTxt: TextView? = null

    var mLBMark: View? = null
    var mBottomMask: View? = null

    // 说明
    var mMeta1: TextView? = null
    var mMeta2: TextView? = null
    var mMeta3: TextView? = null

    var mLBMarkTxt: GradientTextView? = null
    var mFeedback: ImageView? = null

    // 标签栏容器
    var mTagRootView: FlexboxLayout? = null

    // Container that HomeAutoPlayerManager puts the home player into.
    var mAutoPlayerAnchor: ViewGroup? = null

    /**
     * This block sits after the view properties, so their null initializers have already run and
     * do not overwrite the lookups made in initViews.
     */
    init {
        initViews()
    }

    // The block's first meta text, as logs name the block.
    val blockTitle: String?
        get() = mBlock?.metaItemList?.firstOrNull()?.text

    /**
     * 初始化各view
     */
    private fun initViews() {
        // findViewById returns null for ids missing from the inflated layout, and every later use
        // goes through ?., so such layouts skip that part.
        mPosterImg = itemView.findViewById(R.id.id_poster)
        mRTMark = itemView.findViewById(R.id.id_rt_mark)
        mRBMark = itemView.findViewById(R.id.id_rb_mark)
        mMiddleMark = itemView.findViewById(R.id.id_middle_mark)
        mMeta1 = itemView.findViewById(R.id.id_meta1)
        mMeta2 = itemView.findViewById(R.id.id_meta2)
        mMeta3 = itemView.findViewById(R.id.id_meta3)
        mBottomMask = itemView.findViewById(R.id.id_bottom_mask)
        
        // 标签栏容器初始化
        mTagRootView = itemView.findViewById(R.id.tag_root)
        mAutoPlayerAnchor = itemView.findViewById(R.id.id_player_anchor)
    }

    override fun bindData(rPage: Page?, card: Card?, block: Block?) {
        super.bindData(rPage, card, block)
        // Reset comes before any binding, so a recycled holder does not carry over a previous
        // block's marks or texts; the binders below mostly just show the views they have data for.
        resetViews()
        // Set even when block is null, so the item still dispatches a click with the page and card
        // it has.
        setupClickListener(rPage, card, block)

        if (block != null) {
            bindImage(rPage, card, block)
            bindMeta(rPage, card, block)
            bindButtons(block.buttonItemList)
        }
    }

    open fun resetViews() {
        // The poster and tag row are not listed: bindMeta sets the tag row's visibility on every
        // non-null block.
        val needClearUI: MutableList<View?> = arrayListOf(
            mLTMarkTxt, mRTMark, mRBMark, mMeta1, mMeta2, mMeta3, mLBMark,
            mMiddleMark, mLUMarkText
        )
        for (view in needClearUI) {
            view?.visibility = View.GONE
        }

        val metas: MutableList<TextView?> = arrayListOf(mMeta1, mMeta2, mMeta3)
        for (tv in metas) {
            tv?.setText("")
        }
        // Clears any aspect ratio left from a previous bind; setupRTMark sizes this view through
        // its layout params instead.
        mRTMark?.setAspectRatio(0f)
    }

    /**
     *  点击跳转
     */
    private fun setupClickListener(page: Page?, card: Card?, block: Block?) {
        itemView.setOnClickListener {
            HMActionDispatcher.onClick(itemView.context, page, card, block)
        }
    }

    open fun bindImage(page: Page?, card: Card?, block: Block) {
        // Only the first image is used; a block with no images leaves the poster, marks and
        // history mark as reset left them.
        val imgItem = block.imageItemList?.firstOrNull()
        if (imgItem != null) {
            bindImage(imgItem)
            bindImageMarks(imgItem.marks)

            // 只为展示观看记录
            val markExt = block.other
            // history_mark in the block's other map holds the image URL for the middle mark; if it
            // is absent or empty, bindHistoryMark returns and the view stays hidden.
            val historyMarkUrl = markExt?.get("history_mark")
            bindHistoryMark(historyMarkUrl)
        }
    }

    open fun getImageRatio(image: com.velreren.video.speaker.galroto.bean.Image): Float {
        // Default ratio passed to setAspectRatio on the poster; subclasses override it per image
        // to change the poster shape.
        return 0.75f
    }

    open fun bindImage(image: com.velreren.video.speaker.galroto.bean.Image?) {
        if (image != null) {
            mPosterImg?.setAspectRatio(getImageRatio(image))
            // An empty URL still applies the ratio but loads nothing, so the poster keeps the
            // image it last held.
            if (!StringUtils2.isEmptyString(image.url)) {
                DebugLog.i(TAG, "ImageUrl: " + image.url)
                loadDraweeViewImage(mPosterImg, Uri.parse(image.url))
            }
        }
    }

    /**
     * 给图片各位置的角标赋值
     */
    private fun bindImageMarks(markList: Map<String, Mark>?) {
        // A null marks map binds no corner marks; they stay hidden from resetViews.
        if (markList != null) {
            bindLTMark(markList)
            bindRTMark(markList)
            bindRBMark(markList) /* 右下集数\评分 */
            bindLBMark(markList)
        }
    }

    private fun hideLTMarks() {
        mLUMarkText?.visibility = View.GONE
    }

    open fun bindLTMark(map: Map<String, Mark>?) {
        if (map != null) {
            // With no lu_mark entry, both left-top views stay as resetViews left them.
            val meta = map["lu_mark"]
            if (meta != null) {
                val metaItemClass = meta.item_class
                if (MARK_ITEM_CLASS_YEAR == metaItemClass) {
                    bindYearMark(meta)
                } else if (MARK_ITEM_CLASS_ORDER == metaItemClass) {
                    bindOrderMark(meta)
                } else {
                    // An unknown item_class hides only the year view; mLTMarkTxt is already gone
                    // from resetViews.
                    hideLTMarks()
                }
            }
        }
    }
    
    /**
     * 绑定年份角标，显示在左上角
     */
    private fun bindYearMark(mark: Mark) {
        mLUMarkText?.apply {
            visibility = View.VISIBLE
            text = mark.t
        }
        
        // The two left-top views are exclusive: showing one hides the other.
        mLTMarkTxt?.visibility = View.GONE
    }
    
    /**
     * 绑定序号角标，显示在左上角
     */
    private fun bindOrderMark(mark: Mark) {
        mLUMarkText?.visibility = View.GONE
        
        mLTMarkTxt?.apply {
            visibility = View.VISIBLE
            text = mark.t
            typeface = CardFontFamily.getTypeFace(itemView.context, "impact")
        }
        
        // In gray mode the order badge gets a gray background instead of the layout's one.
        if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
            setOrderMarkBgToGray()
        }
    }
    
    protected fun setOrderMarkBgToGray() {
        // mutate() gives this view its own drawable state, so setColor does not recolor other
        // views using the same resource; if the resource is not a GradientDrawable, the as? cast
        // yields null and the background is cleared.
        val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.hm_card_lt_mark_bg_new)?.mutate() as? GradientDrawable
        
        drawable?.setColor(Color.GRAY)
        mLTMarkTxt?.background = drawable
    }

    private fun bindRTMark(map: Map<String, Mark>?) {
        val rtMeta: Meta? = map?.get("ru_mark")
        if (rtMeta != null) {
            // The icon is looked up only in DynamicIconResolver's cache by icon_n; a miss makes
            // the mark INVISIBLE, keeping its layout space, rather than GONE.
            val iconRes = DynamicIconResolver.getCachedIcon(itemView.context, rtMeta.icon_n)
            if (iconRes != null) {
                setupRTMark(iconRes)
            }
            else {
                mRTMark?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * No-op hook; subclasses bind the block's buttons here, possibly with a null list.
     */
    open fun bindButtons(buttonsElementList: List<Button>?) {
    }

    /**
     * No-op hook for the left-bottom mark, called with the same marks map as the other corners.
     */
    open fun bindLBMark(map: Map<String, Mark>?) {
    }

    open fun bindRBMark(map: Map<String, Mark>?) {
        if (map != null) {
            val meta = map["rd_mark"]
            if (meta != null) {
                mRBMark?.visibility = View.VISIBLE
                mRBMark?.text = meta.t
                // Example: type 1 with text 8.5 gets the large rate style; type 2 with an episode
                // count gets the smaller white episode style.
                if (meta.type == MARK_TYPE_RATE) {
                    setupRateMark()
                } else {
                    setupEpisodeMark()
                }
            }
        }
    }

    /**
     * 影片右下评分
     */
    private fun setupRateMark() {
        // Rate text is 28dip on large screens and 30dip otherwise, in the impact face loaded
        // through the app context.
        val fontSize = if (ScreenUtils2.isLargeScreen()) 28f else 30f
        mRBMark?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        mRBMark?.setTextColor(getRateMarkTextColor())
        mRBMark?.setTypeface(CardFontFamily.getTypeFace(QyContext.getAppContext(), "impact"))
    }

    /**
     * 影片右下角集数
     */
    private fun setupEpisodeMark() {
        val fontSize = if (ScreenUtils2.isLargeScreen()) 16f else 18f
        mRBMark?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        mRBMark?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_white))
        // Clears the impact face that an earlier rate binding may have left on this recycled view.
        mRBMark?.setTypeface(null)
    }

    private fun getRateMarkTextColor(): Int {
        // White in gray mode, the dedicated rate color otherwise.
        return if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
            ContextCompat.getColor(itemView.context, R.color.color_white)
        } else {
            ContextCompat.getColor(itemView.context, R.color.hm_card_block_rate_color)
        }
    }

    /**
     * 给"已看时长"角标赋值.
     */
    private fun bindHistoryMark(historyLocalImgUrl: String?) {
        // No URL, or no middle-mark view in this layout, leaves the mark as resetViews left it.
        if (StringUtils2.isEmptyString(historyLocalImgUrl) || mMiddleMark == null) {
            return
        }
        mMiddleMark?.apply {
            visibility = View.VISIBLE
            val lp = layoutParams
            if (lp != null) {
                val RT_MARK_HEIGHT_LARGE = 24
                // Large screens force a 24dp height; other screens keep the layout's height. The
                // width is left as laid out.
                lp.height = if (ScreenUtils2.isLargeScreen()) GalroToUtil.dp2px(RT_MARK_HEIGHT_LARGE) else lp.height
                layoutParams = lp
            }
            // The !! holds because the empty check above already returned on null.
            loadCornerRoundImage(this, historyLocalImgUrl!!)
        }
    }

    /**
     * The callback may be null; the load still runs and its result is then dropped.
     */
    open fun getRemoteBitmap(bitmapUrl: String, back: IRemoteBitmapCallBack?) {
        ImageLoader.loadImage(
            itemView.context, bitmapUrl,
            object : AbstractImageLoader.ImageListener {
                override fun onSuccessResponse(bitmap: Bitmap, url: String) {
                    back?.onSuccess(bitmap)
                }

                override fun onErrorResponse(statusCode: Int) {
                    back?.onFailed()
                }
            }
        )
    }

    /**
     * 加载带圆角的图片
     */
    private fun loadCornerRoundImage(img: SimpleDraweeView, url: String) {
        // Sets the result as a plain bitmap rather than a URI, so graying is applied to the bitmap
        // here instead of through loadGrayImage.
        ImageLoader.loadImage(
            QyContext.getAppContext(), url,
            object : AbstractImageLoader.ImageListener {
                override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                    if (bitmap != null) {
                        val temp = createRoundedCornerBitmap(bitmap)
                        // Gray mode is read when the load completes, so it reflects the page, card
                        // and block bound at that moment.
                        val needGray = ImageUtils.shouldShowCard(mPage, mCard, mBlock)
                        if (needGray) {
                            ImageUtils.grayscaleBitmap(temp)
                        }
                        img.setImageBitmap(temp)
                    }
                }

                // Failures leave the mark as it was.
                override fun onErrorResponse(statusCode: Int) {}
            })
    }

    // 根据原始图片，制作圆角图
    private fun createRoundedCornerBitmap(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // A new ARGB_8888 bitmap is needed for transparent corners; the source bitmap is only read
        // through the shader.
        val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        output.setHasAlpha(true)

        // shader bitmap
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = bitmapShader

        // 生成原始大小的圆角背景
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        val corner = GalroToUtil.dp2px(CORNER_RADIUS_DP).toFloat()
        val canvas = Canvas(output)
        // Clears the new bitmap to fully transparent before drawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Draws the whole image with all four corners rounded by corner pixels.
        canvas.drawRoundRect(rect, corner, corner, paint)

        // 上方两角补成直角，只保留下方圆角
        val intCorner = corner.toInt()
        // Example: a 200x100 bitmap with a 16px corner gets the squares (0,0)-(16,16) and
        // (184,0)-(200,16) redrawn from the shader, so the top corners turn square and only the
        // bottom two stay rounded.
        clipTopLeft(canvas, paint, intCorner)
        clipTopRight(canvas, paint, intCorner, w)
        // Detaches the output from the canvas before returning it.
        canvas.setBitmap(null)
        return output
    }

    private fun clipTopLeft(canvas: Canvas, paint: Paint, intCorner: Int) {
        val left = 0
        val top = 0
        val right = intCorner
        val bottom = intCorner
        canvas.drawRect(Rect(left, top, right, bottom), paint)
    }

    private fun clipTopRight(canvas: Canvas, paint: Paint, intCorner: Int, w: Int) {
        val left = w - intCorner
        val top = 0
        val right = w
        val bottom = intCorner
        canvas.drawRect(Rect(left, top, right, bottom), paint)
    }

    override fun sendViewHolderShowPB(rPage: String) {
        // Skipped when there is no block or its isPbSend flag is already set.
        if (mBlock != null && !mBlock!!.isPbSend) {
            GalroToUtil.sendPingback(mBlock, rPage)
        }
    }

    private fun setupRTMark(iconResInfo: DynamicIconResolver.CachedIcon) {
        val rtMarkView: SimpleDraweeView? = mRTMark
        if (rtMarkView != null) {
            rtMarkView.visibility = View.VISIBLE
            val lp: ViewGroup.LayoutParams? = rtMarkView.layoutParams
            if (lp != null) {
                val RT_MARK_HEIGHT_LARGE = 24
                val rtMarkHeight: Int = if (ScreenUtils2.isLargeScreen()) {
                    GalroToUtil.dp2px(RT_MARK_HEIGHT_LARGE)
                } else {
                    lp.height
                }
                // The width keeps the icon's aspect ratio at the chosen height: a 48px height and
                // a 60x30 icon give 48*60/30 = 96px.
                val rtMarkWidth = rtMarkHeight.toFloat() * iconResInfo.width.toFloat() / iconResInfo.height.toFloat()
                lp.width = rtMarkWidth.toInt()
                lp.height = rtMarkHeight
                rtMarkView.setLayoutParams(lp)
            }

            val url = iconResInfo.url
            loadDraweeViewImage(rtMarkView, Uri.parse(url))
        }
    }


    private fun bindMetaItem(tv: TextView?, meta: Meta?) {
        // Empty or missing text leaves the view hidden and blank from resetViews.
        if (TextUtils.isEmpty(meta?.text)) {
            return
        }
        tv?.apply {
            visibility = View.VISIBLE
            text = meta?.text
        }
    }

    open fun bindMeta(page: Page?, card: Card?, block: Block) {
        val metaList = block.metaItemList

        if (metaList != null) {
            // Only the first two metas are shown as text; mMeta3 is not filled here.
            bindMetaItem(mMeta1, metaList.getOrNull(0))
            bindMetaItem(mMeta2, metaList.getOrNull(1))

            // 查找meta是否有RecOne字段且为"2"
            bindMetaTag(metaList)
        } else {
            mTagRootView?.visibility = View.GONE
        }
    }

    // 绑定标签
    open fun bindMetaTag(metaList: List<Meta>) {
        // 1. 过滤
        val targetMetas = metaList.filter { meta ->
            val other = meta.other
            // A meta becomes a tag only if its other map has rec_one equal to the string "2".
            other != null &&
                    other.containsKey("rec_one") &&
                    other["rec_one"] == "2"
        }

        // 2. 判空
        if (targetMetas.isEmpty()) {
            // This method always sets the tag row to either GONE or VISIBLE, which is why
            // resetViews can skip it.
            mTagRootView?.visibility = View.GONE
            return
        }

        mTagRootView?.let {
            it.visibility = View.VISIBLE

            // 3. 渲染
            TagFlexLayout.populateMetasNoWrap(it, ArrayList(targetMetas), mPage, mCard, mBlock)
        }
    }

    /**
     * 加载图片，需要置灰时走置灰加载
     */
    open fun loadDraweeViewImage(draweeView: SimpleDraweeView?, uri: Uri) {
        // Poster and right-top icon loads both go through here, so overriding this changes how
        // both are fetched.
        if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
            ImageUtils.loadGrayImage(draweeView, uri)
        } else {
            draweeView?.setImageURI(uri)
        }
    }


}
