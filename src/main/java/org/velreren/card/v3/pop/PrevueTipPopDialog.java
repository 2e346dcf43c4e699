/*
 * Shows a one-off tip popup next to an anchor view and closes it on its own after eight seconds.
 * showPrevueTipPopup inflates the tip layout and picks below or above the anchor by the space left
 * on screen. It shows the matching arrow through layoutArrow and opens the window near the right
 * screen edge. A main-thread Handler posts the delayed dismissal, and any dismissal clears that
 * Handler's pending callbacks.
 */
package org.velreren.card.v3.pop;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.card.R;

public class PrevueTipPopDialog {
    /**
     * 8 * 1000 = 8000 ms before the automatic dismissal.
     */
    private static final int POPUP_DISMISS_DELAY_MILLIS = 8 * 1000;
    /**
     * Shared by every call on one instance, so clearing it on one dismissal also drops timers
     * posted by earlier calls.
     */
    private Handler mHandler;

    public PrevueTipPopDialog() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void showPrevueTipPopup(final View location) {
        final PopupWindow popupWindow;
        // Inflated with the card context, not the anchor's context.
        LayoutInflater inflater = LayoutInflater.from(CardContext.getContext());
        View customView = inflater.inflate(R.layout.card_prevue_tip_guide_popupwindow, null);
        if (customView == null) {
            return;
        }
        popupWindow = new PopupWindow();
        popupWindow.setContentView(customView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PrevuePopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        customView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int popupHeight = customView.getMeasuredHeight();

        int[] triggerViewLocation = new int[2];
        location.getLocationOnScreen(triggerViewLocation);
        int screenHeight = ScreenUtils.getScreenSize(location.getContext())[1];
        // True when the space below the anchor is larger than the popup, which then opens below
        // with the up arrow visible.
        boolean showUp = (screenHeight - (triggerViewLocation[1] + location.getMeasuredHeight()) >
                popupHeight);
        layoutArrow(customView, showUp);
        // Measured again after the arrow change, so the placement above the anchor uses the final
        // height.
        customView.measure(0, 0);
        final int h = customView.getMeasuredHeight();

        if (showUp) {
            int y = triggerViewLocation[1] + location.getHeight();
            popupWindow.setAnimationStyle(R.style.PrevuePopupAnimation);
            // With TOP | RIGHT, x is the distance from the right screen edge, so the popup sits
            // 15dp from it at height y.
            popupWindow.showAtLocation(location, Gravity.TOP|Gravity.RIGHT, UIUtils.dip2px
                    (15), y);
        } else {
            int y = triggerViewLocation[1] - h;
            popupWindow.setAnimationStyle(R.style.PrevuePopupAnimation);
            popupWindow.showAtLocation(location, Gravity.TOP|Gravity.RIGHT, UIUtils.dip2px
                    (15), y);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checks isShowing so that a popup already closed by an outside touch is not
                    // dismissed again; errors are printed, not thrown.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }, POPUP_DISMISS_DELAY_MILLIS);
    }

    private void layoutArrow(View customView, boolean showUp) {
        View mArrowDown = customView.findViewById(R.id.prevue_triangle_down);
        View mArrowUp = customView.findViewById(R.id.prevue_triangle_up);
        // If either arrow is missing from the layout, both keep the visibility set in the layout.
        if (mArrowDown != null && mArrowUp != null) {
            if (showUp) {
                mArrowDown.setVisibility(View.GONE);
                mArrowUp.setVisibility(View.VISIBLE);
            } else {
                mArrowUp.setVisibility(View.GONE);
                mArrowDown.setVisibility(View.VISIBLE);
            }
        }
    }
}
