/*
 * Lifecycle callbacks a presenter receives from its hosting view: view creation, resume, pause and
 * destroy.
 */
package org.velreren.video.playrecord.presenter;

import android.os.Bundle;
import android.view.View;

public interface ILifecycle {

    void onViewCreated(View view, Bundle savedInstanceState);

    void onResume();

    void onDestroy();

    void onPause();
}
