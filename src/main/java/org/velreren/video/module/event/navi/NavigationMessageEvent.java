package org.velreren.video.module.event.navi;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * A request to the bottom navigation, e.g. action "org.velreren.video.navi.reset" for the tab
 * "hot".
 */
public class NavigationMessageEvent extends BaseEventBusMessageEvent<NavigationMessageEvent> {
    private final String mTab;

    public NavigationMessageEvent(String action, String tab) {
        mAction = action;
        mTab = tab;
    }

    public String getTab() {
        return mTab;
    }
}
