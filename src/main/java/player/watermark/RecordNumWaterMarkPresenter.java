/*
 * Shows and hides a TextView over the player that displays the record number text from the current
 * video's RecordInfo. Callers report orientation, picture-in-picture, VR, visibility and
 * playback-time changes; each stores its flag and asks updateVisibility for a visibility mode,
 * which posts to the view and re-checks shouldShowWaterMark before applying it. After bindView
 * registers this object, the WaterMarkManager calls back with an index type that also gates
 * display. bindView must run first, since the view updates return early while the TextView is
 * null.
 */
package player.watermark;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.RecordInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerController2;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;

import io.DensityUtils;

import playerres.ViewIds;

import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;

public class RecordNumWaterMarkPresenter implements WaterMarkIndexCallback {
    private static final String TAG = "a";
    private TextView mWaterMarkView;
    private boolean isLandscape = false;
    private PlayerController2 mPlayerController;
    private WaterMarkManager mWaterMarkMgr;
    /**
     * Last position passed to onTimeChanged; shouldShowWaterMark tests it against the record time
     * window.
     */
    private long currentPositon;
    private boolean isPipMode = false;
    /**
     * Index type from the watermark manager; -1 initially and after reset, and 1 suppresses this
     * watermark.
     */
    private int mType = -1;
    private boolean isVrMode = false;

    private boolean mIsWaterMarkShow = true;

    public RecordNumWaterMarkPresenter(PlayerController2 playerController2, WaterMarkManager waterMarkMgr) {
        this.mWaterMarkMgr = waterMarkMgr;
        this.mPlayerController = playerController2;
    }

    /**
     * type uses the view visibility values, 0 meaning visible; the work is posted to the view, and
     * the show conditions are checked again when it runs, so a disallowed watermark is hidden even
     * when 0 was requested.
     */
    private void updateVisibility(final int type) {
        if (mWaterMarkView == null) {
            return;
        }
        mWaterMarkView.post(new Runnable() {
            @Override
            public void run() {
                boolean showWaterMark = shouldShowWaterMark();

                if (!showWaterMark) {
                    ViewUtil.hideView(mWaterMarkView);
                    return;
                }

                if (type == 0 && showWaterMark) {
                    applyShadowStyle();

                    if (mWaterMarkView != null && mPlayerController != null
                            && mPlayerController.getPlayerInfo() != null
                            && mPlayerController.getPlayerInfo().getVideoInfo() != null
                            && mPlayerController.getPlayerInfo().getVideoInfo().getRecordInfo() != null) {
                        String recordNumText = mPlayerController.getPlayerInfo().getVideoInfo()
                                .getRecordInfo().recordNumText;
                        // Text is replaced only when it differs and the new text is non-empty, so
                        // an empty recordNumText keeps the previous text.
                        if (!TextUtils.equals(mWaterMarkView.getText(), recordNumText) && !TextUtils.isEmpty(recordNumText)) {
                            mWaterMarkView.setText(recordNumText);
                        }
                    }

                    ViewUtil.showView(mWaterMarkView);
                } else if (type == 4) { //水印状态为INVISIBLE
                    ViewUtil.invisibleView(mWaterMarkView);
                } else if (type == 8) { //水印状态为GONE
                    ViewUtil.hideView(mWaterMarkView);
                }
            }
        });
    }

    /**
     * 应用阴影样式
     */
    private void applyShadowStyle() {
        if (mWaterMarkView != null) {
            // Shadow radius is 2dp with a 0.5dp vertical offset; text size and margins are
            // refreshed together with the shadow.
            mWaterMarkView.setShadowLayer(DensityUtils.dpToPxFloat(QyContext.getAppContext(), 2), 0, DensityUtils.dpToPxFloat(QyContext.getAppContext(), 0.5f), 2130706432);
            updateTextSize();
        }
    }

    /**
     * 是否在广告贴片位
     */
    private boolean isAdShowing() {
        int state = mPlayerController.getDuration();
        return state == 1 || state == 2 || state == 4;
    }

    /**
     * 是音频模式
     */
    private boolean isCurrentAudioMode() {
        return mPlayerController.getCurrentState().getStateType() >= 5
                && mPlayerController.getCurrentAudioMode() == 1;
    }

    /**
     * 是否在播放器的播放时间内
     */
    private boolean isInTimeDuration(long currentTime) {
        if (mPlayerController == null || mPlayerController.getPlayerInfo() == null
                || mPlayerController.getPlayerInfo().getVideoInfo() == null
                || mPlayerController.getPlayerInfo().getVideoInfo().getRecordInfo() == null) {
            return false;
        }
        RecordInfo recordInfo = mPlayerController.getPlayerInfo().getVideoInfo().getRecordInfo();
        // Multiplying by 1000L does the arithmetic in long; e.g. start 10 and end 70 accept
        // currentTime 10000 through 70000, both ends inclusive.
        long startTimePoint = recordInfo.startTimePoint * 1000L;
        long endTimePoint = recordInfo.endTimePoint * 1000L;
        if (currentTime >= startTimePoint && currentTime <= endTimePoint) {
            return true;
        }
        return false;
    }

