/*
 * Binds one _B item to a list row and switches the row's content and ad layers as playback events
 * arrive. bind loads a cover image from the item's other map and uses its width and height to set
 * the aspect ratio. attachVideoView moves a QiyiVideoView out of any current parent into this
 * row's player container, and detachVideoView empties the containers again. Every visibility
 * change goes through setVisibilityIfChanged, which writes only when the view exists and its state
 * differs.
 */
package app.ui.video

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.videoview.player.QiyiVideoView
import com.velreren.video.speaker.galroto.v2.bean._B
import org.velreren.basecore.widget.QiyiDraweeView
import player.module.R
import vip.VipTipInfo

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A lookup yields null when the layout lacks that id, so every use below is null-checked.
     */
    private val contentView: View? = itemView.findViewById<View>(R.id.layout_video_content)
    private val coverImage: QiyiDraweeView? = itemView.findViewById<QiyiDraweeView>(R.id.cover_image)
    private val playerContainer: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.player_container)
    private val infoContainer: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.info_container)
    private val adContainer: ViewGroup? = itemView.findViewById<ViewGroup>(R.id.ad_container)

    private var videoData: _B? = null

    fun bind(bObj: _B) {
        this.videoData = bObj
        // A parse failure such as width "abc" throws before setImageURI, so the cover keeps
        // whatever it showed before.
        try {
            bindCoverImage()
        } catch (e: Exception) {
            // Malformed size values are ignored
        }
    }
    private fun bindCoverImage() {
        val fr_img = videoData?.other?.get("fr_img") ?: ""
        if (!TextUtils.isEmpty(fr_img)) {
            // A missing width or height becomes 0, which skips the ratio below.
            var widthPixel: Float = videoData?.other?.get("width")?.toFloat() ?: 0F
            var heightPixel: Float = videoData?.other?.get("height")?.toFloat() ?: 0F
            if (heightPixel != 0f && widthPixel != 0f) {
                // For example, width 1280 and height 720 give a ratio of about 1.78.
                coverImage?.setAspectRatio(widthPixel / heightPixel)
            }
            coverImage?.setImageURI(Uri.parse(fr_img))
        } else {
            // Clears the image so that a reused row does not keep the previous item's cover.
            coverImage?.setImageURI(null as Uri?)
        }
    }
    private fun setAdVisibility(newVisibility: Int) {
        setVisibilityIfChanged(adContainer, newVisibility)
    }

    private fun setContentVisibility(newVisibility: Int) {
        setVisibilityIfChanged(contentView, newVisibility);
    }

    private fun setVisibilityIfChanged(view: View?, newVisibility: Int) {
        if (view != null && view.visibility != newVisibility) view.visibility = newVisibility
    }

    /**
     * 隐藏所有层
     */
    fun hideAll() {
        // 内容层
        setContentVisibility(GONE)
        // 广告层
        setAdVisibility(GONE)
    }

    /**
     * 显示广告层
     */
    fun showAd() {
        setContentVisibility(GONE)
        setAdVisibility(VISIBLE)
    }

    /**
     * 回收
     */
    fun onRelease() {
    }

    fun onPlayStart(mVideoView: QiyiVideoView) {
        setAdVisibility(GONE)
        setContentVisibility(GONE)
    }

    fun attachVideoView(videoView: QiyiVideoView) {
        // The view must leave its old parent first, because addView throws if the child already
        // has one.
        val parent = videoView.getParent() as? ViewGroup
        parent?.removeView(videoView)
        playerContainer?.addView(videoView)
        setContentVisibility(VISIBLE)

        // The ad container is registered with the player only when both it and the player's model
        // exist.
        adContainer?.let {
            val videoPlayerModel = videoView.videoPlayerModel
            videoPlayerModel?.qyVideoView?.setAdParentContainer(it)
        }
    }

    fun detachVideoView(videoView: QiyiVideoView){
        // This clears everything in the container, not only the given videoView.
        playerContainer?.removeAllViews();
        setContentVisibility(VISIBLE);
        adContainer?.removeAllViews();
    }

    fun onBuyInfoChanged(buyInfo: VipTipInfo) {
        setContentVisibility(GONE)
    }
}
