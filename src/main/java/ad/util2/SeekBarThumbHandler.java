/*
 * Animates a seek bar's thumb through a sequence of drawables, one frame every 60 ms, by having
 * each handled message post the next one. Messages with what 0 step forward from the arg1 frame to
 * frame 5, and messages with what 1 step backward to frame 0. The seek bar is held weakly and must
 * be set before any message has an effect. The day or night drawable set is chosen from the
 * night-mode flag at each frame.
 */
package ad.util2;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

import app.talterio.launcher.DrawableIds;
import org.teldetix.video.mode.PlayerGlobalStatus;

public class SeekBarThumbHandler extends Handler {

    /**
     * Held weakly, so pending delayed messages do not keep the seek bar alive; once it is
     * collected, the next message returns early and the chain stops.
     */
    WeakReference<SeekBar> seekBarRef = null;
    /**
     * Read at every frame, so changing it mid-animation switches the remaining frames to the other
     * drawable set.
     */
    private boolean nightMode = false;

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setSeekBar(SeekBar seekBar) {
        seekBarRef = new WeakReference<SeekBar>(seekBar);
    }

    @Override
    public void handleMessage(Message msg) {
        // If no seek bar was ever set, the message is dropped entirely, including the super call.
        if (seekBarRef != null) {
            AbsSeekBar seekBar = seekBarRef.get();
            if (seekBar == null) {
                return;
            }
            // what == 0: 按arg1逐帧前进切换thumb
            if ((msg.what == 0)) {
                // A new message carries the next frame, because the looper recycles the incoming
                // one once it has been handled.
                Message msgDown = new Message();
                msgDown.what = 0;
                // Starting with arg1 1 shows frames 1 to 5 at 0, 60, 120, 180 and 240 ms after
                // handling; arg1 2 to 4 join midway, and any other value does nothing.
                switch (msg.arg1) {
                    case 1:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight1 : DrawableIds.seekThumbDay1));
                        msgDown.arg1 = 2;
                        sendMessageDelayed(msgDown, 60);
                        break;
                    case 2:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight2 : DrawableIds.seekThumbDay2));
                        msgDown.arg1 = 3;
                        sendMessageDelayed(msgDown, 60);
                        break;
                    case 3:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight3 : DrawableIds.seekThumbDay3));
                        msgDown.arg1 = 4;
                        sendMessageDelayed(msgDown, 60);
                        break;
                    case 4:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight4 : DrawableIds.seekThumbDay4));
                        msgDown.arg1 = 5;
                        sendMessageDelayed(msgDown, 60);
                        break;
                    case 5:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight5 : DrawableIds.seekThumbDay5));
                        // The last frame posts nothing and removes any pending forward messages,
                        // for example ones from a second chain started meanwhile.
                        removeMessages(msgDown.what);
                        break;
                    default:
                        break;

                }
            }
            // what == 1: 按arg1逐帧回退切换thumb
            if ((msg.what == 1)) {
                Message msgUp = new Message();
                msgUp.what = 1;
                // Backward steps start at arg1 4 at most, so frame 5 is never shown here; starting
                // at 4 shows 4, 3, 2, 1 and 0 over 240 ms.
                switch (msg.arg1) {
                    case 4:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight4 : DrawableIds.seekThumbDay4));
                        msgUp.arg1 = 3;
                        sendMessageDelayed(msgUp, 60);
                        break;
                    case 3:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight3 : DrawableIds.seekThumbDay3));
                        msgUp.arg1 = 2;
                        sendMessageDelayed(msgUp, 60);
                        break;
                    case 2:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight2 : DrawableIds.seekThumbDay2));
                        msgUp.arg1 = 1;
                        sendMessageDelayed(msgUp, 60);
                        break;
                    case 1:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight1 : DrawableIds.seekThumbDay1));
                        msgUp.arg1 = 0;
                        sendMessageDelayed(msgUp, 60);
                        break;
                    case 0:
                        seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(nightMode ? DrawableIds.seekThumbNight0 : DrawableIds.seekThumbDay0));
                        // Ends the backward chain and clears any pending backward messages.
                        removeMessages(msgUp.what);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
