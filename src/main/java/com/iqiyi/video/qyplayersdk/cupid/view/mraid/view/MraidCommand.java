/*
 * Base for MRAID command objects, holding the parameter map parsed from the page and the MraidView
 * whose listener execute calls. Subclasses read parameters through the typed getters below.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Base class for all MRAID commands.
 */
abstract class MraidCommand {
    protected Map<String, String> mParams;
    protected MraidView mView;

    MraidCommand(Map<String, String> params, MraidView view) {
        mParams = params;
        mView = view;
    }

    abstract void execute();

    protected boolean isPlacementSupported(MraidView.PlacementType placementType) {
        return false;
    }

    /**
     * Gives -1 when the key is missing or not a base-10 int, for example "320" gives 320 and "abc"
     * gives -1.
     */
    protected int getIntParam(String key) {
        String valueStr = mParams.get(key);
        if (valueStr == null) {
            return -1;
        } else {
            try {
                return Integer.parseInt(valueStr, 10);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    protected String getStringParam(String key) {
        return mParams.get(key);
    }

    protected boolean getBooleanParam(String key) {
        String valueStr = mParams.get(key);
        // True only for the exact lowercase string "true"; "TRUE", "1" or a missing key give
        // false.
        return "true".equals(valueStr);
    }
}
