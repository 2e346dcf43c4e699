package app.ui.insets;

/**
 * 窗口内边距（Insets）类型的枚举。
 * <p>
 * 定义了当应用采用边到边（Edge-to-Edge）模式时，系统可能占用的不同区域。
 * 用于选择需要处理内边距（Padding）的区域类型。
 * </p>
 */
public enum InsetsType {

    /**
     * 系统栏区域，包括状态栏和导航栏。
     */
    SYSTEM_BAR,

    /**
     * 系统状态栏区域。
     */
    STATUS_BAR,

    /**
     * 系统导航栏区域。
     */
    NAVIGATION_BAR,

    /**
     * 输入法编辑器（软键盘）区域。
     */
    IME,

    /**
     * 刘海屏或异形屏区域。
     */
    DISPLAY_CUTOUT,

    /**
     * 系统手势区域。
     */
    SYSTEM_GESTURES,

    /**
     * 系统可点击元素所占区域。
     */
    TAPPABLE_ELEMENT
}
