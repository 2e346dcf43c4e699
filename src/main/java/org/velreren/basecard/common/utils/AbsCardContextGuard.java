package org.velreren.basecard.common.utils;

/**
 * A context guard that keeps its status; subclasses say how to start the initialization.
 */
public abstract class AbsCardContextGuard implements CardContextGuard {

    private volatile Status mStatus = Status.NONE;

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    public void updateStatus(Status status) {
        mStatus = status;
    }
}
