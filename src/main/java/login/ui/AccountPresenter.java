package login.ui;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * Lifecycle hooks of a PhoneAccountActivity. Subclasses reach the activity through the protected
 * field.
 */
public abstract class AccountPresenter {
    /**
     * Codes returned by the intent queries. RESULT_NONE is the default.
     */
    public static int RESULT_STEP1 = 1;
    public static int RESULT_STEP2 = 2;
    public static int RESULT_NONE = 0;

    protected PhoneAccountActivity activity;

    public abstract void onCreate();

    public abstract int getIntentMode(Intent intent);

    public abstract int getIntentResult(Intent intent);

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Extra pages of a presenter: it registers them with the activity after the fixed ones and
     * opens them for actions 20 (account) and 43 (login). The base presenter adds none.
     */
    public void registerPages() {
    }

    public void openExtraAccountPage() {
    }

    public void openExtraLoginPage() {
    }

    /** Told when the activity finishes. */
    public void onFinish() {
    }
}
