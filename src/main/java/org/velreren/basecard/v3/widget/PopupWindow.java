/*
 * Subclass of the platform PopupWindow that sends its show, dismiss and update calls through its
 * own overrides, logging exceptions and swallowing them unless CardContext reports a debug build.
 * Every showAsDropDown overload ends in the four-argument one, which on API 24 and 25 places the
 * window under the anchor with showAtLocation. On API 24 update() is rebuilt with reflection:
 * getParam reads private platform fields, and execMethod, through getMethod, calls private
 * platform methods, with failures turned into null. The anchored update overload does nothing on
 * API 24.
 */
package org.velreren.basecard.v3.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.statics.CardContext;

/**
 * 对 7.0、7.1 上的 showAsDropDown 和 7.0 上的 update 做兼容处理，并捕获窗口显示和隐藏时的异常。
 */

public class PopupWindow extends android.widget.PopupWindow {

    private static final String LOG_TAG = "v3.widget.PopupWindow";

    public PopupWindow() {
        super();
    }

    public PopupWindow(Context context) {
        super(context, null);
    }

    public PopupWindow(int width, int height) {
        super(width, height);
    }

    public PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PopupWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public PopupWindow(View contentView) {
        super(contentView);
    }

    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Invokes a no-argument method found by name from this class upward; an empty name or a method
     * absent from the whole hierarchy gives null, and so does any reflection or invocation
     * failure, which is also logged.
     */
    private Object execMethod(String sMethodName) {
        if (TextUtils.isEmpty(sMethodName)) {
            return null;
        }
        try {
            Method method = getMethod(PopupWindow.class, sMethodName);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(this);
            }
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
        }
        return null;
    }

    /**
     * Same lookup for a method with the given parameter types; aryObject supplies the arguments in
     * matching order.
     */
    private Object execMethod(String sMethodName, Class[] aryClass, Object[] aryObject) {
        if (TextUtils.isEmpty(sMethodName)) {
            return null;
        }
        try {
            Method method = getMethod(PopupWindow.class, sMethodName, aryClass);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(this, aryObject);
            }
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
        }
        return null;
    }

    /**
     * Tries the class's own declared methods, then its public methods including inherited ones,
     * then repeats on the superclass; once past Object the superclass is null and the result is
     * null.
     */
    private Method getMethod(Class sClassInfo, String sMethodName) {
        Method method;
        try {
            method = sClassInfo.getDeclaredMethod(sMethodName);
        } catch (NoSuchMethodException e) {
            try {
                method = sClassInfo.getMethod(sMethodName);
            } catch (NoSuchMethodException e2) {

                Class sSuperClass = sClassInfo.getSuperclass();
                if (sSuperClass == null) {
                    return null;
                }

                return getMethod(sSuperClass, sMethodName);
            }
        }

        return method;
    }

    private Method getMethod(Class sClassInfo, String sMethodName, Class[] aryClass) {
        Method method;
        try {
            method = sClassInfo.getDeclaredMethod(sMethodName, aryClass);
        } catch (NoSuchMethodException e) {
            try {
                method = sClassInfo.getMethod(sMethodName, aryClass);
            } catch (NoSuchMethodException e2) {

                Class sSuperClass = sClassInfo.getSuperclass();
                if (sSuperClass == null) {
                    return null;
                }

                return getMethod(sSuperClass, sMethodName, aryClass);
            }
        }

        return method;
    }

    /**
     * Reads a field declared directly on android.widget.PopupWindow. A missing field is logged and
     * yields null.
     */
    private Object getParam(String sName) {
        if (TextUtils.isEmpty(sName)) {
            return null;
        }
        try {
            Field field = android.widget.PopupWindow.class.getDeclaredField(sName);
            if (field != null) {
                field.setAccessible(true);
                return field.get(this);
            }
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
        }
        return null;
    }

    private void setParam(String sName, Object oParam) {
        if (TextUtils.isEmpty(sName)) {
            return;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField(sName);
            if (field != null) {
                field.setAccessible(true);
                field.set(this, oParam);
            }
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // In debug builds the exception is rethrown after logging so that it surfaces;
            // otherwise a failed dismiss goes no further than the log.
            super.dismiss();
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            // Delegates to the three-argument overload, which adds START|TOP gravity, so every
            // drop-down reaches the version check in the four-argument overload.
            this.showAsDropDown(anchor, 0, 0);
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            this.showAsDropDown(anchor, xoff, yoff, Gravity.START | Gravity.TOP);
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            //7.0、7.1 上改用 showAtLocation 显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // With the anchor at screen position (40, 500), 100 tall, and offsets (8, 4),
                // yOffset is 600 and the window is shown at (48, 604).
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int yOffset = location[1] + anchor.getHeight();
                // On 7.1 the height is limited to the screen space below the anchor: a screen of
                // 1920 with the anchor bottom at 600 gives 1320. showAtLocation then takes the
                // anchor bottom-left plus xoff and yoff as window coordinates.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    this.setHeight(ConfigUtils.getScreenHeight() - yOffset);
                }
                this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xoff, yOffset + yoff);
            } else {
                // Below API 19 the gravity argument is dropped, because the platform offers only
                // the three-argument form there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    super.showAsDropDown(anchor, xoff, yoff, gravity);
                } else {
                    super.showAsDropDown(anchor, xoff, yoff);
                }
            }
        } catch (Exception e) {
            CardLog.e(LOG_TAG, e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // Unlike the other overrides, a debug build rethrows here without logging first.
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.e(LOG_TAG, e);
            }
        }
    }

    @Override
    public void update() {
        // Only API 24 takes this reflective path; every other version uses the platform update.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Object contentView = getParam("mContentView");
            View contentPopupView = null;
            if (contentView instanceof View) {
                contentPopupView = (View) contentView;
            }
            // Nothing happens unless the window is showing and both its content view and decor
            // view could be read.
            if (!isShowing() || null == contentPopupView) {
                return;
            }

            Object decoveView = getParam("mDecorView");
            View decorView = null;
            if (decoveView instanceof View) {
                decorView = (View) decoveView;
            }

            if (null == decorView) {
                return;
            }

            WindowManager.LayoutParams popParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
            if (popParams == null) {
                return;
            }

            // Recomputes the animation resource and the window flags with private platform
            // helpers; a failed reflective call leaves 0, which is compared and written like a
            // real result.
            Object wa = execMethod("computeAnimationResource");
            int currAnim = 0;
            if (wa != null) {
                currAnim = ((Integer) wa).intValue();
            }

            boolean needsUpdate = false;

            if (currAnim != popParams.windowAnimations) {
                popParams.windowAnimations = currAnim;
                needsUpdate = true;
            }

            Object oFlags = execMethod("computeFlags", new Class[]{int.class}, new Object[]{popParams.flags});
            int flag = 0;
            if (oFlags != null) {
                flag = ((Integer) oFlags).intValue();
            }

            if (flag != popParams.flags) {
                popParams.flags = flag;
                needsUpdate = true;
            }

            // The window is laid out again only when the animation or the flags changed, after the
            // anchor's layout direction is applied.
            if (needsUpdate) {
                execMethod("setLayoutDirectionFromAnchor");

                Object windowService = getParam("mWindowManager");
                WindowManager mWindowManager = null;
                if (windowService instanceof WindowManager) {
                    mWindowManager = (WindowManager) windowService;
                }

                if (null != mWindowManager) {
                    mWindowManager.updateViewLayout(decorView, popParams);
                }
            }
        } else {
            super.update();
        }
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        // On API 24 this overload does nothing, so the window keeps its position and size; other
        // versions use the platform behaviour.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            super.update(anchor, xoff, yoff, width, height);
        }

    }
}
