package org.velreren.basecore.taskmanager.impl.permits.tracker;

/**
 * Tracks the state of the welcome activity; the part of the app that knows it reports it through setState.
 */
public class WelcomeActivityStateTracker extends PermitTracker<Boolean> {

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
