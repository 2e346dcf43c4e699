/*
 * Application-scoped ViewModel with no state; it only logs once at creation.
 */
package sharemsg

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel

class ShareMsgModel(chatApp: Application) : AndroidViewModel(chatApp) {

    companion object {
        private const val TAG = "jalronia#ShareMsgModel"
    }

    init {
        Log.i(TAG, "init")
    }
}
