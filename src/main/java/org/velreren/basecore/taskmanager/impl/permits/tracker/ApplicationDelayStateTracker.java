package org.velreren.basecore.taskmanager.impl.permits.tracker;

/**
 * Tracks whether the delay after the application start is over; the part of the app that knows it reports it through setState.
 */
public class ApplicationDelayStateTracker extends PermitTracker<Boolean> {

    @Override
    public Boolean getInitialState() {
        return Boolean.FALSE;
    }

    @Override
    public void startTracking() {
    }

    @Override
    public void stopTracking() {
    }
}
