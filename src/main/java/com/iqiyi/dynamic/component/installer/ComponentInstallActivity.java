/*
 * Variant of the recovery activity that carries the originally requested launch intent inside its
 * own intent and shows an install UI.
 */
package com.iqiyi.dynamic.component.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.dynamic.component.Initializer;
import com.iqiyi.dynamic.component.R;

public class ComponentInstallActivity extends ComponentRecoveryActivity {

    public static final String KEY_COMPONENT_INTENT = "_intent";

    public static Intent newIntent(Context context, Intent launchIntent) {
        Intent intent = new Intent(context, ComponentInstallActivity.class);
        // The original intent travels as a parcelable extra under KEY_COMPONENT_INTENT, the same
        // key getLaunchIntent reads it back from.
        intent.putExtra(KEY_COMPONENT_INTENT, launchIntent);
        return intent;
    }

    @Override
    protected Intent getLaunchIntent() {
        return getIntent().getParcelableExtra(KEY_COMPONENT_INTENT);
    }

    @Override
    protected UiProvider createUiProvider() {
        // A provider registered with Initializer takes precedence; otherwise the bundled install
        // layout is shown.
        final UiProvider installUiProvider = Initializer.getInstallUiProvider();
        if (installUiProvider != null) return installUiProvider;
        return new UiProvider() {
            @Override
            public void provide(Activity activity) {
                activity.setContentView(R.layout.ui_install_component);
            }
        };
    }
}
