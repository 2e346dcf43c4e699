/*
 * Detects the soft keyboard from layout changes and reports its height and visibility to a
 * callback, and also offers helpers to show or hide the input method. registerKeyboardListener
 * attaches a KeyboardStatusListener to the activity's content view. On each global layout that
 * listener measures the visible window frame and derives the keyboard height. Above the 80 dp
 * threshold it saves the height through saveKeyboardHeight and notifies the callback. The last
 * saved height is kept in a static field and in shared preferences, and a static map keyed by
 * callback class name holds the last height each callback class saw. Callers keep the returned
 * listener so they can pass it to unregisterKeyboardListener.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.DensityUtils;
import io.ScreenUtils2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public final class KeyboardUtils {
    /**
     * 初始状态是0
     */
    private static int keyboardHeight;
    /**
     * default keyboard height, 80dp
     */
    private static int defaultKeyboardHeight;
    /**
     * Maps a callback's canonical class name to the last height recorded for it, so callbacks of
     * the same class share one entry.
     */
    private static final ConcurrentHashMap<String, Integer> keyboardChangeTags = new ConcurrentHashMap<String, Integer>();



    /**
     * 监听键盘弹出窗口事件
     * 只有键盘高度大于默认高度才算显示
     */
    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(Activity activity,
                                                                                   KeyboardHeightListener listener) {
        // The content view is preferred and the decor view is the fallback;
        // unregisterKeyboardListener repeats this lookup, so both calls find the same observer.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = activity.getWindow().getDecorView();
        }
        KeyboardStatusListener globalListener = new KeyboardStatusListener(activity, contentView, listener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        // Clearing on every registration means the first qualifying height after any registration
        // counts as a change for every callback class.
        keyboardChangeTags.clear();
        return globalListener;
    }

    /**
     * Reports true when this callback class has no entry yet or its stored height differs, and it
     * always records the new height. A null listener, or an anonymous class whose canonical name
     * is null, yields false and records nothing. Example: stored 800 and new 800 gives false;
     * stored 800 and new 760 gives true.
     */
    private static boolean hasKeyboardHeightChanged(int height,KeyboardHeightListener listener) {
        boolean hasChanged = false;
        if(listener != null) {
            try {
                ConcurrentHashMap<String, Integer> tags = keyboardChangeTags;
                // called through AbstractMap so it does not bind to ConcurrentHashMap's KeySetView signature
                Set<String> tagsKeys = ((AbstractMap<String, Integer>) tags).keySet();

                //不同就改
                String key = listener.getClass().getCanonicalName();
                if(tagsKeys != null && key != null){
                    if(tagsKeys.contains(key)){
                        Integer lastHeight = tags.get(key);
                        if(lastHeight != null && lastHeight != height){
                            hasChanged = true;
                        }
                    }else{
                        hasChanged = true;
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.w("KeyboardUtils", "sKeyboardChangeTags: ", tags," listenerKey: ", key," listener: ",listener," result: ", hasChanged);
                    }
                    tags.put(key,height);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return hasChanged;
    }


    /**
     * The listener must be the one returned by registerKeyboardListener; a null listener does
     * nothing.
     */
    public static void unregisterKeyboardListener(Activity activity,
                                                  ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener == null) {
            return;
        }
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = activity.getWindow().getDecorView();
        }
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }


    public interface KeyboardHeightListener {

        void onKeyboardHeightChanged(int keyboardHeight);

        void onKeyboardShowing(boolean arise);
    }

    /**
     * Turns each layout pass into keyboard height and showing or hidden events, and keeps
     * per-instance state so callbacks fire only on changes or transitions.
     */
    private static class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View parentView;
        private final KeyboardHeightListener keyboardShowingListener;
        /**
         * Read once at construction and used both for the status bar correction and for the rule
         * that a height equal to it is not treated as a keyboard.
         */
        private final int statusBarHeight;

        /**
         * Reused on every layout pass so no new Rect is allocated per callback.
         */
        private Rect visibleFrame = new Rect();
        /**
         * Forces the first qualifying layout to report a height even when saveKeyboardHeight sees
         * no change; it is set only when a callback exists.
         */
        private boolean firstCalled = false;
        private boolean shouldMinusStatusHeight = true; // 是否应该减去状态栏高度,默认应该减
        private boolean statusHeightInitialized = false; // 是否已经初始化了状态栏

        private boolean mLastKeyboardShowing; // 上次键盘的状态
        private Activity activity;

        KeyboardStatusListener(Activity activity, View parentView, KeyboardHeightListener keyboardShowingListener) {
            this.activity = activity;
            if (parentView == null) {
                this.parentView = activity.getWindow().getDecorView();
            } else {
                this.parentView = parentView;
            }
            statusBarHeight = DensityUtils.getStatusBarHeight(this.activity);
            this.keyboardShowingListener = keyboardShowingListener;
        }

        /**
         * Example: parentHeight 2000, status bar 60, subtraction on, so phoneDisplayHeight is
         * 1940. When the frame starts at the top, displayHeight 1200 gives 1940 - (1200 - 60) =
         * 800. When it does not, a displayHeight of 1140 also gives 1940 - 1140 = 800.
         */
        private void updateKeyboardState(int displayHeight, boolean displayHeightContainStatusBar) {
            int parentHeight = parentView.getHeight();

            boolean isFullScreen = ScreenUtils2.isFullScreen(activity);
            boolean isTranslucentLayout = ScreenUtils2.isTranslucentStatus(activity);

            // decided once: whether the status bar height has to be subtracted
            if (!statusHeightInitialized) {
                statusHeightInitialized = true;
                // Subtraction is skipped only for a non-fullscreen translucent-status layout whose
                // parent height equals the visible height on the first pass. This choice is fixed
                // for the lifetime of the instance.
                if (isFullScreen || !isTranslucentLayout || parentHeight != displayHeight) {
                    shouldMinusStatusHeight = true;
                } else {
                    shouldMinusStatusHeight = false;
                }
            }


            // 应该减去的高度为状态栏高度
            int phoneDisplayHeight = parentHeight - (shouldMinusStatusHeight ? statusBarHeight : 0);

            int keyboardHeight;
            if (displayHeightContainStatusBar) {
                keyboardHeight = phoneDisplayHeight - (displayHeight - (shouldMinusStatusHeight ? statusBarHeight : 0));
            } else {
                keyboardHeight = phoneDisplayHeight - displayHeight;
            }

            boolean hasNavigationBar = ScreenUtils2.hasNavigationBar(activity);
            if (DebugLog.isDebug()) {
                DebugLog.i("KeyboardUtils_KeyboardStatusListener", "displayHeight:",
                        displayHeight, " parentHeight:", parentHeight, " isFullScreen:", isFullScreen,
                        " isTranslucentStatue:", isTranslucentLayout, " phoneDisplayHeight:", phoneDisplayHeight,
                        " mShouldMinusStatusHeight:", shouldMinusStatusHeight, " mStatusBarHeight:", statusBarHeight,
                        " keyboardHeight:", keyboardHeight, " hasNavigationBar:", hasNavigationBar,
                        " displayHeightContainStatusBar:", displayHeightContainStatusBar,
                        " mLastKeyboardShowing:", mLastKeyboardShowing);
            }

            /**
             * 获取虚拟导航的高度
             */
            if (hasNavigationBar) {
                boolean isTranslucentNavigation = ScreenUtils2.isTranslucentNavigation(activity);
                boolean isFitWindows = ScreenUtils2.isFitWindows(activity);
                /**
                 * 保持透明虚拟状态栏模式下，输入法高度=键盘高度+虚拟导航栏高度
                 */
                if (!isFitWindows && isTranslucentNavigation) {
                    // With a translucent navigation bar that the window does not fit around, the
                    // visible navigation bar height is added, and 0 is added when the bar is
                    // hidden.
                    int navigationGap = ScreenUtils2.isNavigationBarVisible(activity) ? ScreenUtils2.getNavigationBarHeight(activity) : 0;
                    keyboardHeight += navigationGap;

                }

                DebugLog.w("KeyboardUtils_KeyboardStatusListener", "isTranslucentNavigation:", isTranslucentNavigation,
                        " isFitWindow:", isFitWindows);

            }

            // 键盘高度需要大于默认键盘高度，否则认为没有显示
            int defaultKeyboardHeight = getDefaultKeyboardHeight(activity);
            // Heights at or below the default, including negative ones, and a height exactly equal
            // to the status bar count as hidden.
            if (keyboardHeight > defaultKeyboardHeight && Math.abs(keyboardHeight) != statusBarHeight) {
                boolean changed = saveKeyboardHeight(activity, keyboardHeight, keyboardShowingListener);
                DebugLog.d("KeyboardUtils_KeyboardStatusListener", "display height: ",
                        displayHeight, " keyboard: ", keyboardHeight, " changed: ", changed,
                        " navigationHeight:", ScreenUtils2.getNavigationBarHeight(activity));
                // The height callback runs when the saved height changed or on the first
                // qualifying pass.
                if ((changed || !firstCalled)) {
                    if (keyboardShowingListener != null) {
                        keyboardShowingListener.onKeyboardHeightChanged(keyboardHeight);
                        DebugLog.i("KeyboardUtils_KeyboardStatusListener",
                                "[call_onKeyboardHeightChanged]", keyboardHeight, " changed:", changed, " mFirstCalled:", firstCalled);
                        firstCalled = true;
                    }
                }

                boolean calledOnKeyboardShowing = false;
                // onKeyboardShowing(true) fires only on a hidden-to-showing transition; repeated
                // showing layouts do not call it again.
                if (keyboardShowingListener != null && !mLastKeyboardShowing) {
                    keyboardShowingListener.onKeyboardShowing(true);
                    calledOnKeyboardShowing = true;
                }
                DebugLog.i("KeyboardUtils_KeyboardStatusListener",
                        "[call_onKeyboardShowing2]", calledOnKeyboardShowing ? "true":"null"," mLastKeyboardShowing:",mLastKeyboardShowing, " mKeyboardShowingListener:",keyboardShowingListener);
                mLastKeyboardShowing = true;

            } else {
                boolean calledOnKeyboardShowing = false;
                // onKeyboardShowing(false) fires only when the keyboard was last reported showing,
                // so the first hidden layout after registration does not call it.
                if (keyboardShowingListener != null && mLastKeyboardShowing) {
                    keyboardShowingListener.onKeyboardShowing(false);
                    calledOnKeyboardShowing = true;
                }
                DebugLog.i("KeyboardUtils_KeyboardStatusListener", "[call_onKeyboardShowing1]", calledOnKeyboardShowing ? "false":"null"," mLastKeyboardShowing:",mLastKeyboardShowing," mKeyboardShowingListener:",keyboardShowingListener);
                mLastKeyboardShowing = false;

            }

        }

        @Override
        public void onGlobalLayout() {
            parentView.getWindowVisibleDisplayFrame(visibleFrame);
            // A frame top of 0 is taken to mean that the measured height includes the status bar
            // area.
            updateKeyboardState(visibleFrame.bottom - visibleFrame.top, visibleFrame.top == 0 ? true : false);
        }
    }

    /**
     * A focus failure is logged and the show request is still made, with flags 0.
     */
    public static void showKeyboard(View v) {
        if (v != null) {
            try {
                v.requestFocus();
            } catch (RuntimeException exp) {
                ExceptionUtils.printStackTrace(exp);
            }
            Context context = v.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(v, 0);
            }
        }
    }

    public static void hideKeyboard(View v) {

        if (v != null) {
            Context context = v.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // The request uses the window token of the given view.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Synchronized because it updates the shared static height and the shared preferences. Because
     * the check uses ||, the per-callback map is consulted and updated only when the global height
     * is unchanged. A negative height is rejected without saving.
     */
    private static synchronized boolean saveKeyboardHeight(Context context, int height,KeyboardHeightListener listener) {
        if (keyboardHeight != height || hasKeyboardHeightChanged(height,listener)) {
            if (height < 0) {
                    return false;
            }
            keyboardHeight = height;
            DebugLog.d("KeyboardUtils", "save keyboard: ", keyboardHeight);
            SharedPreferencesFactory.set(context, "sp_keyboard_height", keyboardHeight);
            return true;
        }
        return false;
    }

    /**
     * A value of 0 means not loaded yet. It is then filled from preferences, falling back to the
     * default height, so later calls reuse the field.
     */
    @SuppressWarnings("all")
    public static int getKeyboardHeight(Context context) {
        if (keyboardHeight == 0) {
            keyboardHeight = SharedPreferencesFactory.get(context, "sp_keyboard_height", getDefaultKeyboardHeight(context));
        }
        return keyboardHeight;
    }

    /**
     * Converts 80 dp to pixels once and caches the result in the static field.
     */
    public static int getDefaultKeyboardHeight(Context context) {
        if (defaultKeyboardHeight == 0) {
            defaultKeyboardHeight = DensityUtils.dip2px(context, 80f);
        }
        return defaultKeyboardHeight;
    }

}
