package com.velreren.video.speaker.galroto.tag

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.ScreenUtils2

/**
 * Tag FlexboxLayout 布局管理器
 *
 * 职责：
 * 1. 填充 FlexboxLayout 容器，创建并配置 Tag View
 * 2. 处理 Tag 的尺寸测量和测宽适配
 * 3. 管理普通 Tag 和图片 Tag 的渲染逻辑，包括：
 *    - 背景色框 + 4dp 圆角
 *    - 图标加载和渲染
 * 4. 支持 Tag 点击事件处理
 * 5. 处理图片 Tag 的宽度计算和容器适配
 *
 * 工作流程：
 * - [populateMetasNoWrap] -> [populateMetasInternal] 执行填充逻辑
 * - 根据 Tag 类型创建相应的 View (tag_normal / tag_image)
 * - [renderNormalTag] 渲染普通 Tag：设置背景色、文字、图标
 * - [renderImageTag] 渲染图片 Tag：计算宽度、设置图片、处理点击
 * - 根据实际宽度确定可显示的 Tag 数量，放不下的 Tag 不再添加
 *
 * 注意事项：
 * - 图片 Tag 的宽度根据图片宽高比自动计算，高度固定为18dp
 * - 普通 Tag 支持动态图标加载，从 DynamicIconResolver 获取缓存图标
 */
object TagFlexLayout {

    private const val TAG = "TagFlexLayout"

    private const val CORNER_RADIUS_DP = 4 // 圆角半径
    private const val TAG_HEIGHT = 25 // 整个 tag 高度
    private const val ARROW_ICON_HEIGHT_DP = 15 // 箭头 icon 高度
    private const val ARROW_ICON_HEIGHT_DP_FOR_LARGE = 13 // 箭头 icon 大屏高度
    private const val IMAGE_TAG_HEIGHT_DP = 18 // 图片 tag 高度

    /** 默认背景色（meta 中无背景色时使用） */
    private const val DEFAULT_BG_COLOR = "#1AFFFFFF"
    /** 透明色（图片 Tag 无背景色时的兜底值） */
    private const val TRANSPARENT_BG_COLOR = "#00000000"

    /**
     * Only the exact names "tag_img" and "tag_normal" are recognised; any other name, including
     * none, maps to TAG_UNKNOW.
     */
    private fun getMetaType(meta: Meta): TagType {
        return when (meta.name) {
            "tag_img" -> TagType.TAG_IMG
            "tag_normal" -> TagType.TAG_NORMAL
            else -> TagType.TAG_UNKNOW
        }
    }

    /**
     * 填充 Metas Tag 内部处理逻辑
     *
     * 处理流程：
     * 1. 清除原有子 View 并设置容器高度
     * 2. 逐个处理 Tag，根据类型创建相应的 View
     * 3. 测量每个 Tag 宽度，动态计算可显示数量
     *
     * @param layout Flexbox 容器
     * @param tagMetaList Tag Meta 列表
     * @param page 页面数据
     * @param card 卡片数据
     * @param block 区块数据
     */
    private fun populateMetasInternal(
        layout: FlexboxLayout,
        tagMetaList: ArrayList<Meta>,
        page: Page?,
        card: Card?,
        block: Block?
    ) {
        // 清除原有子 View，避免重复添加
        layout.removeAllViews()
        // Width is read after the old tags are removed. If it is still 0 or less here, the
        // container stays empty and nothing posts a retry.
        val containerWidth = layout.width
        // The fixed 25dp height is applied on every call, including the early return below.
        layout.layoutParams.height = DensityUtils.dpToPxInt(TAG_HEIGHT)

        if (containerWidth <= 0) {
            DebugLog.w(TAG, "Container width is 0, cannot populate tags")
            return
        }

        val context = layout.context
        val inflater = LayoutInflater.from(context)
        // Running total of measured width plus left and right margins of each tag checked so far.
        var currentWidth = 0

        // 逐个处理 Tag，直到填满容器或处理完所有 Tag
        tagMetaList.forEach { meta ->
            val tagType = getMetaType(meta)

            // 根据类型创建相应的 View
            val tagView: View? = when (tagType) {
                // Inflated against the FlexboxLayout without attaching, so the view gets that
                // layout's params and its margins can be read below. It is added only once it is
                // known to fit.
                TagType.TAG_NORMAL -> inflater.inflate(com.velreren.video.speaker.R.layout.tag_normal, layout, false)
                TagType.TAG_IMG -> inflater.inflate(com.velreren.video.speaker.R.layout.tag_image, layout, false)
                TagType.TAG_UNKNOW -> {
                    DebugLog.w(TAG, "Unknown tag type for meta: ${meta.name}")
                    null
                }
            }

            // Unknown types use no width, and later tags are still tried.
            if (tagView == null) return@forEach

            // 根据类型处理背景和特殊效果
            when (tagType) {
                TagType.TAG_NORMAL -> renderNormalTag(tagView, meta, page, card, block)
                TagType.TAG_IMG -> renderImageTag(tagView, meta, page, card, block)
                else -> return@forEach
            }

            // 测量视图宽度
            tagView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // UNSPECIFIED gives the tag's natural width whatever the container size. With a 300px
            // container and tags of 120+8 and 100+8, the total is 236; a next tag of 80+8 makes
            // 324, so it is dropped.
            val tagWidth = tagView.measuredWidth
            val marginLayoutParams = tagView.layoutParams as? ViewGroup.MarginLayoutParams
            currentWidth += tagWidth + (marginLayoutParams?.leftMargin ?: 0) + (marginLayoutParams?.rightMargin ?: 0)

            // 判断是否需要继续添加 Tag
            if (currentWidth <= containerWidth) {
                layout.addView(tagView)
            } else {
                // 超出容器宽度，计算剩余 Tag 数量
                // 注意：当前Tag从未被addView到layout中，所以不需要移除
                val remainingCount = tagMetaList.size - layout.childCount
                if (remainingCount > 0) {
                    DebugLog.d(TAG, "Cannot fit all tags, remaining: $remainingCount")
                }
                // Returns from the whole function, not only from the lambda.
                return
            }
        }
    }

