/*
 * Contract for a component that wraps a view, launches an Intent for a result under a request
 * code, and refreshes itself.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

public interface ActivityResultHandler {
    View decorate(View view);

    void launchForResult(Intent intent, int requestCode);

    int getRequestCode();

    void refresh();
}
