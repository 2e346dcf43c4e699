/*
 * Lets views avoid being drawn under system bars in edge-to-edge layouts by registering a
 * WindowInsetsCompat listener that rewrites the view's padding on every insets dispatch.
 * applyInsetsPadding copies all four edges of one chosen inset type into the padding, converting
 * the InsetsType enum through toInsetsType. applyStatusBarPadding changes only the top padding and
 * also grows the layout height by the status bar height. A view holds one such listener, so
 * calling both methods on the same view leaves only the later one in effect.
 */
package app.ui.insets;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 边缘内边距辅助工具类
 * <p>
 * 该类封装了开启沉浸式布局（EdgeToEdge）后可能出现的状态栏或导航条遮挡问题。
 * 通过设置 {@link androidx.core.view.WindowInsetsCompat} 监听器，动态为根视图或状态栏区域添加内边距。
 * </p>
 */
public class EdgeInsetsHelper {

    /**
     * 为目标视图应用特定类型的系统栏内边距（Padding）。
     * <p>
     * 当系统栏（状态栏、导航栏等）发生变化时，此方法会更新视图的 padding 属性，
     * 以确保内容不会被系统栏覆盖。
     * </p>
     *
     * @param target     需要应用内边距的目标 View。
     * @param insetsType 指定需要响应的系统栏类型，参见 {@link InsetsType}。
     */
    public static void applyInsetsPadding(View target, InsetsType insetsType) {
        // A null target returns before any listener is registered, so nothing happens later
        // either.
        if (target == null) {
            return;
        }

        // The listener runs again whenever insets change, such as on rotation or keyboard
        // show/hide, so the padding keeps tracking them. Any existing padding is overwritten, not
        // added to: a view with 16px padding and a top inset of 24 ends up with a top padding of
        // 24.
        ViewCompat.setOnApplyWindowInsetsListener(target, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 获取指定类型系统栏的内边距
                Insets innerInsets = insets.getInsets(toInsetsType(insetsType));
                // 应用内边距到目标 View
                target.setPadding(innerInsets.left, innerInsets.top, innerInsets.right, innerInsets.bottom);
                // 输出调试日志
                DebugLog.log("EdgeFeature", "applyWindowInsets:(" + innerInsets.left + "," + innerInsets.top + "," + innerInsets.right + "," + innerInsets.bottom + ")");
                // Returning the insets unconsumed lets child views receive them as well.
                return insets;
            }
        });

    }

    /**
     * 为目标视图专门应用状态栏高度作为顶部内边距。
     * <p>
     * 确保顶部内容不会被状态栏遮挡。
     * 同时会强制修改该 View 的高度参数，增加状态栏的高度。
     * </p>
     *
     * @param target 需要应用内边距的目标 View。
     */
    public static void applyStatusBarPadding(View target) {
        // A null target is ignored without registering a listener.
        if (target == null) {
            return;
        }

        // 监听窗口内边距变化，为顶部设置状态栏高度的padding
        ViewCompat.setOnApplyWindowInsetsListener(target, new OnApplyWindowInsetsListener() {
            // 首次回调时记录的原始高度，后续回调均基于该高度计算
            private boolean baseHeightSaved;
            // Each registration gets its own listener instance, so this state belongs to one view.
            // The height is captured on the first callback so that repeated dispatches do not add
            // up: a height of 100 with an inset of 24 becomes 124, and the next dispatch with 24
            // still gives 124, not 148.
            private int baseHeight;

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Only the status bar's top inset is read; its left, right and bottom values are
                // not used.
                int topPadding = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                // 仅更新顶部内边距，保持其他方向不变
                target.setPadding(target.getPaddingLeft(), topPadding, target.getPaddingRight(), target.getPaddingBottom());
                // 同时修改视图高度，使其包含状态栏区域
                ViewGroup.LayoutParams params = target.getLayoutParams();
                // params is used without a null check, so the view must already have layout params
                // when insets are dispatched.
                if (!baseHeightSaved) {
                    baseHeight = params.height;
                    baseHeightSaved = true;
                }
                params.height = baseHeight + topPadding;
                target.setLayoutParams(params);
                return insets;
            }
        });
    }

    /**
     * 将自定义的枚举类型转换为 WindowInsetsCompat 库中的类型标识整数。
     *
     * @param insetsType 自定义类型枚举。
     * @return 对应的 WindowInsetsCompat.Type 整数标识。
     */
    private static int toInsetsType(InsetsType insetsType) {
        // Each of the seven enum constants maps to the WindowInsetsCompat type of the same
        // meaning. insetsType must not be null: switching on a null enum throws
        // NullPointerException, and here that happens inside the insets callback rather than at
        // registration.
        switch (insetsType) {
            case SYSTEM_BAR:
                return WindowInsetsCompat.Type.systemBars();
            case STATUS_BAR:
                return WindowInsetsCompat.Type.statusBars();
            case NAVIGATION_BAR:
                return WindowInsetsCompat.Type.navigationBars();
            case IME:
                return WindowInsetsCompat.Type.ime();
            case DISPLAY_CUTOUT:
                return WindowInsetsCompat.Type.displayCutout();
            case SYSTEM_GESTURES:
                return WindowInsetsCompat.Type.systemGestures();
            case TAPPABLE_ELEMENT:
                return WindowInsetsCompat.Type.tappableElement();
            // Reached only by a constant missing from the cases above; all current constants are
            // listed.
            default:
                // 默认返回系统栏类型
                return WindowInsetsCompat.Type.systemBars();
        }
    }

}
