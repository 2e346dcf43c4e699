/*
 * Hosts one page of a short-video feed: it reads a serialized FeedVideo from its arguments, loads
 * that video's cover image, and lends its containers to a video view that the caller moves between
 * pages. The caller drives the page with onPageEnter, which adds the player and routes ad output
 * to adAnchor, then onMoviePrepared and onMovieStart, which hide the thumbnail and ad anchor, and
 * finally onPageFinish, which detaches everything and shows the thumbnail again. A main-looper
 * handler carries the show and hide loading messages and the delayed thumbnail hide, and onDestroy
 * clears its queue.
 */
package app.lorbero

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.player.QiyiVideoView
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.SpeakerConfigUtils
import player.module.ResDrawableIds
import player.module.ResLayoutIds
import player.module.ResViewIds

class ShortVideoItemFragment : BaseFragment(), View.OnClickListener {

    private var thumbnailView: View? = null
    var coverView: QiyiDraweeView? = null
        private set
    private var playerContainer: RelativeLayout? = null
    private var rightAnchor: LinearLayout? = null
    private var adAnchor: ViewGroup? = null
    /**
     * Set only by the cover listener once a final image with size info arrives, so later calls to
     * loadCoverImage skip reloading.
     */
    private var imageLoaded = false

    private var loadingView: View? = null
    private var loadingAnimation: AnimationDrawable? = null
    private var feedVideo: FeedVideo? = null

    private val logTag = "SVItemFragment"

    /**
     * Message codes read by handler, which maps them to updateLoading(true) and
     * updateLoading(false).
     */
    private val msgShowLoading = 1
    private val msgHideLoading = 2

    /**
     * Used only in log lines; it starts empty and becomes the tId of feedVideo, which may be null.
     */
    private var videoTid: String? = ""


    override fun getContentLayoutId(): Int {
        return ResLayoutIds.fragmentShortVideoItem
    }

    override fun initArguments() {
        super.initArguments()
        arguments?.let {
            // Any arguments bundle that is present must carry a FeedVideo under "feedVideo",
            // because the cast to a non-null type fails on a missing value.
            feedVideo = it.getSerializable("feedVideo") as FeedVideo
            videoTid = feedVideo?.tId
        }
    }

    override fun initView() {
        thumbnailView = mRootView?.findViewById(ResViewIds.thumbnail)
        coverView = mRootView?.findViewById(ResViewIds.cover)
        playerContainer = mRootView?.findViewById(ResViewIds.playerContainer)
        rightAnchor = mRootView?.findViewById(ResViewIds.rightAnchor)
        adAnchor = mRootView?.findViewById(ResViewIds.adAnchor)
        // Depends on feedVideo from initArguments; without it the image URL is empty and nothing
        // loads.
        loadCoverImage()

        DebugLog.i(logTag, "initView ===== $videoTid")
    }

    override fun bindData() {
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears children added by the shared player, such as the right-anchor views from
        // updateRightAnchor and the video view itself.
        if (rightAnchor?.childCount!! > 0) {
            rightAnchor?.removeAllViews()
        }
        if (playerContainer?.childCount!! > 0) {
            playerContainer?.removeAllViews()
        }
        if (adAnchor?.childCount!! > 0) {
            adAnchor?.removeAllViews()
        }
        loadingAnimation?.stop()

        // A null token drops every pending message and runnable, including the five-second hide
        // and the one-second thumbnail hide posted by onPageEnter.
        handler.removeCallbacksAndMessages(null)

        DebugLog.i(logTag, "onDestroy ===== $videoTid")
    }

    override fun onPause() {
        super.onPause()
        DebugLog.i(logTag, "onPause ===== $videoTid")
    }

    override fun onResume() {
        super.onResume()
        DebugLog.i(logTag, "onResume ===== $videoTid")
    }

