/*
 * Declares one contract that joins PlayerControl's playback commands and PlayerDataProvider's
 * queries with view-level operations: attaching to a container, adding and clearing child views,
 * sizing and scaling the render area, showing or hiding loading and controller overlays, and
 * following activity start and stop. It carries no state or logic; an implementing class decides
 * how these calls interact and in what order they must come.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import org.teldetix.video.mode.PlayerRate;
import player.surface.PlayerSurface;
import playback2.AudioTrackInterceptor;

public interface FullPlayerControl extends PlayerControl, PlayerDataProvider {
    void setZoomEnabled(boolean enabled);
    void setAspectRatio(float ratio);
    View getVideoView();
    void showController();
    void setViewObserver(AudioTrackInterceptor trackInterceptor);
    int getRotation();
    void setVideoScale(int scale);
    Pair<Integer, Integer> getCurrentVideoWidthHeight();
    int getRenderWidth();
    int getRenderHeight();
    Rect getVideoRealRect();
    void setAdjustBounds(boolean adjustBounds);
    void showLoading();
    int getFixedWidth();
    int getFixedHeight();
    ViewGroup.LayoutParams getLayoutParams();
    void dismissLoading();
    void hideController();
    void addView(View view, ViewGroup.LayoutParams layoutParams);
    void clearViews();
    void refreshView();
    PlayerRate getCurrentRate();
    void setCoverView(View view);
    void resetVideoView();
    void onActivityStart();
    void onActivityStop();
    void onPrepared();
    void setFullScreen(boolean fullScreen);
    void destroyView();
    PlayerSurface getPlayerConfig();
    void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener listener);
    void attachToContainer(ViewGroup parent);
    /**
     * Named with a leading capital, unlike the other methods; implementers must match this exact
     * spelling.
     */
    void Zoom(int orientation, String direction);
    int getScaleType();
    void setFixedSize(int width, int height);
    void resetView();
    void setSurfaceVisible(boolean enabled);

    String invokeCommand(int command, String params);

    void startLoad();

    String getTitleTailJson();
}
