/*
 * Checks whether an intent is accepted, needs login or is blocked, and dispatches it.
 */
package app.ui.container;

import android.content.Intent;

public interface IntentInterceptor {
    boolean accepts(Intent intent);

    boolean needsLogin(Intent intent);
    boolean isBlocked(Intent intent);

    void dispatch(Intent intent);
}
