package com.velreren.qyui.debug;

/**
 * Switch of the css debug tool, which makes views take their styles from the theme by class name.
 * This build has no debug tool, so it stays off.
 */
public final class CssDebugTool {

    private CssDebugTool() {
    }

    public static boolean isCssDebugToolEnable() {
        return false;
    }
}
