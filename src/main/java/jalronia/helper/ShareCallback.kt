/*
 * Ends a share request the same way on success and on failure. Both paths log the platform name
 * and the message, post an EXIT_SHARE_TO_CHAT event with an empty payload, and finish the
 * activity, so the calling screen closes however the share ends.
 */
package jalronia.helper

import android.app.Activity
import android.util.Log
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import org.greenrobot.eventbus.EventBus
import org.velreren.video.module.icommunication.Callback

class ShareCallback(private val sharePlatformName: String, private val activity: Activity) : Callback<String?>() {
    override fun onSuccess(qiQiaoLevel: String?) {
        Log.i("jalronia#ShareMsgHelper", "doShare onSuccess, sharePlatformName = $sharePlatformName, msg = $qiQiaoLevel")
        EventBus.getDefault().post(EventMessage(EventType.EXIT_SHARE_TO_CHAT.value, ""))
        activity.finish()
    }

    override fun onFail(error: Any?) {
        super.onFail(error)
        Log.i("jalronia#ShareMsgHelper", "doShare onFail, sharePlatformName = $sharePlatformName, msg = $error")
        EventBus.getDefault().post(EventMessage(EventType.EXIT_SHARE_TO_CHAT.value, ""))
        activity.finish()
    }
}
