/*
 * Floating, draggable log overlay made of two equal-height translucent text panels, with the
 * newest text at the top of each. appendLog prepends text and cuts a panel's buffer back once it
 * grows too long. Touch events move the window through PingbackPopHelper.windowManager and
 * layoutParams, and a quick tap clears both panels. Field initializers read
 * PingbackPopHelper.windowManager, so that field must be set before this view is built.
 */
package org.velreren.android.pingback.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import io.DensityUtils;

/**
 * 显示PingbackPopView
 */
public class PingbackPopView extends LinearLayout {
    /**
     * Raw screen position and time at ACTION_DOWN, compared with the ACTION_UP values to tell a
     * tap from a drag.
     */
    private float pressRawX;
    private float pressRawY;
    /**
     * Touch offset inside the view at ACTION_DOWN. It is subtracted while dragging so the same
     * point of the view stays under the finger.
     */
    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    private float upX;
    private float upY;
    private long pressTime;
    private long releaseTime;
    private boolean moved = false;
    StringBuilder topBuffer = new StringBuilder();
    StringBuilder bottomBuffer = new StringBuilder();
    /**
     * Read once at construction and throws NullPointerException if windowManager has not been set
     * yet.
     */
    int screenWidth = PingbackPopHelper.windowManager.getDefaultDisplay().getWidth();
    int screenHeight = PingbackPopHelper.windowManager.getDefaultDisplay().getHeight();
    /**
     * Holds -1 when getStatusBarHeight cannot resolve the value.
     */
    private final int statusBarHeight;

    TextView topTextView;
    TextView bottomTextView;

    public PingbackPopView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Gets the status bar dimension id by reflection on the internal R$dimen class, then resolves
     * it to pixels. Any failure is printed and reported as -1.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public PingbackPopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        statusBarHeight = getStatusBarHeight(context);
        topTextView = new TextView(context);
        bottomTextView = new TextView(context);
        topTextView.setTextSize(DensityUtils.dip2px(context, 3.5f));
        bottomTextView.setTextSize(DensityUtils.dip2px(context, 3.0f));
        topTextView.setTextColor(Color.WHITE);
        bottomTextView.setTextColor(Color.WHITE);

        setOrientation(VERTICAL);
        // Both panels get MATCH_PARENT with weight 1 in a vertical layout, so they split the
        // height evenly.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;

        // The 0xBB alpha byte makes both backgrounds partly transparent over the app beneath.
        topTextView.setBackgroundColor(0xBB003300);
        bottomTextView.setBackgroundColor(0xBB000033);
        addView(topTextView, params);
        addView(bottomTextView, params);
    }

    private void updateWindowPosition() {
        // Trace: rawY already has the status bar removed. With raw (300, 500) and down (20, 10),
        // the window moves to x=280, y=490.
        PingbackPopHelper.layoutParams.x = (int) (rawX - downX);
        PingbackPopHelper.layoutParams.y = (int) (rawY - downY);
        PingbackPopHelper.windowManager.updateViewLayout(this, PingbackPopHelper.layoutParams);
    }

    public void appendLog(String string, boolean top) {
        if (top) {
            // The newest text goes first. Past 2048 characters the buffer is cut to its first
            // 1024, which drops the oldest lines. Example: 2000 existing plus 100 new gives 2100
            // and is cut to 1024.
            topBuffer.insert(0, string);
            if (topBuffer.length() > 2048) {
                topBuffer.setLength(1024);
            }
            topTextView.setText(topBuffer.toString());
        } else {
            bottomBuffer.insert(0, string);
            if (bottomBuffer.length() > 2048) {
                bottomBuffer.setLength(1024);
            }
            bottomTextView.setText(bottomBuffer.toString());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rawX = event.getRawX();
        // The status bar height is removed so the window y matches the touch. If the lookup
        // returned -1, this adds one pixel instead.
        rawY = event.getRawY() - statusBarHeight;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressRawX = event.getRawX();
                pressRawY = event.getRawY();
                pressTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                // Release is compared with the press in raw screen coordinates. Under 500 ms and
                // under 20 px on each axis counts as a tap; a 300 ms press that moved 25 px does
                // not.
                upX = event.getRawX();
                upY = event.getRawY();
                releaseTime = System.currentTimeMillis();
                // A short tap without movement clears both panels.
                if (releaseTime - pressTime < 500 && (Math.abs(pressRawX - upX) < 20) && (Math.abs(pressRawY - upY) < 20)) {
                    topBuffer.setLength(0);
                    bottomBuffer.setLength(0);
                    topTextView.setText("清屏");
                    bottomTextView.setText("清屏");
                }

                break;
        }

        // Every event is consumed so that the MOVE and UP events of the same gesture keep arriving
        // here.
        return true;
    }
}
