/*
 * Gives every IDirectiveDelegate method an empty default, so a host subclass overrides only the
 * directives it handles. The void methods do nothing, the two query methods return null, and
 * onGoBack returns false. The class is abstract even though it has no abstract methods, so it must
 * be subclassed even when the subclass overrides nothing.
 */
package com.baidu.duershow.zentafen.manager.delegate;

import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;
import com.baidu.duershow.zentafen.model.entity.ScreencastEntity;
import com.baidu.duershow.zentafen.model.payload.TokenResult;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlDirective;

public abstract class SimpleDirectiveDelegate implements IDirectiveDelegate {
    public void playEpisode(int episode) {
    }

    public void onWakeUpStatus(int status) {
    }

    public void play() {
    }

    public void pause() {
    }

    @Override
    public void enableSkip() {

    }

    public void next() {
    }

    public void previous() {
    }

    @Override
    public void changeSpeed(float rate) {

    }

    public void seekTo(long time) {
    }

    public void fastForward(long time) {
    }

    public void fastBackward(long time) {
    }

    public void switchResolution(String resolution) {
    }

    public void onFloatStatusChanged(boolean isShow) {
    }

    ;

    public void showControls() {
    }

    ;

    public void hideControls() {
    }

    ;

    public void onGetChildModeResult(boolean isChild) {
    }

    ;

    public void onGetTokenResult(TokenResult token) {
    }

    ;

    public void onNotificationAction(int action,int notificationId) {
    }

    ;

    @Override
    public void onUIControlDirective(UIControlDirective uiControlDirective) {

    }

    @Override
    public ScreencastEntity getScreencastDeviceStatus() {
        // Returns null unless overridden, so callers get no screencast status from a subclass that
        // does not override this.
        return null;
    }

    @Override
    public void startScreencast() {

    }

    @Override
    public void stopScreencast() {

    }

    ;

    @Override
    public ZentaFenPlayerInfo getCurrentPlayerInfo() {
        // Returns null unless overridden, so no current player info is available by default.
        return null;
    }

    public void setExtensionButtonVisibile(boolean visible) {
    }

    ;

    @Override
    public boolean onGoBack() {
        // Returns false unless a subclass overrides it to handle the back action itself.
        return false;
    }
}
