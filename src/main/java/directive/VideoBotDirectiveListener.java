package directive;

import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app-wide listener of the voice assistant's video-bot directives. The player screens register
 * their own listeners for playback directives; at app level only the wake-up state is followed.
 */
public class VideoBotDirectiveListener extends SimpleDirectiveDelegate {
    private static final String TAG = "VideoBotDirective";

    @Override
    public void onWakeUpStatus(int status) {
        DebugLog.i(TAG, "wake up status: ", status);
    }
}
