/*
 * Mask shown while a player library is checked and downloaded after a playback error.
 * renderWithData or renderWithDataV2 stores the error and calls showUiType, which shows the
 * loading views, builds the download callback and asks the DLController singleton to check and
 * update libraries with it. The callback writes progress, success or failure text into
 * mBufferPercentageTxt. On success outside the SIMPLE style it reloads the library and sends event
 * 13 to the presenter. For errors that isDrmError accepts, success and failure are also reported
 * through PlayerExceptionTools, and release unregisters the callback.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.PridaViaModuleManager;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;

/**
 * Description：大核加载
 */
public class PridaViaDownloadLayer extends AbsPlayerMaskLayer<PridaViaDownloadContract.IView> implements PridaViaDownloadContract.IView {

    private static final String TAG = "PridaViaDownloadLayer";

    private PlayerError mPlayerError;
    private PlayerErrorV2 mPlayerErrorV2;
    private AbsPlayerMaskPresenter mPresenter;
    /**
     * Same object as mPresenter viewed through this contract, set in setPresenter only when it
     * implements it; used to read the player style.
     */
    private PridaViaDownloadContract.IPresenter mExpandPresenter;

    private PlayerDraweView mLogoLoadingImg;
    private TextView mBufferPercentageTxt;
    private LinearLayout mLoadingLayout;
    private DLDownloadManager.IPlayCoreDownloadCallback mDownloadCallback;

    public PridaViaDownloadLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    private void refreshLoadImg() {
    }

    /**
     * When a legacy error is stored, it alone decides the result: code 800 with response 401 gives
     * true, anything else gives false, and the V2 error is not consulted.
     */
    private boolean isDrmError() {
        if (mPlayerError != null) {
            int errorCode = mPlayerError.getErrorCode();
            int responseCode = mPlayerError.getResponseCode();
            if (errorCode == 800 && responseCode == 401) {
                return true;
            } else {
                return false;
            }
        }
        if (mPlayerErrorV2 != null) {
            // For V2 errors the business code must be 32, 33 or 34 and details must equal the
            // string "401". For example, business 33 with "401" gives true, and business 35 with
            // "401" gives false.
            boolean isDRMBusiness = false;
            int business = mPlayerErrorV2.getBusiness();
            String details = mPlayerErrorV2.getDetails();
            switch (business) {
                case 32:
                case 33:
                case 34:
                    isDRMBusiness = true;
                    break;
                default:
                    break;
            }
            if (isDRMBusiness && TextUtils.equals("401", details)) {
                return true;
            }
        }
        return false;
    }

    private void showUiType() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLogoLoadingImg.setVisibility(View.VISIBLE);
        refreshLoadImg();
        // The callback must exist before checkAndUpdateLibs runs, because the next call passes it
        // in.
        initPridaViaBack();
        // onSuccess is empty; progress and completion arrive through mDownloadCallback, and here
        // only a failed request writes the failure text.
        DLController.getInstance().checkAndUpdateLibs(new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int type, Object response) {}

            @Override
            public void onFail(int type, Object response) {
                requestLibsFailed();
            }
        }, mDownloadCallback, false);
    }

    private void requestLibsFailed() {
        if (mBufferPercentageTxt != null) {
            // The resource id is looked up by name at runtime and resolved against the global
            // player context, not this layer's mContext.
            mBufferPercentageTxt.setText(PlayerGlobalStatus.playerGlobalContext.getString(PlayerResourcesTool.getResourceIdForString("player_request_kenel_faile")));
        }
    }

    private void initPridaViaBack() {
        mDownloadCallback = new DLDownloadManager.IPlayCoreDownloadCallback() {

            @Override
            public void downloadCoreSuccess() {
                // In the SIMPLE style only the need-exit text is set; the library is not reloaded
                // and no event is sent.
                if (mExpandPresenter != null && mExpandPresenter.getPlayerStyle() == PlayerStyle.SIMPLE) {
                    mBufferPercentageTxt.setText(PlayerResourcesTool.getResourceIdForString(
                            "player_pridavia_need_exit"));
                } else {
                    mBufferPercentageTxt.setText(PlayerResourcesTool.getResourceIdForString(
                            "player_pridavia_partiaload"));
                    // reloadSo returns before event 13 is sent, so the presenter and its listener
                    // act after the reload call.
                    PridaViaModuleManager.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    if (mPresenter != null) {
                        mPresenter.onClickEvent(13);
                    }
                }

                // Runs for both style branches above whenever the stored error passes isDrmError.
                if (isDrmError()) {
                    PlayerExceptionTools.report(0, 1.0F,
                            "drm_download_pridavia_success", "drm had exception, and download pridavia successful.");
                }
            }

            @Override
            public void onPartCoreDownloadSuccess(LibraryItem item) {}

            @Override
            public void downloadCoreFailure() {
                DebugLog.i(TAG, "downloadCoreFailure");
                requestLibsFailed();

                if (isDrmError()) {
                    PlayerExceptionTools.report(0, 1.0F,
                            "drm_download_pridavia_failure", "drm had exception, and download pridavia failure.");
                }
            }

            @Override
            public void onDownloadProgressChange(float percent) {
                // percent is treated as a fraction: 0.456 becomes 45 after the int cast truncates,
                // and is shown as "45%".
                mBufferPercentageTxt.setText(PlayerGlobalStatus.playerGlobalContext.getString(
                        PlayerResourcesTool.getResourceIdForString("player_download_pridavia"),
                        ((int) (percent * 100)) + "%"));
            }

        };
    }

    @Override
    public PridaViaDownloadContract.IView getIView() {
        return this;
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.qiyi_sdk_player_mask_layer_pridavia_download, null);
        mLoadingLayout = (LinearLayout) parentLayout.findViewById(R.id.loading_layout);
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_pridavia_down_back);
        mLogoLoadingImg = (PlayerDraweView) parentLayout.findViewById(R.id.qiyi_logo);
        mBufferPercentageTxt = (TextView) parentLayout.findViewById(R.id.mainPlayLoadingTxt2);
        // Returning true consumes every touch, so taps do not pass through to the player views
        // underneath while the mask is attached.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mPresenter must already be set by the time the user can tap back.
                mPresenter.onClickEvent(1);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void release() {
        // Removes this layer's callback from DLController; nothing is removed if showUiType never
        // ran.
        if (mDownloadCallback != null) {
            DLController.getInstance().removeDownloadCallback(mDownloadCallback);
        }
    }

    @Override
    public void renderWithData(PlayerError playerError) {
        // A null error leaves the layer unchanged and starts no library check.
        if (playerError == null) {
            return;
        }
        mPlayerError = playerError;
        showUiType();
    }

    @Override
    public void renderWithDataV2(PlayerErrorV2 playerErrorV2) {
        if (playerErrorV2 == null) {
            return;
        }
        mPlayerErrorV2 = playerErrorV2;
        showUiType();
    }

    @Override
    public void setPresenter(final AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
        // mExpandPresenter keeps its previous value when the presenter is null or not of this
        // contract. If it is null, success always takes the non-SIMPLE path.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof PridaViaDownloadContract.IPresenter) {
            mExpandPresenter = (PridaViaDownloadContract.IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Detaches first so repeated show calls do not add parentLayout twice; the base show runs
        // between detach and attach.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

}
