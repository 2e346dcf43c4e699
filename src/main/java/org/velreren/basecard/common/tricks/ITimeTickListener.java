package org.velreren.basecard.common.tricks;

/**
 * Listens to a TimeTick: told when it starts listening, on each tick, and told to stop showing
 * the time (mute).
 */
public interface ITimeTickListener<D extends TimeTickData> {

    void onListen(TimeTick tick);

    void onTick(D data);

    void mute();
}
