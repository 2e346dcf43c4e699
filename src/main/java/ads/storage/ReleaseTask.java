/*
 * Removes expired native ads by calling AdDatabase.deleteExpiredNativeAds on AsyncTask's
 * background thread, and does nothing if given null.
 */
package ads.storage;

import android.os.AsyncTask;

public class ReleaseTask extends AsyncTask<Void, Void, Void> {

    private AdDatabase target;

    public ReleaseTask(AdDatabase target) {
        this.target = target;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (target != null) {
            target.deleteExpiredNativeAds();
        }
        return null;
    }
}
