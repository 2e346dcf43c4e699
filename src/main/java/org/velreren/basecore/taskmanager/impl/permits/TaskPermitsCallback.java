package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Told which waiting tasks may run now.
 */
public interface TaskPermitsCallback {

    void onAllConstraintsMet(@NonNull List<String> taskIds);

    void onAllConstraintsNotMet(@NonNull List<String> taskIds);
}
