package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Adds a group of common parameters to a pingback before it is sent.
 */
public interface PingbackParameterAppender {

    /**
     * @return whether the parameters were added
     */
    boolean appendParameter(@NonNull Pingback pingback);
}
