/*
 * Stores whether pages show as a waterfall (1) or a normal list (2) in shared preferences under
 * WATERFALL_STATUS_SP_KEY. Every read goes to preferences, falling back to waterfall when nothing
 * is saved, and refreshes the cached currentStatus. Setting writes through to preferences.
 */
package org.velreren.card.v3.page.helper;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class WaterFallStatusManager {
    public static int WATERFALL_STATUS = 1;
    public static String WATERFALL_STATUS_SP_KEY = "WATERFALL_STATUS_SP_KEY";
    public static int NORMAL_LIST_STATUS = 2;
    private static int currentStatus;

    public static int getCurrentStatus() {
        currentStatus = SharedPreferencesFactory.get(CardContext.getContext(),WATERFALL_STATUS_SP_KEY,WATERFALL_STATUS);
        return currentStatus;
    }

    public static void setCurrentStatus(int status) {
        currentStatus = status;
        SharedPreferencesFactory.set(CardContext.getContext(),WATERFALL_STATUS_SP_KEY,currentStatus);
    }
}
