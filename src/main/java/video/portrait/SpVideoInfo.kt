/*
 * Immutable holder for one portrait video: its video and cover URLs, button and title texts,
 * gesture type, Android context, lifecycle owner and callbacks. Every property is private and read
 * only through a getter method. The title show time is kept as text, and VideoPortraitUi parses it
 * into seconds.
 */
package video.portrait

import android.content.Context
import android.view.GestureDetector
import android.view.View
import androidx.lifecycle.LifecycleOwner

/**
 * Data needed to show a portrait video.
 */
data class SpVideoInfo(
    private val url: String?,
    private val portraitCoverUrl: String?,
    private val videoButtonTitle: String?,
    private val portraitVideoTitle: String?,
    private val portraitVideoTitleShowTime: String?,
    private val gestureType: GestureType,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val clickListener: View.OnClickListener,
    private val onCompleteAction: Runnable,
    private val gestureDetector: GestureDetector,
) {


    fun getClickListener(): View.OnClickListener = clickListener

    fun getContext(): Context = context

    fun getGestureType(): GestureType = gestureType

    fun getLifecycleOwner(): LifecycleOwner = lifecycleOwner

    fun getOnCompleteAction(): Runnable = onCompleteAction

    fun getPortraitCoverUrl(): String? = portraitCoverUrl

    fun getPortraitVideoTitle(): String? = portraitVideoTitle

    fun getPortraitVideoTitleShowTime(): String? = portraitVideoTitleShowTime

    fun getUrl(): String? = url

    fun getVideoButtonTitle(): String? = videoButtonTitle
}