    /**
     * Bound to the main looper, so updateLoading and the thumbnail runnable run on the UI thread
     * whichever thread sends them.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgShowLoading -> updateLoading(true)
                msgHideLoading -> updateLoading(false)
            }
        }
    }

    private fun loadCoverImage() {
        val videoImg = feedVideo?.videoImg ?: ""
        if (!TextUtils.isEmpty(videoImg) && !imageLoaded && !TextUtils.isEmpty(videoImg)) {
            coverView?.setImageURI(Uri.parse(feedVideo?.videoImg), null, object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    if (imageInfo == null || feedVideo == null) {
                        return
                    }
                    val vHeight = imageInfo.height
                    val vWidth = imageInfo.width
                    // Landscape or square images fit inside the view, while portrait ones fill it
                    // by cropping: 1280×720 gives FIT_CENTER and 720×1280 gives CENTER_CROP.
                    coverView!!.scaleType = if (vHeight <= vWidth) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    imageLoaded = true
                }
            }, false)
        }
    }

    private fun setAdAnchorVisibility(visibility: Int) {
        setViewVisibility(adAnchor, visibility)
    }

    private fun setThumbnailVisibility(visibility: Int) {
        DebugLog.i(logTag, "setThumbnailVisibility: $visibility")
        setViewVisibility(thumbnailView, visibility)
    }

    private fun setViewVisibility(view: View?, visibility: Int) {
        // Skips the write when the view is missing or already in the requested state.
        if (view == null || view.visibility == visibility) {
            return
        }
        view.visibility = visibility
    }

    // Shows the one-time loading guide animation and schedules hiding it after five seconds
    private fun updateLoading(isVisible: Boolean) {
        // The guide appears only while the stored flag is off; setting it below makes later pages
        // go straight to the hide branch.
        if (isVisible && !SpeakerConfigUtils.isSuikePlayerGuideOn()) {
            loadingView = mRootView?.findViewById<ViewStub>(ResViewIds.loadingStub)?.inflate()
            val loadingImage: ImageView? = loadingView?.findViewById(ResViewIds.loadingImage)
            loadingImage?.setBackgroundResource(ResDrawableIds.loadingAnimation)
            // Relies on the drawable resource being an animation list, since the cast to
            // AnimationDrawable is unchecked.
            loadingAnimation = loadingImage?.background as AnimationDrawable
            loadingAnimation?.isOneShot = false
            loadingAnimation?.start()
            // About 5000 ms later the hide message comes back through handler and takes the else
            // branch.
            handler.sendMessageDelayed(handler.obtainMessage(msgHideLoading), 5000)
            SpeakerConfigUtils.setSuikePlayerGuide(true)

        } else {
            // If the stub was never inflated, both fields are null and this branch does nothing.
            loadingAnimation?.stop()
            loadingView?.visibility = View.GONE
        }
    }

    fun requireFeedVideo(): FeedVideo {
        // Throws when no FeedVideo came in through the arguments.
        return feedVideo!!
    }

    fun hideAllViews() {
        setThumbnailVisibility(View.GONE)
        setAdAnchorVisibility(View.GONE)
    }

    fun showAdAnchor() {
        setThumbnailVisibility(View.GONE)
        setAdAnchorVisibility(View.VISIBLE)
    }

    fun onMoviePrepared() {
        DebugLog.i(logTag, "onMoviePrepared")

        setThumbnailVisibility(View.GONE)
    }

    fun onMovieStart(mVideoView: QiyiVideoView) {
        DebugLog.i(logTag, "onMovieStart")

        mVideoView.updateRightAnchor(rightAnchor)
        setAdAnchorVisibility(View.GONE)
        setThumbnailVisibility(View.GONE)

        // Queued rather than called directly, so the guide starts on a later pass of the main
        // loop.
        handler.obtainMessage(msgShowLoading).sendToTarget()
    }

    fun onPageEnter(mVideoView: QiyiVideoView) {
        DebugLog.i(logTag, "onPageEnter")

        setThumbnailVisibility(View.VISIBLE)

        val start = System.currentTimeMillis()
        // The video view must have no parent here, since Android's addView throws for a child that
        // is already attached; the previous page's onPageFinish detaches it.
        playerContainer?.addView(mVideoView)
        val addViewEnd = System.currentTimeMillis()
        DebugLog.i(logTag, "onPageEnter mVideoView addView cost: ${addViewEnd - start}")
        // Ad output is redirected only when the ad anchor view was found.
        adAnchor?.let { anchor ->
            mVideoView.videoPlayerModel?.getQYVideoView()?.setAdParentContainer(anchor)
        }
        val adParentEnd = System.currentTimeMillis()
        DebugLog.i(logTag, "onPageEnter mAdAnchor setAdParentContainer cost: ${adParentEnd - addViewEnd}")

        // The thumbnail covers the player for about one second, then hides even if onMoviePrepared
        // never fires.
        handler.postDelayed({ setThumbnailVisibility(View.GONE) }, 1000)
    }

    fun onPageFinish(mVideoView: QiyiVideoView) {
        DebugLog.i(logTag, "onPageFinish")

        val start = System.currentTimeMillis()
        // Detaching here frees the shared video view so the next page's onPageEnter can add it.
        playerContainer?.removeAllViews()
        val containerEnd = System.currentTimeMillis()
        DebugLog.i(logTag, "onPageFinish mVideoView removeAllViews cost: ${containerEnd - start}")
        rightAnchor?.removeAllViews()
        val rightAnchorEnd = System.currentTimeMillis()
        DebugLog.i(logTag, "onPageFinish mRightAnchor removeAllViews cost: ${rightAnchorEnd - containerEnd}")
        adAnchor?.removeAllViews()
        val adAnchorEnd = System.currentTimeMillis()
        DebugLog.i(logTag, "onPageFinish mAdAnchor removeAllViews cost: ${adAnchorEnd - rightAnchorEnd}")

        // The thumbnail becomes visible again so the page shows its cover until a player is
        // attached once more.
        setThumbnailVisibility(View.VISIBLE)
    }
}
