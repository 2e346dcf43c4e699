package com.iqiyi.dynamic.component.installer;

import android.app.Activity;

/** Sets up the screen of the install and recovery activities (their content view). */
public interface UiProvider {
    void provide(Activity activity);
}
