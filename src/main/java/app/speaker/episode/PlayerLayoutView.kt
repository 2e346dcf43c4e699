/*
 * Supplies the player layout resource to the DlanCallback base and passes the activity and
 * listener through.
 */
package app.speaker.episode

import android.app.Activity
import android.view.View
import com.iqiyi.videoview.LayoutResIds

class PlayerLayoutView(acitvity: Activity, listener: View.OnClickListener?) :
    DlanCallback(acitvity, listener) {
  override fun getLayoutId(): Int {
    return LayoutResIds.playerLayout
  }
}
