package consent;

import android.content.Context;

import storage.StateNotifier;

/**
 * The user's consent to the ad SDK's data use; listeners hear true when it is denied and false
 * when it is given.
 */
public class ConsentManager extends StateNotifier<Boolean> {
    private static volatile ConsentManager instance;

    private ConsentManager() {
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager();
                }
            }
        }
        return instance;
    }
}
