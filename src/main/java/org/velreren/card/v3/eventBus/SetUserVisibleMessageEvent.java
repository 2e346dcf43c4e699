package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * Whether the page holding the tabs is visible to the user.
 */
public class SetUserVisibleMessageEvent extends BaseMessageEvent<SetUserVisibleMessageEvent> {
    private boolean userVisibleHint;

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public SetUserVisibleMessageEvent setUserVisibleHint(boolean userVisibleHint) {
        this.userVisibleHint = userVisibleHint;
        return this;
    }
}
