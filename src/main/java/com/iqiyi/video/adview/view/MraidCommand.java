/*
 * Base for MRAID commands. Each command holds its parameter map and the MraidView it acts on, and
 * subclasses read values through these getters, which fall back to defaults.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

abstract class MraidCommand {
    protected MraidView mraidView;
    protected Map<String, String> params;

    abstract void execute();

    MraidCommand(Map<String, String> params, MraidView adView) {
        this.params = params;
        this.mraidView = adView;
    }

    protected boolean getBooleanParam(String key) {
        // Only the exact lowercase string "true" yields true; "TRUE", "1" or a missing key give
        // false.
        return "true".equals(params.get(key));
    }

    protected int getIntParam(String key) {
        String intString = params.get(key);
        // Missing and non-numeric values both map to -1; e.g. "300" gives 300 but "3.5" gives -1.
        if (intString == null) {
            return -1;
        }

        try {
            return Integer.parseInt(intString, 10);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected String getStringParam(String key) {
        return params.get(key);
    }

    protected boolean isGestureAllowed(MraidView.GestureType gestureType) {
        return false;
    }
}
