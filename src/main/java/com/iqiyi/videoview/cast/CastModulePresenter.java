package com.iqiyi.videoview.cast;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.videoview.cast.interfaces.ICastController;
import com.iqiyi.videoview.cast.interfaces.ICastCooperationCallback;
import com.iqiyi.videoview.player.IVideoPlayerContract;

/**
 * The cast (DLAN) part of the player screen: the DLAN proxy, under the names the screen calls it
 * by, and the host's cast controller, which says whether casting is on.
 */
public class CastModulePresenter extends PlayerDlanProxy {

    private ICastController mCastController;

    public CastModulePresenter(Activity activity, ICastCooperationCallback callback,
                               IVideoPlayerContract.Presenter presenter) {
        super(activity, callback, presenter);
    }

    public void setIcastController(ICastController castController) {
        mCastController = castController;
    }

    public boolean isCastEnable() {
        return mCastController != null && mCastController.isEnableCastModule();
    }

    /** Registers with the cast module, with the portrait and landscape anchors of its controls. */
    public void initDlanPlayController(ViewGroup portraitAnchor, ViewGroup landscapeAnchor) {
        init(portraitAnchor, landscapeAnchor);
    }

    public boolean onKeyBackEvent4Dlan() {
        return onKeyBackEvent();
    }

    public void onActivityDestory() {
        onActivityDestroy();
    }
}
