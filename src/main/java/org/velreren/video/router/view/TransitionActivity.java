package org.velreren.video.router.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The landing page of a registry jump that no route knows (PARAM_REGISTRY_ID, PARAM_REGISTRY_JSON
 * name it): there is nothing to show, so it closes at once.
 */
public class TransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
