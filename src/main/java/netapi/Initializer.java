package netapi;

import android.content.Context;

/** Sets up the network library once. */
public interface Initializer {
    void initialize(Context context);
}
