package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

/**
 * Listens to the state of a PermitTracker.
 */
public interface PermitListener<T> {

    void onPermitChanged(@NonNull T newState);
}
