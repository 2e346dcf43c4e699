/*
 * Shows a playlist of _B episodes in a RecyclerView whose item layouts are inflated off the main
 * thread. Each holder starts as an empty placeholder. When inflation finishes, the real view is
 * swapped in and the holder rebinds at the position it last recorded. Binding marks the item whose
 * tv id matches the player's data center, and clicks go to the shared listener with the item set
 * as the view tag.
 */
package app.speaker.episode

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.videoview.DimenResIds
import com.iqiyi.videoview.IdResIds
import com.iqiyi.videoview.LayoutResIds
import com.velreren.video.speaker.galroto.v2.bean._B
import player.core.PlayerModel
import player.module.SpeakerPlayerDataCenter
import androidx.asynclayoutinflater.view.AsyncLayoutInflater as ViewPool
import org.velreren.android.corejar.debug.DebugLog

open class PlaylistAdapter(
    acitvity: Activity,
    private val mVideoPlayerModel: PlayerModel,
    private val clickListener: View.OnClickListener?
  ) : CardAdapter() {
  private val viewPool: ViewPool?

  init {
    viewPool = ViewPool(acitvity)
  }

  fun getClickListener(): View.OnClickListener? {
    return clickListener
  }

  /**
   * Returns at once with an empty square placeholder, so the holder's view fields stay null until
   * the inflate callback runs.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    // Placeholder container; the item layout is inflated asynchronously and swapped in.
    val view = RelativeLayout(parent.context)

    view.layoutParams = ViewGroup.LayoutParams(
        parent.resources.getDimensionPixelSize(DimenResIds.episodeItemSize),
        parent.resources.getDimensionPixelSize(DimenResIds.episodeItemSize))
    val viewHolder = ItemViewHolder(view)

    viewPool?.inflate(LayoutResIds.episodeItemLayout, parent, { _view, _, _ ->
      run {
        viewHolder.setRealView(_view)
        // Uses the position stored by the latest bind. If no bind has run yet, the position is -1
        // and the bind returns at once.
        onBindViewHolder(viewHolder, viewHolder.mCurrentPosition)
      }
    })
    return viewHolder
  }

  /**
   * Returns null past the end of the list or when there is no list. Exceptions are rethrown in
   * debug builds and only printed otherwise.
   */
  fun getItem(position: Int): Any? {
    try {
      if (mData != null && mData!!.size > position) {
        return mData!![position]
      }
    } catch (e: Exception) {
      if (DebugLog.isDebug()) {
        throw e
      } else {
        e.printStackTrace()
      }
    }

    return null
  }

  override fun getItemCount(): Int {
    return if (mData != null) mData!!.size else 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (position < 0) {
      return
    }
    holder as ItemViewHolder
    // The position is stored before the placeholder check so that the inflate callback can bind
    // the right row later.
    holder.mCurrentPosition = position

    if ((holder.itemView as ViewGroup).childCount == 0) {
      return
    }
    val item = getItem(position) as _B? ?: return

    try {
      holder.titleView?.text = EpisodeDataUtils.getTxt(item)
      bindIcon(holder.iconView, EpisodeDataUtils.getTrMarkName(item))

      // The current episode shows only its badge and every other item shows only its title. Both
      // branches set both views, so recycled holders drop old state.
      val isSelected =
          SpeakerPlayerDataCenter.getInstance(mVideoPlayerModel.hashcode).tvId == EpisodeDataUtils.getTvId(item)
      holder.titleView?.visibility = if (isSelected) View.GONE else View.VISIBLE
      holder.badgeView?.visibility = if (isSelected) View.VISIBLE else View.GONE
      // The click listener reads the bound item from this tag.
      holder.itemView.tag = item
      holder.itemView.setOnClickListener { getClickListener()?.onClick(it) }
    } catch (e: Exception) {
      if (DebugLog.isDebug()) {
        throw e
      }
    }
  }

  class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds the last bound adapter position. It is -1 until the first bind.
     */
    var mCurrentPosition = -1
    private var realView: View? = null

    private var rootView: View? = null
    var titleView: TextView? = null
      private set
    var iconView: SimpleDraweeView? = null
      private set
    var badgeView: ImageView? = null
      private set

    init {
      bindViews(itemView)
    }

    private fun bindViews(itemView: View) {
      rootView = itemView.findViewById(IdResIds.episodeItemRoot)
      titleView = itemView.findViewById(IdResIds.episodeItemTitle)
      iconView = itemView.findViewById(IdResIds.episodeItemIcon)
      badgeView = itemView.findViewById(IdResIds.episodeItemBadge)
    }

    /**
     * Replaces the placeholder's children with the inflated layout, lets the container wrap it,
     * and looks up the child views again inside it.
     */
    fun setRealView(realView: View) {
      this.realView = realView
      (itemView as? ViewGroup)?.removeAllViews()
      (itemView as? ViewGroup)?.addView(this.realView)
      itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
      itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      this.realView?.apply { bindViews(this) }
    }
  }
}
