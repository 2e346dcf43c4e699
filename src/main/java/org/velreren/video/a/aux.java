package org.velreren.video.a;

import android.os.Bundle;

/**
 * A page presenter's lifecycle, called by its page from the page's own onCreate, onResume, onPause
 * and onDestroy.
 */
public interface aux {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();
}
