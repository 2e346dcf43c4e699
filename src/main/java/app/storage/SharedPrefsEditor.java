/*
 * Combines PreferenceStore with Android's SharedPreferences and its Editor in one type.
 */
package app.storage;

import android.content.SharedPreferences;

public interface SharedPrefsEditor extends
        PreferenceStore,
        SharedPreferences,
        SharedPreferences.Editor {

}