    /**
     * 填充 FlexboxLayout 容器，不换行地添加 Tag
     *
     * 该方法是 TagFlexLayout 的主入口，负责将 Tag Meta 数据展示到 UI 容器中。
     * 通过测量容器和各个 Tag 的实际宽度，确定可以显示的 Tag 数量。
     *
     * 工作流程：
     * 1. 检查是否有 Tag 数据，无数据则清空容器
     * 2. 检查容器是否已完成布局（宽度>0），未完成则延迟执行
     * 3. 调用内部方法执行实际的填充逻辑
     *
     * @param container Flexbox 容器
     * @param tagMetaList Tag Meta 列表
     * @param page 页面数据
     * @param card 卡片数据
     * @param block 区块数据
     */
    @JvmStatic
    fun populateMetasNoWrap(
        container: FlexboxLayout,
        tagMetaList: ArrayList<Meta>,
        page: Page?,
        card: Card?,
        block: Block?
    ) {
        // An empty list clears the container at once, without waiting for layout.
        if (tagMetaList.isEmpty()) {
            container.removeAllViews()
            return
        }

        // 如果容器尺寸还未准备好，延迟处理
        if (container.width == 0) {
            // Runs after the next layout pass. The lambda holds the same list instance, so changes
            // made to it before then are seen. Each run starts with removeAllViews, so repeated
            // posts do not stack tags.
            container.post {
                populateMetasInternal(container, tagMetaList, page, card, block)
            }
            return
        }

        populateMetasInternal(container, tagMetaList, page, card, block)
    }

