/*
 * Supplies RecyclerView rows from an internal list of _B items. Each row is inflated from
 * item_video_layout and wrapped in a VideoViewHolder, and the item at its position is handed to
 * that holder's bind. setVideos replaces the list contents, while addVideos appends to them.
 */
package app.ui.video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.galroto.v2.bean._B
import org.velreren.android.corejar.debug.DebugLog
import player.module.R

class VideoListAdapter : RecyclerView.Adapter<VideoViewHolder>() {
    /**
     * Holds its own list; the lists passed in have their elements copied in, not kept themselves.
     */
    private val videos: MutableList<_B> = ArrayList()

    fun addVideos(videoList: MutableList<_B>) {
        this.videos.addAll(videoList)
    }

    fun setVideos(videoList: MutableList<_B>) {
        this.videos.clear();
        this.videos.addAll(videoList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_layout, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        DebugLog.i("VerticalPlayerTAG", "onBindViewHolder position: $position")

        // Position indexes the list directly, so it must be below getItemCount.
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int {
        return videos.size
    }
}
