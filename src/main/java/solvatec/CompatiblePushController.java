/*
 * Makes pushUrl wait while the renderer is busy. It reads the transport state and pushes at once
 * if canPush allows it. Otherwise it sends stop and polls the state, calling TimerUtil.wait(500)
 * before each read, until canPush agrees or 3000 ms have passed since the stop. In every case it
 * finishes with the base pushUrl.
 */
package solvatec;

import android.text.TextUtils;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.Debug;
import org.cybergarage.util.TimerUtil;

import dlnamedia.MediaType2;
import dmrmodel.ActionResult;

/**
 * 针对导致DmrControl.pushUrl()的问题进行修正。
 *
 */
public class CompatiblePushController extends BaseDmrController {

    private static final String logTag2 = CompatiblePushController.class.getSimpleName() + ": ";

    protected CompatiblePushController(Device device) {
        super(device);
    }

    /**
     * 播放状态等于播放或暂停状态的时候不推送，以及部分设备处于TRANSITIONING状态时不推送
     */
    private boolean canPush(ActionResult result) {
        Debug.e(logTag2, " canPush ", result.toString());
        // PLAYING and PAUSED_PLAYBACK always block the push. TRANSITIONING blocks it only when
        // skipPushWhileTransitioning returns true, and any other value, including that of an error
        // result, allows the push.
        if (TextUtils.equals("PLAYING", result.getValue())
                || TextUtils.equals("PAUSED_PLAYBACK", result.getValue())) {
            Debug.e(logTag2, "canPush return false");
            return false;
        } else if (ActivityObserver.skipPushWhileTransitioning() &&
                TextUtils.equals("TRANSITIONING", result.getValue())) {
            Debug.e(logTag2, "canPush got state:", result.getValue(), ", return false!");
            return false;
        } else {
            Debug.e(logTag2, "canPush got state:", result.getValue(), ", return true!");
            return true;
        }
    }

    @Override
    public ActionResult pushUrl(String mediaUrl, String title, MediaType2 mediaType) {
        Debug.e(logTag2, "CompatiblePushDmrController pushUrl");

        if (canPush(getTransportState())) {
            Debug.e(logTag2, "CompatiblePushDmrController pushUrl, direct push!");
        } else {
            stop();
            // The clock starts after stop has been sent. The state is checked before the timeout
            // test, so a poll at 3000 ms that sees a pushable state still counts as a normal push.
            // With 500 ms waits, a device stuck in PLAYING is pushed after about six polls.
            long startTime = System.currentTimeMillis();
            while (true) {
                Debug.e(logTag2, "CompatiblePushDmrController pushUrl wait 500");
                TimerUtil.wait(500);
                ActionResult result = getTransportState();
                if (canPush(result)) {
                    Debug.e(logTag2, "CompatiblePushDmrController pushUrl, do push!");
                    break;
                }
                if (System.currentTimeMillis() - startTime >= 3000) {
                    Debug.e(logTag2, "CompatiblePushDmrController pushUrl, timeout push!");
                    break;
                }
                Debug.e(logTag2, "CompatiblePushDmrController pushUrl got state:",
                        result + ",used time:", String.valueOf(System.currentTimeMillis() - startTime),
                        " wait once more");
            }
        }
        return super.pushUrl(mediaUrl, title, mediaType);
    }
}
