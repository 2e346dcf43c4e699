/*
 * Callbacks for reporting a view click, a retry request, and loading start and finish.
 */
package app.login.sms;

import android.view.View;

public interface SmsLoginCallbacks {

    void onViewClicked(View v);

    void onRetry();

    void onLoadStart();

    void onLoadFinish();

}
