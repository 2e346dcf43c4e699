// Stand-in for the danmaku SDK's simple manager (the SDK is not in any registry): a renderer that draws nothing; it keeps its player, settings, position and whether it is paused or shown.
package com.iqiyi.danmaku.simple;

import android.app.Activity;

import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.IDanmakuInvokePlayer;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;

public class SimpleDanmakuManager {
    private final Activity mActivity;
    private IDanmakuInvokePlayer mInvokePlayer;
    private final DanmakuUserEnum mUser;
    private DanmakuShowSetting mShowSetting;
    private int mSpeedType;
    private long mPosition;
    private boolean mPaused;
    private boolean mShown = true;
    private boolean mControlPanelShown;

    public SimpleDanmakuManager(Activity activity, IDanmakuInvokePlayer invokePlayer, DanmakuUserEnum user) {
        mActivity = activity;
        mInvokePlayer = invokePlayer;
        mUser = user;
    }

    public void changeDanmakuSetting(DanmakuShowSetting showSetting) {
        mShowSetting = showSetting;
    }

    public void changeSpeedType(int type) {
        mSpeedType = type;
    }

    public void showControlPanelEvent() {
        mControlPanelShown = true;
    }

    public void hideContrlPanelEvent() {
        mControlPanelShown = false;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void seekTo(long position) {
        mPosition = position;
    }

    public void clear() {
        mPosition = 0;
    }

    public void hide() {
        mShown = false;
    }

    public void release() {
        mInvokePlayer = null;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isShown() {
        return mShown;
    }
}