    private void updateTextSize() {
        if (isPipMode) {
            return;
        }

        if (mWaterMarkView == null) {
            return;
        }
        // The cast requires the view's layout params to be margin params; dp values are converted
        // to pixels, so the text size is set in px.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWaterMarkView.getLayoutParams();
        if (isLandscape) {
            mWaterMarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(QyContext.getAppContext(), 14));
            layoutParams.bottomMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 15);
            layoutParams.rightMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 20);
        } else {
            mWaterMarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(QyContext.getAppContext(), 8));
            layoutParams.bottomMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 10);
            layoutParams.rightMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 15);
        }
        mWaterMarkView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWaterMarkIndexChanged(int type) {
        this.mType = type;
        // Re-evaluates with the visible request; a type of 1 makes shouldShowWaterMark return
        // false, so the view ends up hidden.
        updateVisibility(0);
    }

    public void bindView() {
        if (this.mWaterMarkMgr != null) {
            this.mWaterMarkMgr.setWaterMarkListener(this);
        }
        // Requires a non-null controller whose container view holds the watermark TextView.
        mWaterMarkView = (TextView) mPlayerController.getContainerView().findViewById(ViewIds.recordWaterMark);
    }

    /**
     * 是否显示录播水印
     */
    public boolean shouldShowWaterMark() {
        // Missing player or video info means no watermark; the helper checks below rely on this
        // guard before using the controller.
        if (mPlayerController == null || mPlayerController.getPlayerInfo() == null || mPlayerController.getPlayerInfo().getVideoInfo() == null) {
            mIsWaterMarkShow = false;
            return mIsWaterMarkShow;
        }

        boolean isAdShowing = isAdShowing();
        boolean isCurrentAudioModel = isCurrentAudioMode();
        boolean hasVplayData = mPlayerController.getPlayerInfo().getVideoInfo().getRecordInfo() != null;
        // Without RecordInfo the time window counts as outside.
        boolean isInTimeDuration = hasVplayData ? isInTimeDuration(currentPositon) : false;
        boolean isWaterMarkInRightBottom = mType == 1;

        mIsWaterMarkShow = (!isAdShowing
                && !isCurrentAudioModel
                && hasVplayData
                && isInTimeDuration && !isPipMode && !isVrMode && !isWaterMarkInRightBottom);

        PlayerLogger.errorArgs("PLAY_SDK_WATER_MARK", TAG, " isAdShowing: ", isAdShowing,
                " isCurrentAudioModel: ", isCurrentAudioModel, "  hasVplayData: ", hasVplayData,
                " isInTimeDuration: ", isInTimeDuration,
                " isPipMode: ", isPipMode, " isVrMode: ", isVrMode,
                " isWaterMarkInRightBottom: ", isWaterMarkInRightBottom);
        return mIsWaterMarkShow;
    }

    public void reset() {
        // Clears only the mode flags and index type; the view itself is not refreshed.
        this.isPipMode = false;
        this.isVrMode = false;
        this.mType = -1;
    }

    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
        // Resizes right away on the calling thread, not via post like the visibility updates.
        updateTextSize();
    }

    public void setPipMode(boolean isPipMode) {
        this.isPipMode = isPipMode;
        if (isPipMode) {
            // Entering picture-in-picture requests invisible and leaving requests visible; both
            // still pass through shouldShowWaterMark, which is false while isPipMode is set.
            updateVisibility(4);
        }else {
            updateVisibility(0);
        }
    }

    public void onTimeChanged(long currentTime) {
        // The position is stored even before bindView, so a later check uses it.
        this.currentPositon = currentTime;
        if (mWaterMarkView == null) {
            return;
        }

        boolean isInTimeDuration = isInTimeDuration(currentTime);
        boolean isWaterMarkShow = ViewUtil.isViewVisible(mWaterMarkView);

        // Posts an update only when the current visibility disagrees with the time window; e.g.
        // with a 10000 to 70000 window, a hidden view at 10000 is shown and a visible view at
        // 70001 goes gone.
        if (!isWaterMarkShow && isInTimeDuration) {
            updateVisibility(0);
        } else if (isWaterMarkShow && !isInTimeDuration) {
            updateVisibility(8);
        }
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            updateVisibility(0);
        } else {
            updateVisibility(8);
        }
    }

    public void setVrMode(boolean isVRMode) {
        this.isVrMode = isVRMode;
        // As in setPipMode, VR mode makes shouldShowWaterMark false, and leaving it re-checks all
        // conditions.
        if (isVRMode) {
            updateVisibility(4);
        } else {
            updateVisibility(0);
        }
    }
}
