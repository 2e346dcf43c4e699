/*
 * Maps a progress value onto an icon view, fading and stretching it horizontally and switching its
 * background once progress passes a threshold.
 */
package animator

import android.util.Log
import android.view.View
import android.widget.ImageView
import resources.DrawableRes

class ScalableIconAnimator: ProgressAnimator {

    private val TAG = "ScalableIconAnimator"

    override fun updateProgress(view: View, progress: Float, minActivationProgress: Float) {
        Log.d(TAG, "progress = $progress, minActivationProgress = $minActivationProgress")
        view.alpha = progress.coerceIn(0f, 1f)
        view.scaleX = progress.coerceIn(0f, 1f)
        // The view must be an ImageView or this cast throws; progress equal to the threshold still
        // counts as inactive.
        val bg = view as ImageView
        if (progress > minActivationProgress){
            bg.setBackgroundResource(DrawableRes.iconBackgroundActive)
        } else {
            bg.setBackgroundResource(DrawableRes.iconBackgroundInactive)
        }
    }

}
