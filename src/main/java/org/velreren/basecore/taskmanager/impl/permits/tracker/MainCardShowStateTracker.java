package org.velreren.basecore.taskmanager.impl.permits.tracker;

/**
 * Tracks whether the main page's cards are showing; the part of the app that knows it reports it through setState.
 */
public class MainCardShowStateTracker extends PermitTracker<Boolean> {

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
