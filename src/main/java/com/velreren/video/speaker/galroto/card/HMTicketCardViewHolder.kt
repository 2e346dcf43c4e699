/*
 * Renders one movie ticket card in a RecyclerView: the constructor sizes the card and its left
 * mask from the screen size, and bindData fills score, tags, buy button, poster, logo and
 * background color from the first block's nativeExt maps. Text goes through setText, which hides
 * empty fields. The poster loads through Fresco and the logo through ImageLoader. Clicks either
 * dispatch the block's play action and send a pingback after a TicketApi query, or, for the buy
 * button, follow the cached cloud-ticket button or the block's buy_event action_type. bindData
 * calls resetViews first so a recycled holder starts with the logo and masks hidden and the
 * default card color.
 */
package com.velreren.video.speaker.galroto.card

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import app.config.TicketApi

import app.datetime.ColorUtils2

import app.imagefx.ImageUtils

import app.pingback2.SpeakerPingback

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketItemList
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.home.cloudticket.TicketCacheData

import io.DensityUtils
import io.ScreenUtils2

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.DrawableUtils
import org.velreren.speaker.util.ScreenSizeUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.TextViewUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class HMTicketCardViewHolder(itemView: View): HMBaseCardViewHolder(itemView), View.OnClickListener {
    var TAG = "HMTicketCardViewHolder"
    private var mCardView: CardView
    private var mPostImage: SimpleDraweeView
    private var mVideoLogo: SimpleDraweeView
    private var mPlayerAnchor: RelativeLayout
    private var mMovieTitle: TextView
    private var mMovieScore: TextView
    private var mMovieActor: TextView
    private var mBuyButtonRoot: LinearLayout
    private var mButton: TextView
    private var mSubButton: TextView
    private var mTag1: TextView
    private var mTag2: TextView
    private var mMovieDescribe: RelativeLayout
    private var mQrAnchor: RelativeLayout
    private var mLeftMask1: View
    private var mLeftMask2: View

    private var mLogoMoveOffsetY: Float = 0f
    /**
     * Defaults for medium screens (logo 0.8, poster 0.5); init raises both to 1 on large screens
     * and lowers both to 0.5 on small ones.
     */
    private var mVideoLogoScale = 0.8f
    private var mPosterImageScale = 0.5f
    /**
     * Height fraction of the screen, used only for landscape phones; mItemWidthScale is the width
     * fraction in every case, and mPostRatio is the poster's width-to-height ratio.
     */
    private var mItemHeightScale = 0.6433333f
    private var mItemWidthScale = 0.9238281f
    private var mPostRatio = 1.8571428f
    private var LOGO_FADE_DURATION: Long = 500;

    /**
     * Computed once in init and never updated, so a holder keeps the size from its creation.
     */
    private var mCardWidth = 0
    private var mCardHeight = 0

    init {
        mCardView = itemView.findViewById(R.id.id_ticket_root)
        mPostImage = itemView.findViewById(R.id.id_post_image)
        mVideoLogo = itemView.findViewById(R.id.id_video_logo)
        mPlayerAnchor = itemView.findViewById(R.id.id_player_anchor)
        mMovieTitle = itemView.findViewById(R.id.movie_title)
        mMovieScore = itemView.findViewById(R.id.movie_score)
        mMovieActor = itemView.findViewById(R.id.movie_actor)
        mBuyButtonRoot = itemView.findViewById(R.id.id_buy_button)
        mButton = itemView.findViewById(R.id.id_button)
        mSubButton = itemView.findViewById(R.id.id_sub_button)
        mTag1 = itemView.findViewById(R.id.id_tag_text1)
        mTag2 = itemView.findViewById(R.id.id_tag_text2)
        mMovieDescribe = itemView.findViewById(R.id.id_movie_describe)
        mQrAnchor = itemView.findViewById(R.id.id_qr_root)
        mLeftMask1 = itemView.findViewById(R.id.id_left_mask1)
        mLeftMask2 = itemView.findViewById(R.id.id_left_mask2)

        // Landscape phones take width and height from separate screen fractions; otherwise height
        // is 9/16 of width, e.g. a 1080 px wide screen gives 1080*0.9238281 = 997 px wide and
        // 997*9/16 = 560 px high.
        if(!BuildConfigUtils.isPortrait() && !ScreenUtils2.isPad()) {
            // 横屏的手机
            mCardHeight =
                (ScreenUtils2.getScreenHeight(QyContext.getAppContext()) * mItemHeightScale).toInt()
            mCardWidth =
                (ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * mItemWidthScale).toInt()
        } else {
            // 竖屏或平板
            mCardWidth =
                (ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * mItemWidthScale).toInt()
            mCardHeight = (mCardWidth * 9f / 16f).toInt()
        }

        if (ScreenSizeUtils.isLargeScreen()) {
            mVideoLogoScale = 1f
            mPosterImageScale = 1f
        } else if (ScreenSizeUtils.isSmallScreen()) {
            mVideoLogoScale = 0.5f
            mPosterImageScale = 0.5f
        }

        // The cast requires the card's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        mCardView.layoutParams = (mCardView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = mCardWidth
            height = mCardHeight
        }

        mPostImage.apply {
            aspectRatio = mPostRatio
        }

        // Mask width is the strip the poster does not cover, since the poster is card height times
        // mPostRatio wide: a 2161 by 694 card gives 2161 - 694*1.8571428 = 872 px.
        mLeftMask1.apply {
            (layoutParams as RelativeLayout.LayoutParams).width = (mCardWidth - mCardHeight * mPostRatio).toInt()
        }
        // Player anchor, poster and buy button all send their clicks to onClick, which tells them
        // apart by view id.
        mPlayerAnchor.setOnClickListener(this)
        mPostImage.setOnClickListener(this)
        mBuyButtonRoot.setOnClickListener(this)

        // The buy button background is picked once here, so a change of ImageUtils.isEnabledMode()
        // after creation does not reach existing holders.
        if(ImageUtils.isEnabledMode()) {
            mBuyButtonRoot.setBackgroundDrawable(itemView.context.getDrawable(R.drawable.ticket_card_buy_button_bg_gray))
        } else {
            mBuyButtonRoot.setBackgroundDrawable(itemView.context.getDrawable(R.drawable.ticket_card_buy_button_bg))
        }

        resetViews()
    }

    /**
     * When the card has any blocks, its first block replaces the block argument, so each card
     * shows exactly one block.
     */
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        var block = block
        card?.run {
            //one block card
            if (blockList != null && blockList!!.size > 0) {
                block = card.blockList!![0]
            }
        }


        // The chosen block, not the argument, goes to super.bindData, and resetViews then clears
        // what the last binding left behind.
        super.bindData(page, card, block)
        resetViews()
        block?.run {
            setText(mMovieScore, GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "score"))
            setVideoTags(this)
            //set up button text
            val cloudTicketButton = TicketCacheData.getTicketCachedButton(qiPuId)
            if (cloudTicketButton != null) {
                mBuyButtonRoot.visibility = View.VISIBLE
                setText(mButton, cloudTicketButton.button?.text)
                if (cloudTicketButton.product != null && cloudTicketButton.product!!.showStatus == 4) {
                    //不显示副文案
                    mSubButton.visibility = View.GONE
                } else {
                    setButtonText(
                        mSubButton,
                        cloudTicketButton.button?.tip,
                        cloudTicketButton.button?.tipStyle
                    )
                }
            } else if(block != null && (block as Block).actions?.get("buy_event") != null) {
                mBuyButtonRoot.visibility = View.VISIBLE
                setText(
                    mButton,
                    GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "btn_txt")
                )

                setButtonText(
                    mSubButton,
                    GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "btn_sub_txt"),
                    GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "btn_style")
                )
            } else {
                mBuyButtonRoot.visibility = View.INVISIBLE
            }

            setText(
                mTag1,
                GalroToUtil.getStringValueFromMap(nativeExt?.tagData, "highlight1")
            )
            setText(
                mTag2,
                GalroToUtil.getStringValueFromMap(nativeExt?.tagData, "highlight2")
            )

            // setup score color
            if (mMovieScore.visibility == View.VISIBLE) {
                // Runs only when setText showed a non-empty score; gray mode uses white, otherwise
                // the ticket score color.
                if (ImageUtils.isEnabledMode()) {
                    mMovieScore.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.color_white
                        )
                    )
                } else {
                    mMovieScore.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.hm_card_block_ticket_score_color
                        )
                    )
                }
            }

            val postPicUrl =
                GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "video_pic")
            val video_pic_size =
                GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "video_pic_size")

            // video_pic_size is read as "W*H" and scaled by mPosterImageScale, e.g. "600*320" at
            // 0.5 gives 300 by 160. Large screens skip this, any split that does not give two
            // parts leaves imageSize null, and non-numeric parts make toInt throw.
            var imageSize: ResizeOptions? = null
            if (!StringUtils2.isEmptyString(video_pic_size) && !ScreenSizeUtils.isLargeScreen()) {
                // 大屏不需要压缩
                val sizeSplit = video_pic_size?.split("*")
                if (sizeSplit != null && sizeSplit.size == 2) {
                    imageSize = ResizeOptions(
                        (sizeSplit[0].toInt() * mPosterImageScale).toInt(),
                        (sizeSplit[1].toInt() * mPosterImageScale).toInt()
                    )
                }
            }

            postPicUrl?.run {
                // Posted to the view queue, so the request is built on a later main-thread pass
                // with the url and imageSize captured now.
                mPostImage.post {
                    setVideoPosterImage(mPostImage, this, imageSize)
                }
            }
            hideQrcodeView()
            showMovieDescribe()

            val videoLogoUrl = GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "video_logo")
            // The tag holds the URL being loaded so a callback for an earlier binding's logo is
            // dropped at the check in onSuccessResponse.
            mVideoLogo.tag = videoLogoUrl
            // With no logo URL, the title text is shown instead. With a URL, the title is hidden
            // only once the logo bitmap arrives.
            if (StringUtils2.isEmptyString(videoLogoUrl)) {
                mVideoLogo.visibility = View.GONE
                setText(
                    mMovieTitle,
                    GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "video_title")
                )
            } else {
                ImageLoader.loadImage(QyContext.getAppContext(), videoLogoUrl,
                    object : AbstractImageLoader.ImageListener {
                        override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                            if (mVideoLogo.tag != videoLogoUrl) return
                            bitmap?.run {
                                if (ImageUtils.isEnabledMode()) {
                                    ImageUtils.grayscaleBitmap(this)
                                }
                                val drawable: Drawable = DrawableCompat.wrap(
                                    BitmapDrawable(
                                        QyContext.getAppContext().resources,
                                        this
                                    )
                                )
                                // The logo view takes the bitmap's own size times mVideoLogoScale,
                                // e.g. a 400 by 120 bitmap at 0.8 gives 320 by 96.
                                mVideoLogo.layoutParams = mVideoLogo.layoutParams.apply {
                                    width = (this@run.width * mVideoLogoScale).toInt()
                                    height = (this@run.height * mVideoLogoScale).toInt()
                                }
                                (mVideoLogo.hierarchy as GenericDraweeHierarchy).setControllerOverlay(
                                    drawable
                                )
                                mVideoLogo.visibility = View.VISIBLE
                                mMovieTitle.visibility = View.GONE
                            }
                        }

                        // On a load failure nothing changes, so the logo keeps the INVISIBLE state
                        // that resetViews set.
                        override fun onErrorResponse(errorCode: Int) {}

                    })
            }

            // Gray mode uses a fixed gray; otherwise bg_color comes from baseData, and
            // ColorUtils2.parseColor turns either into the color for the card and masks.
            val bgColor = if(!ImageUtils.isEnabledMode()) {
                GalroToUtil.getStringValueFromMap(nativeExt?.baseData, "bg_color")
            } else {
                "#808080"
            }
            setLeftMaskBackground(ColorUtils2.parseColor(bgColor))
        }


    }

    val playerAnchor: ViewGroup
        get() = mPlayerAnchor

    val qrAnchor: ViewGroup
        get() = mQrAnchor

    /**
     * Empty string when no block is bound; used as the key for TicketCacheData and for the
     * broadcast and pingback.
     */
    val qiPuId: String
        get() = mBlock?.block_id ?: ""

    /**
     * Reads "fc" from the buy_event's eventData and falls back to an empty string when the block,
     * its actions, the event or the key is missing.
     */
    private val fc: String
        get() {
            val event = mBlock?.actions?.get("buy_event")
            val eventData = if (mBlock != null && mBlock!!.actions != null && event != null) {
                event.eventData
            } else null
            val fc = GalroToUtil.getStringValueFromMap(eventData, "fc")
            return fc ?: ""
        }

    /**
     * Clears both mask backgrounds and restores the default card color, so a recycled card does
     * not show the previous movie's color before setLeftMaskBackground runs.
     */
    override fun resetViews() {
        super.resetViews()
        mVideoLogo.visibility = View.INVISIBLE
        mLeftMask1.visibility = View.INVISIBLE
        mLeftMask1.background = null
        mLeftMask2.visibility = View.INVISIBLE
        mLeftMask2.background = null
        mCardView.setCardBackgroundColor(ContextCompat.getColor(QyContext.getAppContext(),R.color.card_bg))
    }

    /**
     * Two gradients make one fade: mask1 goes from full color to 97% alpha and mask2 goes on from
     * 97% to fully transparent, toward the poster.
     */
    private fun renderMaskBackgroundColor(color: Int) {
        val layeredColorLeft1 = ColorUtils2.withAlpha(1.0f, color)
        val layeredColorRight1 = ColorUtils2.withAlpha(0.97f, color)

        val layeredColorLeft2 = layeredColorRight1
        val layeredColorRight2 = ColorUtils2.withAlpha(0.0f, color)

        val bgMask1 = DrawableUtils.createGradientDrawable(
            itemView.context, layeredColorLeft1, layeredColorRight1,
            16, 0, 0, 16,
            GradientDrawable.Orientation.LEFT_RIGHT
        )

        val bgMask2 = DrawableUtils.createGradientDrawable(
            itemView.context, layeredColorLeft2, layeredColorRight2,
            0, 0, 0, 0,
            GradientDrawable.Orientation.LEFT_RIGHT
        )

        mLeftMask1.background = bgMask1
        mLeftMask2.background = bgMask2
        mLeftMask1.visibility = View.VISIBLE
        mLeftMask2.visibility = View.VISIBLE
    }

    fun showPosterImage() {
        mPostImage.visibility = View.VISIBLE
    }

    fun hidePosterImage() {
        mPostImage.visibility = View.INVISIBLE
    }

    /**
     * The visibility check avoids setting the same state again when it is already VISIBLE.
     */
    fun showMovieDescribe() {
        if (mMovieDescribe.visibility != View.VISIBLE) mMovieDescribe.visibility = View.VISIBLE
    }

    fun hideMovieDescribe() {
        if (mMovieDescribe.visibility != View.INVISIBLE) mMovieDescribe.visibility =
            View.INVISIBLE
    }

    /**
     * Removes any QR views added to the anchor and hides it, so each binding starts without a QR
     * code.
     */
    fun hideQrcodeView() {
        if (mQrAnchor.childCount > 0) {
            mQrAnchor.removeAllViews()
        }
        mQrAnchor.visibility = View.INVISIBLE
    }

    /**
     * Sends a local broadcast carrying this card's qipu_id and fc as extras; nothing is sent
     * outside the app process.
     */
    private fun sendBroadcastShowQrcode() {
        val tab = "SpeakerAction.BroadCast.ShowBuyTicketQRCode"
        val intent = Intent(tab)
        intent.putExtra("qipu_id", qiPuId)
        intent.putExtra("fc", fc)
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent)
    }

    /**
     * Returns early only for INVISIBLE, so a GONE or VISIBLE logo gets its translationY reset to
     * 0.
     */
    fun showVideoLogo() {
        if (mVideoLogo.visibility == View.INVISIBLE) return
        mVideoLogo.translationY = 0f
    }

    /**
     * Scrolls the RecyclerView so the item is fully shown. If the top is clipped, it scrolls back
     * by the hidden top. If the bottom is clipped, it scrolls forward by the hidden part plus 10
     * px, e.g. a 600 px item visible down to 450 scrolls by 160.
     */
    private fun setFixHideForRecyclerView(recyclerHasFocusView: RecyclerView?, view: View) {
        recyclerHasFocusView?.run {
            val viewHeight = view.height
            val mRect = Rect()
            view.getLocalVisibleRect(mRect)
            if (mRect.top > 0 && mRect.left == 0 && mRect.bottom == viewHeight) {
                scrollBy(0, -mRect.top)
            } else if (mRect.top == 0 && mRect.left == 0 && mRect.bottom < viewHeight) {
                scrollBy(0, viewHeight - mRect.bottom + 10)
            }
        }
    }

    /**
     * Clicks on the player anchor or poster always play. Buy clicks do nothing unless an adapter
     * is set.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.id_player_anchor || view?.id == R.id.id_post_image) {
            DebugLog.i(TAG, "click to play")
            HMActionDispatcher.onClick(itemView.context, mPage, mCard, mBlock)
            sendPingack()
        } else if (view?.id == R.id.id_buy_button) {
            if (mAdapter != null) {
                // The adapter must be an HMBaseAdapter; the scroll fix runs before any buy action.
                val hmBaseAdapter = mAdapter as HMBaseAdapter?
                val recycler = hmBaseAdapter!!.mRecyclerView
                setFixHideForRecyclerView(recycler, itemView)
                val cloudTicketButton = TicketCacheData.getTicketCachedButton(qiPuId)
                val button = cloudTicketButton?.button

                // A cached button of type 4 plays directly and skips the block's buy_event.
                if (button != null && cloudTicketButton?.button?.type  == 4) {
                    //跳转播放
                    HMActionDispatcher.onClick(itemView.context, mPage, mCard, mBlock)
                    sendPingack()
                    return
                }

                mBlock?.actions?.run {
                    val event = this["buy_event"]
                    event?.run {
                        // action_type 301 plays like the poster, and 691 shows a QR code. Any
                        // other type is only logged.
                        when (action_type) {
                            301 -> {
                                //跳转播放
                                HMActionDispatcher.onClick(itemView.context, mPage, mCard, mBlock)
                                sendPingack()
                            }

                            691 -> {
                                // show qrcode
                                itemView.postDelayed({
                                    sendBroadcastShowQrcode()
                                }, 300)
                            }

                            else -> {
                                Log.e(TAG, "Buy event action_type not define")

                            }
                        }
                    }
                }
            }

        }
    }

    fun printMovieTitle() {
        DebugLog.i(TAG, mMovieTitle.text)
    }

    /**
     * Adds the block's own show pingback to the base class one, for the same rPage.
     */
    override fun sendViewHolderShowPB(rPage: String) {
        super.sendViewHolderShowPB(rPage)
        GalroToUtil.sendPingback(mBlock, rPage)
    }


    /**
     * Queries ticket data for this card's qiPuId and sends a show pingback only from a successful
     * response.
     */
    private fun sendPingack() {
        val list = ArrayList<String>()

        list.add(qiPuId)
        if (list.isEmpty()) {
            return
        }
        TicketApi.queryMovieList(
            list,
            1,
            20,
            object : IHttpCallback<TicketItemList?> {
                override fun onResponse(data: TicketItemList?) {
                    DebugLog.i(TicketApi.tag, "requestTicketOrderDetail success!")
                    data?.run {
                        // Only code "A00000" with a non-empty list is reported. The first item
                        // decides the rseat: showStatus 4 means pay_play, anything else
                        // play_solvevia.
                        if (code != "A00000") {
                            return
                        }

                        if (this.data == null || this.data!!.isEmpty()) {
                            return
                        }

                        val item = this.data!![0]
                        val status = if (item.product?.showStatus == 4) "pay_play" else "play_solvevia"

                        // The block name comes from the card's statisticsMap and falls back to
                        // "cloud_film"; aid and r come from the block's statisticsMap, with empty
                        // defaults.
                        val card =
                            SpeakerPB2Statics().setRpage(rpage).setBlock(GalroToUtil.getStringValueFromMap(mBlock?.card?.statisticsMap, "block") ?: "cloud_film").setRseat(status)
                                .addOther("aid", GalroToUtil.getStringValueFromMap(mBlock?.statisticsMap, "aid") ?: "")
                                .addOther("r", GalroToUtil.getStringValueFromMap(mBlock?.statisticsMap, "qpid") ?: "")
                        SpeakerPingback.sendShowPingback(card, false)
                    }
                }

                // Errors are ignored, so a failed query sends no pingback.
                override fun onErrorResponse(httpException: HttpException?) {

                }
            })
    }

    /**
     * Empty or null content clears the text and sets GONE, so later visibility checks show whether
     * content was present.
     */
    private fun setText(textView: TextView, content: String?) {
        if (StringUtils2.isEmptyString(content)) {
            textView.text = ""
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = content
        }
    }

    /**
     * Style checks run only on visible text. A style containing "strickout" draws strike-through;
     * otherwise the paint flags are reset to 0, so a reused TextView drops an earlier
     * strike-through.
     */
    private fun setButtonText(textView: TextView, text: String?, style: String?) {
        setText(textView, text)

        if (textView.visibility != View.VISIBLE) {
            return
        }

        if (style != null && style.contains("strickout")) {
            textView.paint.isAntiAlias = true
            textView.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            textView.paint.isAntiAlias = true
            textView.paint.flags = 0
        }
    }

    /**
     * Posted to the item view's queue, so the card color and both masks are applied together on a
     * later main-thread pass.
     */
    private fun setLeftMaskBackground(color: Int) {
        itemView.post {
            mCardView.setCardBackgroundColor(color)
            renderMaskBackgroundColor(color)
        }
    }

    /**
     * In gray mode the postprocessor grayscales the decoded bitmap in place. Resize and decode
     * options are applied only when both target sizes are positive, and the old controller is
     * passed in so Fresco can reuse it.
     */
    private fun setVideoPosterImage(view: SimpleDraweeView, url: String, resizeOption: ResizeOptions?) {
        val source = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(object: BasePostprocessor() {
                override fun process(bitmap: Bitmap) {
                    DebugLog.i(TAG, "setVideoPosterImage resizeOption: ${resizeOption} bitmap.width = ${bitmap.width} bitmap.height = ${bitmap.height} postImage.width = ${mPostImage.width} mPostImage.height = ${mPostImage.height}" )
                    if (ImageUtils.isEnabledMode()) {
                        ImageUtils.grayscaleBitmap(bitmap)
                    }
                }
            })
        resizeOption?.run {
            if(height > 0 && width > 0) {
                source.setResizeOptions(this)

                val decoderOptions =
                    ImageDecodeOptions.newBuilder()
                        .setDecodeAllFrames(true)
                        .build()
                source.setImageDecodeOptions(decoderOptions)
            }
        }
        view.controller = Fresco.newDraweeControllerBuilder().setOldController(view.controller).setImageRequest(source.build()).build()
    }

    private fun setVideoTags(block: Block) {
        // Tags come from video_tags split on "|"; a null or missing value leaves the actor line
        // empty and GONE.
        val tags = GalroToUtil.getStringValueFromMap(block.nativeExt?.tagData, "video_tags")?.split("|")

        val builder = StringBuffer()
        var tagString = ""
        val maxWidth = DensityUtils.dpToPx(itemView.context, 500f)
        // Each tag is appended with a trailing space and the text is measured in mMovieActor.
        // Since the text only grows, once it passes 500 dp every later tag is skipped too, e.g.
        // with "A|B|C" where "A B C " is too wide the result is "A B ".
        tags?.forEach { tag ->
            builder.append(tag).append(" ")
            mMovieActor.text = builder.toString()
            val width = TextViewUtils.getTextWidth(mMovieActor)
            if(width > maxWidth) {
                return@forEach
            }
            tagString = builder.toString()
        }
        setText(mMovieActor, tagString)
    }
}
