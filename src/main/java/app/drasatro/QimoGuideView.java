/*
 * Builds a floating icon that fires a push-video callback when tapped, plus a one-time guide
 * overlay that highlights that icon. The icon is inflated at construction with no parent, so
 * whoever owns this view must attach it through getQimoIcon. When the guide is toggled while the
 * shared-preference flag is still true, it is positioned from the icon's screen coordinates,
 * re-aligned 200 ms later, and toggled again after 20 seconds. The re-alignment clears the flag,
 * so that second toggle hides the guide and it is not shown again.
 */
package app.drasatro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import io.DensityUtils;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import cast.control.PlayerControlListener;

public class QimoGuideView extends RelativeLayout {
    /**
     * Preference key for the show-once flag; it is read with a default of true and written false
     * only by alignTask once the guide has been placed.
     */
    private static final String FIRST_SHOW = "QIMO_ICON_FIRST_SHOW";

    private View qimoIcon;
    private View tipView;
    private View guideView;
    /**
     * Stays null when the one-argument constructor is used, and icon taps then do nothing.
     */
    private PlayerControlListener pushListener;


    public QimoGuideView(Context context) {
        super(context);
        inflateIcon();
    }

    private void inflateGuide() {
        // Inflated lazily with no parent, on the first toggle that finds the flag still set.
        guideView = QYAppFacede.getInstance().getLayoutInflater().inflate(LayoutResIds.qimoGuideLayout, null);
    }

    private void inflateIcon() {
        qimoIcon = QYAppFacede.getInstance().getLayoutInflater().inflate(LayoutResIds.qimoIconLayout, null);
        qimoIcon.setVisibility(VISIBLE);
        qimoIcon.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pushListener != null) {
                pushListener.onPushVideo();
            }
        }
    };

    private Runnable showGuideTask = new Runnable() {
        @Override
        public void run() {
            toggleGuide();
        }
    };

    private Runnable alignTask = new Runnable() {
        @Override
        public void run() {
            // Runs 200 ms after the first placement so the coordinates are read again after layout
            // has settled; it does nothing unless the icon is visible and the guide and tip both
            // exist.
            if (qimoIcon != null && qimoIcon.getVisibility() == VISIBLE) {
                if (guideView != null && tipView != null) {
                    int[] qimoIconOnScreenCoords = new int[2];
                    int[] guideViewOnScreenCoords = new int[2];
                    qimoIcon.getLocationOnScreen(qimoIconOnScreenCoords);
                    guideView.getLocationOnScreen(guideViewOnScreenCoords);

                    // The tip sits 17.5 dp left of and 15 dp above the icon; the y value is made
                    // relative to the guide by subtracting the guide's own screen y, while x stays
                    // a raw screen x.
                    float tipX = qimoIconOnScreenCoords[0] * 1.0f - DensityUtils.dpToPx(getContext(), 17.5f);
                    float tipY = qimoIconOnScreenCoords[1] * 1.0f - DensityUtils.dpToPx(getContext(), 15) - guideViewOnScreenCoords[1];

                    tipView.setX(tipX);
                    tipView.setY(tipY);

                    positionViews(tipX, tipY);

                    guideView.setVisibility(VISIBLE);
                    // Clearing the flag here is what makes the 20-second toggle take the hide
                    // branch.
                    SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, FIRST_SHOW, false);
                }
            }
        }
    };

    private void toggleGuide() {
        boolean isFirst = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, FIRST_SHOW, true);
        if (isFirst) {
            DebugLog.log("showOrHiddenQimoGuide", tipView, guideView);
            if (guideView == null) {
                inflateGuide();
            }
            // Looked up on every toggle, so tipView always belongs to the current guide.
            tipView = guideView.findViewById(IdResIds.qimoGuideTip);
            int[] qimoIconOnScreenCoords = new int[2];
            int[] guideViewOnScreenCoords = new int[2];
            qimoIcon.getLocationOnScreen(qimoIconOnScreenCoords);
            guideView.getLocationOnScreen(guideViewOnScreenCoords);

            float tipX = qimoIconOnScreenCoords[0] * 1.0f - DensityUtils.dpToPx(getContext(), 17.5f);
            float tipY = qimoIconOnScreenCoords[1] * 1.0f - DensityUtils.dpToPx(getContext(), 15) - guideViewOnScreenCoords[1];

            tipView.setX(tipX);
            tipView.setY(tipY);

            positionViews(tipX, tipY);
            guideView.setVisibility(VISIBLE);
            // The align pass corrects positions measured before layout; the delayed toggle
            // re-reads the flag and, once it is false, hides the guide.
            qimoIcon.postDelayed(alignTask, 200);
            qimoIcon.postDelayed(showGuideTask, 20 * 1000);
        } else {
            // Flag already cleared: only hide, and only if a guide was ever inflated.
            if (guideView != null) {
                guideView.setVisibility(GONE);
            }
        }
    }

    // lays out the parts of the guide around the square hole at (x, y)
    private void positionViews(float x, float y) {
        // The hole is a guideLen square (65 dp) whose top-left corner is (x, y), and the four
        // masks cover what lies outside it. For x = 100.3, y = 40.2 and guideLen = 170 px: the
        // left mask is 100 wide, the right mask starts at 269.8, the top mask is 170 wide and 40
        // tall at x 100.3, and the bottom mask starts at y 209.7.
        int guideLen = DensityUtils.dpToPxDefault(65);
        View maskLeft = guideView.findViewById(IdResIds.qimoGuideMaskLeft);
        View maskRight = guideView.findViewById(IdResIds.qimoGuideMaskRight);
        View maskTop = guideView.findViewById(IdResIds.qimoGuideMaskTop);
        View maskBottom = guideView.findViewById(IdResIds.qimoGuideMaskBottom);
        View hint = guideView.findViewById(IdResIds.qimoGuideHint);
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, and
        // the -0.5 offsets below pull the right and bottom masks half a pixel toward the hole.
        maskLeft.getLayoutParams().width = (int) (x + 0.5f);
        maskRight.setX(x + guideLen - 0.5f);
        ViewGroup.LayoutParams params = maskTop.getLayoutParams();
        params.height = (int) (y + 0.5f);
        params.width = guideLen;
        maskTop.setX(x);
        maskBottom.setX(x);
        maskBottom.getLayoutParams().width = guideLen;
        float bottomY = y + guideLen - 0.5f;
        maskBottom.setY(bottomY);
        // The hint is raised 2.5 dp above the bottom mask's top edge, which is the bottom of the
        // hole.
        hint.setY(bottomY - DensityUtils.dpToPx(qimoIcon.getContext(), 2.5f));
    }

    public View getQimoIcon() {
        return qimoIcon;
    }

    public QimoGuideView(Context context, PlayerControlListener pushListener) {
        this(context);
        // pushListener is set after this(context) has already inflated the icon; the click
        // listener reads the field at tap time, so the late assignment still takes effect.
        this.pushListener = pushListener;
    }
}
