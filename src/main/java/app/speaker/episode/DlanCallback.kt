package app.speaker.episode

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.videoview.IdResIds

/**
 * Episode list adapter whose row layout comes from the subclass. Each row shows the episode title
 * and mark icon where the layout has them, carries its item in the tag and reports clicks to the
 * listener.
 */
abstract class DlanCallback(activity: Activity, private val clickListener: View.OnClickListener?) : CardAdapter() {

  abstract fun getLayoutId(): Int

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
    return object : RecyclerView.ViewHolder(view) {}
  }

  override fun getItemCount(): Int = mData?.size ?: 0

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = mData?.getOrNull(position) ?: return
    holder.itemView.findViewById<TextView>(IdResIds.episodeItemTitle)?.text = EpisodeDataUtils.getTxt(item)
    bindIcon(holder.itemView.findViewById<SimpleDraweeView>(IdResIds.episodeItemIcon), EpisodeDataUtils.getTrMarkName(item))
    holder.itemView.tag = item
    holder.itemView.setOnClickListener { clickListener?.onClick(it) }
  }
}
