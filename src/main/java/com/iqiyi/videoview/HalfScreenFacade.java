/*
 * Static, single-instance entry point to the half-screen controller. init creates one controller,
 * which stays until release. Every other call forwards to the controller only when it exists and
 * does nothing otherwise. isSupported reads the static mode and refuses half mode when mode is 3.
 * mode starts at 0 and release sets it back to 0.
 */
package com.iqiyi.videoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;

import player.core.PlayerModel;

public class HalfScreenFacade {
    private static int mode = 0;
    private static HalfScreenController halfScreen;
    private static ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter;

    public static void addScreenChangeListener(OnScreenChangeListener listener) {
        if (halfScreen != null) {
            halfScreen.addListener(listener);
        }
    }

    public static void setHalfScreen(boolean isHalfPlayer) {
        if (halfScreen != null) {
            halfScreen.applyScreenMode(isHalfPlayer);
        }
    }

    /**
     * A second init before release keeps the first controller and its player.
     */
    public static void init(Context context, PlayerModel player, int mode) {
        if (halfScreen == null) {
            halfScreen = new HalfScreenController(player);
        }
    }

    public static void initViews(View rootView, View backButton,
                          ViewGroup listContainer, ViewGroup halfPanel,
                          ViewStub outStub) {
        if (halfScreen != null) {
            halfScreen.initViews(rootView, backButton, listContainer, halfPanel, outStub);
        }
    }

    public static boolean isHalfPlayer() {
        // Returns false when no controller exists.
        return halfScreen != null && halfScreen.isHalfPlayer();
    }

    public static boolean isMode3() {
        return 3 == mode;
    }

    public static boolean isSupported() {
        return !isMode3();
    }

    public static void loadRightPanel(final String albumId) {
        if (halfScreen != null) {
            halfScreen.loadRightPanel(albumId);
        }
    }

    public static void onAdStateChange(int adState) {
        if (halfScreen != null) {
            halfScreen.onAdStateChange(adState);
        }
    }

    /**
     * Releases the controller first, then clears the static state, so the next init builds a new
     * controller.
     */
    public static void release() {
        if (halfScreen != null) {
            halfScreen.release();
        }
        mode = 0;
        bottomPresenter = null;
        halfScreen = null;
    }

    public static void setPlayerInfo(PlayerInfo playerInfo) {
        if (halfScreen != null) {
            halfScreen.setPlayerInfo(playerInfo);
        }
    }

    public static void updateBottomTitle() {
        if (halfScreen != null) {
            halfScreen.updateBottomTitle();
        }
    }
}
