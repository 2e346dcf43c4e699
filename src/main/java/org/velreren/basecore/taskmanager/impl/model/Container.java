package org.velreren.basecore.taskmanager.impl.model;

import java.util.List;

import org.velreren.basecore.taskmanager.TaskRequest;

/**
 * Holds task requests by id.
 */
public interface Container {

    void add(List<? extends TaskRequest> taskRequests);

    void add(TaskRequest task);

    boolean clear();

    TaskRequest findTaskById(String id);

    boolean remove(TaskRequest task);

    int size();
}
