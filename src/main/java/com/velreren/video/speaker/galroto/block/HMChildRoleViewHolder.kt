/*
 * Fills a card row of two square posters and one meta text line from a block's images and its
 * first meta entry. bindData hides every view via reset, lets the base class take page, card and
 * block, routes clicks to HMActionDispatcher, and then shows only the views the block supplies
 * data for. With two images, the first poster keeps a placeholder color until Fresco sets its
 * final image. When ImageUtils.shouldShowCard holds, the second image loads gray and the first
 * goes through BitmapPostprocessor.
 */
package com.velreren.video.speaker.galroto.block

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.image2.BitmapPostprocessor
import app.imagefx.ImageUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Page

/**
 * 儿童角色卡片 ViewHolder
 * 支持单图/双图展示
 */
class HMChildRoleViewHolder(itemView: View) : HMBaseViewHolder(itemView) {

    /**
     * The init block and bindPosters address these by index, so list order decides which view gets
     * the placeholder background and which image.
     */
    private val posters = listOf(
        itemView.findViewById<SimpleDraweeView>(R.id.id_hm_poster1),
        itemView.findViewById<SimpleDraweeView>(R.id.id_hm_poster2)
    )
    private val meta = itemView.findViewById<TextView>(R.id.id_hm_meta)

    init {
        // A fixed 1:1 ratio makes each poster's height follow its width, whatever size the loaded
        // image has.
        posters.forEach { poster ->
            poster.aspectRatio = 1f
        }
        // 仅第一张海报设置占位背景，图片加载完成后清除
        posters[0].setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.hm_card_poster_bg))
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        // Runs before binding so a recycled holder does not keep posters or meta visible from its
        // previous block, because the bind steps below only ever make views visible.
        reset()
        super.bindData(page, card, block)
        setOnclick(page, card, block)
        bindPosters(block)
        bindMeta(block)
    }

    override fun sendViewHolderShowPB(rPage: String) {
        // Sends only while the bound block's isPbSend flag is false, and nothing is sent when no
        // block is bound.
        mBlock?.takeIf { !it.isPbSend }?.let {
            GalroToUtil.sendPingback(mBlock, rPage)
        }
    }

    private fun setOnclick(page: Page?, card: Card?, block: Block?) {
        itemView.setOnClickListener {
            HMActionDispatcher.onClick(itemView.context, page, card, block)
        }
    }

    /**
     * 绑定图片资源
     * 根据图片数量进行适配显示
     */
    private fun bindPosters(block: Block?) {
        // A null block or image list returns with both posters still hidden by reset.
        val imageItemList = block?.imageItemList ?: return
        // 根据图片数量（1/2）调整展示样式
        when (imageItemList.size) {

            // Any count other than 1 or 2, including an empty list, binds nothing and leaves both
            // posters hidden.
            1 -> bindSingleRole(imageItemList[0])

            2 -> bindDoubleRoles(imageItemList[0], imageItemList[1])
        }
    }

    /**
     * 绑定单张角色海报
     */
    private fun bindSingleRole(image: Image) {
        posters[1].visibility = View.VISIBLE
        posters[1].setImageURI(image.url)
    }

    /**
     * 绑定双张角色海报
     */
    private fun bindDoubleRoles(first: Image, second: Image) {
        posters[0].visibility = View.VISIBLE
        posters[1].visibility = View.VISIBLE
        if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
            // display gray image
            ImageUtils.loadGrayImage(posters[1], Uri.parse(second.url))
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(first.url))
                .setPostprocessor(BitmapPostprocessor())
                .build()
            // setImageRequest after setUri replaces the request that setUri built, so the
            // postprocessed request is the one loaded.
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(first.url)
                .setImageRequest(request)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    // Clears the placeholder color only once the final image is set, so a failed
                    // load keeps it.
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        posters[0].background = null
                    }
                })
                .build()
            posters[0].controller = controller
        } else {
            // display normal image
            posters[1].setImageURI(second.url)
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(first.url)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        posters[0].background = null
                    }
                })
                .build()
            posters[0].controller = controller
        }
    }

    /**
     * 绑定副标题信息
     */
    private fun bindMeta(block: Block?) {
        // Only the first entry is shown. A null or empty list keeps meta hidden, while a null
        // first entry leaves meta visible with empty text.
        block?.metaItemList?.let {
            if (it.isNotEmpty()) {
                meta.visibility = View.VISIBLE
                meta.text = it[0]?.text
            }
        }
    }

    /**
     * 重置视图状态
     */
    private fun reset() {
        // GONE rather than INVISIBLE, so hidden views take no layout space.
        posters.forEach { it.visibility = View.GONE }
        meta.visibility = View.GONE
    }
}
