/*
 * Base RecyclerView adapter that holds a list of _B items and shows cached dynamic icons, hiding
 * the icon view when there is none.
 */
package app.speaker.episode

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.videoview.util.PlayTools
import com.velreren.video.speaker.galroto.v2.bean._B
import org.velreren.context.QyContext
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.util.StringUtils2

abstract class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  protected var mData: List<_B>? = ArrayList()
    private set

  /**
   * Does nothing for a null view. An empty URL or a cache miss both leave the view GONE, so a
   * rebound view never keeps an earlier icon.
   */
  protected fun bindIcon(view: SimpleDraweeView?, url: String?) {
    if (view == null) {
      return
    }
    if (StringUtils2.isEmptyString(url)) {
      view.visibility = View.GONE
      return
    }
    view.visibility = View.VISIBLE

    val iconInfo =
        DynamicIconResolver.getIconFromCached(QyContext.getAppContext(), String.format("%s", url), false)
    if (iconInfo == null) {
      view.visibility = View.GONE
      return
    }
    // Cached icon sizes are converted from dp and then halved.
    val layoutParams = view.layoutParams
    // For example, if dpTopx turns a width of 40 into 120, the view is laid out 60 px wide.
    layoutParams.width = PlayTools.dpTopx(iconInfo.width.toInt()) / 2
    layoutParams.height = PlayTools.dpTopx(iconInfo.height.toInt()) / 2
    view.layoutParams = layoutParams
    view.setImageURI(iconInfo.url)
  }

  /**
   * Only the list reference is replaced and no notify call is made here.
   */
  fun setData(data: List<_B>){
    mData = data
  }
}
