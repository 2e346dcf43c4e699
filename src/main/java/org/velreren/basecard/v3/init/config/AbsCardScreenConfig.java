/*
 * Turns a subclass's integer screen mode into a split-view flag and a resource-name suffix. Mode 0
 * turns split view off and gives an empty suffix; mode 1 turns it on and gives "_gpad".
 */
package org.velreren.basecard.v3.init.config;

public abstract class AbsCardScreenConfig {
    /**
     * Split View mode
     *
     * @return 支持的横竖屏模式
     */
    public abstract int getScreenMode();

    /**
     * 是否支持横竖屏
     * @return 横竖屏模式不为0时支持
     */
    public boolean isSupportSplitView() {
        return getScreenMode() != 0;
    }

    /**
     * 为了便于资源的查找：
     * 通用资源（通用布局）不加后缀，平板适配的资源以"_gpad"结尾
     *
     * @return 后缀
     */
    public final String getSplitViewSuffix() {
        String suffix = "";
        switch (getScreenMode()) {
            case 0:
                suffix = "";
                break;
            case 1:
                suffix = "_gpad";
                break;
            // Any other mode, such as 2, also keeps the empty suffix, while isSupportSplitView
            // still returns true for it.
            default:
        }
        return suffix;
    }
}
