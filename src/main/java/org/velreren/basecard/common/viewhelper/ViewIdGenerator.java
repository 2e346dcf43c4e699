package org.velreren.basecard.common.viewhelper;

import android.view.View;

/**
 * Ids for views the cards create in code.
 */
public final class ViewIdGenerator {

    private ViewIdGenerator() {
    }

    /** A view id not used by aapt's resource ids. */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
