package org.velreren.android.dementor.actions;

import android.content.Context;

/**
 * The pages the debug tool opens, as the app registers them; none until the app does.
 */
public class DementorActivityActions {

    public interface IActivityActions {
        void openCardPage(Context context, String uniqueNumber);

        void openRegistryPage(Context context, String uniqueNumber);
    }

    private static volatile IActivityActions sActivityActions;

    private DementorActivityActions() {
    }

    public static void setActivityActions(IActivityActions actions) {
        sActivityActions = actions;
    }

    public static IActivityActions getActivityActions() {
        return sActivityActions;
    }
}
