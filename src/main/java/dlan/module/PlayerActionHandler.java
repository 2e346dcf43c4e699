/*
 * Maps action codes from 524289 upward onto the PlayerDlanController held by DlanSessionHolder.
 * The controller is fetched only when the first parameter is an Integer, so a call without one
 * sees no controller and every controller action does nothing. Codes 524290, 524292 and 524297 to
 * 524300 also need a second parameter of the expected type. Only 524289 and 524291 return a
 * Boolean; every other code returns null.
 */
package dlan.module;

import android.app.Activity;
import android.view.MotionEvent;

import app.player2.DlanPlayDataCenter;

import cast.panel.PlayerDlanController;

import hessian.Qimo;

import java.lang.ref.WeakReference;

/**
 * 播放器Action处理器实现
 */
public class PlayerActionHandler implements ActionHandler {

    /**
     * A weak reference, so holding this handler does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;

    public PlayerActionHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public <T> T handleAction(int action, Object... params) {
        PlayerDlanController mDlanPlayer = null;
        //首个参数为Integer时才取当前投屏控制器
        if(params != null && params.length >0 && params[0] instanceof Integer){
            mDlanPlayer = DlanSessionHolder.getInstance().getDlanPlayer();
        }

        switch (action) {
            case 524289: {
                // Returns a boxed result; for example, a held controller with the session inactive
                // gives FALSE.
                return (T) Boolean.valueOf(mDlanPlayer != null && DlanSessionHolder.isDlanActive());
            }
            case 524290: {
                // mDlanPlayer is non-null only when params was non-null, so the && short-circuit
                // keeps params.length from being read on a null array.
                if (mDlanPlayer != null && params.length > 1 && params[1] instanceof MotionEvent) {
                    MotionEvent event = (MotionEvent)params[1];
                    mDlanPlayer.dispatchTouchEvent(event);
                }
            }
            break;

            case 524291: {
                return (T) Boolean.valueOf(mDlanPlayer != null && mDlanPlayer.onKeyBack());
            }

            case 524292: {
                if (mDlanPlayer != null && params.length > 1 && params[1] instanceof Boolean) {
                    boolean isUp = (boolean)params[1];
                    mDlanPlayer.onKeyVolumeChange(isUp);
                }
            }
            break;

            case 524293: {
                if (mDlanPlayer != null) {
                    mDlanPlayer.onActivityResume();
                }
            }
            break;

            case 524294: {
                if (mDlanPlayer != null) {
                    mDlanPlayer.onActivityPause();
                }
            }
            break;

            case 524295: {
                if (mDlanPlayer != null) {
                    mDlanPlayer.onActivityStopped();
                }
            }
            break;

            case 524296: {
                if (mDlanPlayer != null) {
                    mDlanPlayer.onActivityDestroy();
                }
            }
            break;

            case 524297: {
                if (mDlanPlayer != null && params.length > 1 && params[1] instanceof Boolean) {
                    // Switching is always marked. A true second parameter also selects source
                    // index 1 before the push as "video".
                    boolean hasSystemSetting = (boolean) params[1];
                    DlanPlayDataCenter.getInstance().setSwitching(true);
                    if (hasSystemSetting) {
                        DlanPlayDataCenter.getInstance().setSourceIndex(1);
                    }
                    mDlanPlayer.pushToDlan("video");
                }
            }
            break;

            case 524298: {
                // The Boolean's value is not read; it only has to be present.
                if (mDlanPlayer != null && params.length > 1 && params[1] instanceof Boolean) {
                    mDlanPlayer.onExitQimoPlay();
                    mDlanPlayer.exitDlan();
                }
            }
            break;

            case 524299: {
                if (mDlanPlayer != null && params.length > 1 && params[1] instanceof Boolean) {
                    boolean isFullScreen = (boolean) params[1];
                    // In-playback is set to true before the panel is shown, full-screen or not.
                    mDlanPlayer.setInPlayback(true);
                    mDlanPlayer.showDlan(isFullScreen);
                }
            }
            break;

            case 524300: {
                if (mDlanPlayer != null && params.length > 1 && params[1] instanceof Qimo) {
                    Qimo qimo = (Qimo) params[1];
                    mDlanPlayer.pushVideoDirect(qimo);
                }
            }
            break;
            case 524301: {
                if (mDlanPlayer != null) {
                    mDlanPlayer.notifyLandLayoutChanged();
                }
            }
            break;

            case 524302: {
                if (mDlanPlayer != null) {
                    mDlanPlayer.refreshLandPanel();
                }
            }

            default:
                break;
        }
        // Reached by every case that breaks and by any code that matches no case.
        return null;
    }
}
