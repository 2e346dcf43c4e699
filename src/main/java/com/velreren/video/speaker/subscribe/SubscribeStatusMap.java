/*
 * Holder for a subscription status map: the setter accepts any nested map type, and the getter
 * returns that same map cast to Object values, null until set.
 */
package com.velreren.video.speaker.subscribe;

import java.util.Map;

public final class SubscribeStatusMap {
    private Map<String, ? extends Map<String, ?>> statusMap;

    public final Map<String, Map<String, Object>> getStatusMap() {
        return (Map<String, Map<String, Object>>)statusMap;
    }

    public final void setStatusMap(Map<String, ? extends Map<String, ?>> map) {
        this.statusMap = map;
    }
}
