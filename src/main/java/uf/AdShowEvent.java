package uf;

import events.AdStateEvent;

/**
 * An ad was shown (state 1); the ad-state event that the play QoS reads (type 2900).
 */
public class AdShowEvent extends AdStateEvent {

    public AdShowEvent(int state) {
        super(state);
    }
}
