/*
 * Bridges gesture events to a BasePlayerControl and runs that panel's timed hides on the main
 * thread. PanelGestureListener calls the IPanelGestureOperator methods here. Each scroll,
 * single-tap and double-tap call is forwarded only when the panel's matching is...Allowed check
 * passes, and each allowed scroll end also queues message 1 so popups close one second later.
 * Message 99 is queued by the panel itself for its five-second auto-hide.
 */
package player.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.videoview.HalfScreenFacade;
import com.iqiyi.videoview.playerpresenter.IPanelGestureOperator;

public class PanelGestureHandler extends Handler implements IPanelGestureOperator {

    private BasePlayerControl panel;

    public PanelGestureHandler(BasePlayerControl control) {
        // The main looper makes handleMessage run on the UI thread, where hidePopups and
        // hideControl touch views.
        super(Looper.getMainLooper());
        panel = control;
    }

    //1: 隐藏手势弹窗，99: 隐藏控制面板
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            panel.hidePopups();
        } else if (msg.what == 99) {
            panel.hideControl();
        }
    }

    public void onGestureBrightnessScroll(int direction, float distance) {
        if (panel.isBrightnessScrollAllowed()) {
            panel.onBrightnessScroll(direction, distance);
        }
    }

    public void onGestureDoubleTap() {
        // Double tap does nothing while HalfScreenFacade.isHalfPlayer() is true, even if the panel
        // allows it.
        if (!HalfScreenFacade.isHalfPlayer() && panel.isDoubleTapAllowed()) {
            panel.togglePlayPause();
        }
    }

    public void onGestureSeekScroll(int direction, int distance) {
        if (panel.isSeekScrollAllowed()) {
            panel.onSeekScroll(direction, distance);
        }
    }

    public void onGestureSingleTap() {
        if (panel.isSingleTapAllowed()) {
            panel.onSingleTap();
        }
    }

    public void onGestureVolumeScroll(int direction, float distance) {
        if (panel.isVolumeScrollAllowed()) {
            panel.onVolumeScroll(direction, distance);
        }
    }

    public void onLongPress() {
        if(panel != null){
            panel.onLongPressStart();
        }

    }

    /** This panel shows no VR view: PanelGestureListener reports no VR gesture. */
    public void onVRGestureXY(int x, int y) {
    }

    public void onVRGestureFov(int fov) {
    }

    public void onLongPressCancel() {
        if(panel != null){
            panel.onLongPressEnd();
        }

    }

    public void onStopBrightnessScroll(int direction, float distance) {
        if (panel.isBrightnessScrollAllowed()) {
            panel.onBrightnessScrollEnd(direction, distance);
            // Message 1 runs hidePopups one second later, so the popup stays briefly visible after
            // the finger lifts.
            sendEmptyMessageDelayed(1, 1000L);
        }

    }

    public void onStopSeekScroll(int direction, int distance) {
        if (panel.isSeekScrollAllowed()) {
            panel.onSeekScrollEnd(direction, distance);
            sendEmptyMessageDelayed(1, 1000L);
        }

    }

    public void onStopVolumeScroll(int direction, float distance) {
        if (panel.isVolumeScrollAllowed()) {
            panel.onVolumeScrollEnd(direction, distance);
            sendEmptyMessageDelayed(1, 1000L);
        }

    }
}
