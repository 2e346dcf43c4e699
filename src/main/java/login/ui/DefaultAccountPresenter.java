/*
 * Presenter with no behaviour of its own: both intent queries answer RESULT_NONE (0) and every
 * lifecycle hook is empty.
 */
package login.ui;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class DefaultAccountPresenter extends AccountPresenter {
    public DefaultAccountPresenter(PhoneAccountActivity activity) {
        // Stores the activity in the inherited protected field for the base class and any subclass
        // to use.
        this.activity = activity;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int getIntentMode(Intent intent) {
        // Always RESULT_NONE, whatever the intent holds, including null.
        return RESULT_NONE;
    }

    @Override
    public int getIntentResult(Intent intent) {
        return RESULT_NONE;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
