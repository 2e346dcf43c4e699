// Stand-in for a screen-adaptation library's entry (the library is not in the registry).
package me.jessyan.autosize;

import android.app.Activity;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {
    private AutoSize() {
    }

    /** Scales the activity's resources (and the application's) for the page's design size. */
    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        if (activity == null) {
            return;
        }
        AutoSizeCompat.autoConvertDensityOfCustomAdapt(activity.getResources(), customAdapt);
    }
}
