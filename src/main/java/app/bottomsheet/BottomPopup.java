/*
 * A full-width popup that shows one inflated layout at the bottom of an activity's window. The
 * constructor sets the size, touch handling, background and content once, and showAtBottom anchors
 * the popup to the decor view.
 */
package app.bottomsheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import app.resourceids.LayoutIds;

/**
 * 从窗口底部弹出的panel
 */
public final class BottomPopup extends PopupWindow{

    private final Activity activity;

    public BottomPopup(Activity context) {
        super(context);
        this.activity = context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // The background drawable is transparent, so no color shows around the inflated layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(activity).inflate(LayoutIds.bottomSheetLayout, null, false);
        setContentView(view);
    }

    public final void showAtBottom() {
        Activity visibleActivity = activity;
        View root = null;
        if (visibleActivity != null) {
            Window w = visibleActivity.getWindow();
            if (w != null) {
                root = w.getDecorView();
            }
        }
        // root stays null when the activity or its window is null, and it is passed on unchanged.
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
