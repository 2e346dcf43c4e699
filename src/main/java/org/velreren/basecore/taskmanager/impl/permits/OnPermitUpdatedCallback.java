package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Told by a permit controller whether the permit of its waiting tasks is met.
 */
public interface OnPermitUpdatedCallback {

    void onPermitMet(@NonNull List<String> taskIds);

    void onPermitNotMet(@NonNull List<String> taskIds);
}
