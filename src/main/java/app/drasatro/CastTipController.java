/*
 * Wraps a DlanController built in the constructor and forwards player lifecycle, layout, touch and
 * Qimo events to it, and each method that uses the controller checks it for null first. onResume,
 * onPause and onStop act only while the controller reports isPlaying, while destroy and
 * onConfigChanged end playback through onPlayComplete with no such check. The castConfig checker
 * is stored separately through setCastConfig and is read only by isCastEnabled. Back presses go to
 * the controller first and otherwise fall through to the DlanSessionHolder singleton's player.
 */
package app.drasatro;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cast.control.CastSupportChecker;
import cast.control.PlayerControlListener;

import player.core.PlayerPresenter;

import dlan.module.DlanSessionHolder;

import hessian.Qimo;

public class CastTipController {

    private DlanController controller;

    /**
     * Stays null until setCastConfig is called, so isCastEnabled answers false before then.
     */
    private CastSupportChecker castConfig;

    public CastTipController(Activity activity, PlayerControlListener playerControlListener, PlayerPresenter presenter) {
        controller = new DlanController(activity, playerControlListener, presenter);
    }

    public void attachViews(ViewGroup playerContainer, ViewGroup controlContainer) {
        if (controller != null) controller.pushToDlan(playerContainer, controlContainer);
    }


    public boolean isCastEnabled(){
        if(castConfig==null) return false;
        return castConfig.isEnableCastModule();
    }

    public boolean isControllerActive(){
        if(controller==null) return false;
        return controller.isDlanMode();
    }

    /**
     * Visibility here means the controller reports isPlaying; no view state is checked.
     */
    public boolean isControllerVisible() {
        if (controller == null) return false;
        return controller.isPlaying();
    }

    /**
     * Runs clearDanmaku and then onPlayComplete whether or not anything is playing, unlike onPause
     * and onStop.
     */
    public void destroy() {
        if (controller != null) {
            controller.clearDanmaku();
            controller.onPlayComplete();
        }
    }

    public void onResume() {
        if (controller != null && controller.isPlaying()) controller.onPlayResume();
    }

    /** Returns whether the back press was consumed. */
    public boolean onBackPressed() {
        if (controller != null && controller.isPlaying()) {
            controller.onPlayStop();
            return true;
        } else {
            // no local cast controller is playing: hand the back press to the shared cast session
            if (DlanSessionHolder.getInstance() != null &&
                    DlanSessionHolder.getInstance().getDlanPlayer() != null) {
                // The session player's onKeyBack result decides whether the press is consumed;
                // with no holder instance or no player the method returns false.
                return DlanSessionHolder.getInstance().getDlanPlayer().onKeyBack();
            }
        }
        return false;
    }

    public void onPause() {
        if (controller != null && controller.isPlaying()) controller.onPlayPause();
    }

    public void onStop() {
        if (controller != null && controller.isPlaying()) controller.onPlayStop();
    }

    public void setFullScreen(boolean isFullScreen) {
        if (controller != null) controller.setFullScreen(isFullScreen);
    }

    public boolean isInteractive() {
        if (controller == null) return false;
        return controller.isAdShowing();
    }

    public void onStart() {
        if (controller != null) controller.onSeekStart();
    }

    public void setMuted(boolean isMuted){
        if(controller!=null) controller.setMuted(isMuted);
    }

    public void onTouch(MotionEvent event) {
        if (controller != null) controller.dispatchTouchEvent(event);
    }

    public void handleCastEvent(Qimo qimo, Object... qimoContent) {
        if (controller != null) controller.sendDlanData(qimo, qimoContent);
    }

    /**
     * The flag goes straight to setLocked, so passing true locks the controller.
     */
    public void setVisible(boolean isVisible) {
        if (controller != null) controller.setLocked(isVisible);
    }

    public void setCastConfig(CastSupportChecker config){
        this.castConfig = config;
    }

    public void onConfigChanged() {
        if (controller != null) controller.onPlayComplete();
    }

}
