package org.velreren.basecard.common.video.receiver;

/**
 * Told when the time shown should change.
 */
public interface ITimeListener {

    void onTimeChanged();

    void onTimeFormatChanged();
}