    /**
     * 渲染图片 Tag
     *
     * 处理流程：
     * 1. 从 Meta 中提取图片宽高信息
     * 2. 根据图片宽高计算实际图片宽度，保持高宽比不变
     * 3. 设置图片宽度和高度（18dp）
     * 4. 加载黑夜模式图片和背景色
     * 5. 设置圆角和点击事件
     *
     * 图片宽度计算公式：
     * tagWidth = (IMAGE_TAG_HEIGHT_DP * pxWidth) / pxHeight
     *
     * @param view Tag 视图容器
     * @param meta Meta 数据
     * @param page 页面数据（用于点击事件）
     * @param card 卡片数据（用于点击事件）
     * @param block 区块数据（用于点击事件）
     */
    private fun renderImageTag(view: View, meta: Meta, page: Page?, card: Card?, block: Block?) {
        // If either view is missing, the tag's visibility is left as inflated.
        val tagRootView = view.findViewById<View>(R.id.tag_root) ?: return
        val imgTag = view.findViewById<QiyiDraweeView>(R.id.image_tag) ?: return

        val tagImg = meta.modeUrl
        if (tagImg == null) {
            view.visibility = View.GONE
            return
        }

        // A value such as "36px" becomes 36f. A missing or unparseable value becomes 0 and hides
        // the tag below.
        val tagImgWidth = meta.other?.get("tag_img_width_px")?.replace("px", "")?.toFloatOrNull() ?: 0f
        val tagImgHeight = meta.other?.get("tag_img_height_px")?.replace("px", "")?.toFloatOrNull() ?: 0f
        if (tagImgHeight <= 0F || tagImgWidth <= 0F) {
            view.visibility = View.GONE
            return
        }

        val tagHeightPx = DensityUtils.dpToPxInt(IMAGE_TAG_HEIGHT_DP)
        // Keeps the image aspect ratio at a fixed height. At density 3, 18dp is 54px; a 72x36
        // image gives 54 * 72 / 36 = 108px.
        val tagWidthPx = (tagHeightPx * tagImgWidth / tagImgHeight).toInt()

        val layoutParams = imgTag.layoutParams
        layoutParams?.let {
            it.width = tagWidthPx
            it.height = tagHeightPx
            imgTag.layoutParams = it
        }
        // Only the dark variant of the image URL is loaded.
        imgTag.setImageURI(tagImg.dark)

        val bgColor = meta.other?.get("tag_img_bg_color_dark") ?: TRANSPARENT_BG_COLOR
        tagRootView.setBackgroundColor(Color.parseColor(bgColor))
        GalroToUIUtil.setViewWithRoundCorner(tagRootView, CORNER_RADIUS_DP)
        tagRootView.setOnClickListener {
            HMActionDispatcher.onMetaClick(
                view.context, page, card, block, meta
            )
        }

        // Made visible only after size, image, background and click are all set.
        view.visibility = View.VISIBLE
    }


    /**
     * 渲染普通 Tag
     *
     * 处理流程：
     * 1. 设置背景色（从 Meta 扩展字段或默认色）
     * 2. 设置标签文本
     * 3. 处理图标：判断是否有缓存图标，更新图标容器大小
     * 4. 展示或隐藏相关组件
     * 5. 设置点击事件
     *
     * 背景色来源优先级：
     * 1. meta.other 中的 tag_img_bg_color_dark
     * 2. [DEFAULT_BG_COLOR]（兜底值）
     *
     * @param view Tag 视图容器
     * @param meta Meta 数据
     * @param page 页面数据（用于点击事件）
     * @param card 卡片数据（用于点击事件）
     * @param block 区块数据（用于点击事件）
     */
    private fun renderNormalTag(view: View, meta: Meta, page: Page?, card: Card?, block: Block?) {
        val tagRootView = view.findViewById<View>(R.id.tag_root) ?: return
        val tagNameView = view.findViewById<TextView>(R.id.tag_name) ?: return
        // The right icon is optional. Unlike the two views above, its absence does not stop
        // rendering.
        val rightIconImg = view.findViewById<QiyiDraweeView>(R.id.right_icon)

        // 背景色：优先取 meta 中的背景色，无则用默认半透明白色
        val bgColor = meta.other?.get("tag_img_bg_color_dark") ?: DEFAULT_BG_COLOR
        tagRootView.setBackgroundColor(Color.parseColor(bgColor))
        GalroToUIUtil.setViewWithRoundCorner(tagRootView, CORNER_RADIUS_DP)
        
        // 设置文本内容
        tagNameView.text = meta.text

        // 处理图标
        if (StringUtils2.isNotEmpty(meta.icon_n)) {
            // Only an already cached icon is used; no icon is fetched here.
            val iconData = DynamicIconResolver.getCachedIcon(view.context, meta.icon_n)
            if (iconData != null && rightIconImg != null) {
                rightIconImg.visibility = View.VISIBLE

                // 更新图标容器尺寸
                val layoutParams = rightIconImg.layoutParams
                layoutParams?.let { params ->
                    val iconHeightPx = DensityUtils.dpToPxInt(if (ScreenUtils2.isLargeScreen()) ARROW_ICON_HEIGHT_DP_FOR_LARGE else ARROW_ICON_HEIGHT_DP)
                    // Icon width follows its aspect ratio. At density 2, 15dp is 30px; a 40x20
                    // icon gives 60px.
                    val iconWidthPx = (iconHeightPx * iconData.width.toFloat() / iconData.height.toFloat()).toInt()
                    params.height = iconHeightPx
                    params.width = iconWidthPx
                    rightIconImg.layoutParams = params
                }

                rightIconImg.setImageURI(iconData.url)
            } else {
                rightIconImg?.visibility = View.GONE
            }
        } else {
            rightIconImg?.visibility = View.GONE
        }

        tagRootView.setOnClickListener {
            HMActionDispatcher.onMetaClick(
                view.context, page, card, block, meta
            )
        }
    }



}
