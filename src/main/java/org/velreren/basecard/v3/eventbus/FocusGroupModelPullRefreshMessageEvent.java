/*
 * Carries pull-to-refresh state from a PtrAbstractLayout: status, current height, maximum height
 * and whether a touch is in progress. Each setter returns the event, so a sender can chain the
 * values after setting an action. Unset fields keep Java defaults: a null status, zero heights and
 * false for touch.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class FocusGroupModelPullRefreshMessageEvent extends BaseMessageEvent<FocusGroupModelPullRefreshMessageEvent> {

    public static final String FOCUS_CARD_PULL_REFRESH = "FOCUS_CARD_PULL_REFRESH";

    PtrAbstractLayout.PtrStatus status;

    int height;

    boolean isUnderTouch;

    float maxHeight;

    public int getHeight() {
        return height;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public PtrAbstractLayout.PtrStatus getStatus() {
        return status;
    }

    public boolean isUnderTouch() {
        return isUnderTouch;
    }

    public FocusGroupModelPullRefreshMessageEvent setHeight(int height) {
        this.height = height;
        return this;
    }

    public FocusGroupModelPullRefreshMessageEvent setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public FocusGroupModelPullRefreshMessageEvent setStatus(PtrAbstractLayout.PtrStatus status) {
        this.status = status;
        return this;
    }

    public FocusGroupModelPullRefreshMessageEvent setUnderTouch(boolean underTouch) {
        isUnderTouch = underTouch;
        return this;
    }
}
