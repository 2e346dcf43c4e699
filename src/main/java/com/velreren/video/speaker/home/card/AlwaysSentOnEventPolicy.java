/*
 * A PingbackPolicy that, for the listed event types, ignores the current attach and answers
 * needAttach with a fixed flag. Other event types get the base policy's answer from needAttach and
 * false from ignoreCurrentAttach.
 */
package com.velreren.video.speaker.home.card;

import java.util.HashSet;

import org.velreren.android.analytics.policy.PingbackPolicy;

/**
 * 对指定的事件类型始终发送PB的策略
 */
public class AlwaysSentOnEventPolicy extends PingbackPolicy {

    private final HashSet<Integer> mEvents;
    private final boolean mNeedAttach;
    /**
     * 新增需要永远发送PB的事件类型
     * @param needAttach 事件命中时needAttach的返回值
     * @param events 需要永远发送PB的事件类型
     */
    public AlwaysSentOnEventPolicy(boolean needAttach, int... events) {
        // Duplicate types collapse in the set. A null or empty events array leaves the set empty,
        // which makes the policy act as its base class for every type except the false from
        // ignoreCurrentAttach.
        mEvents = new HashSet<>(5);
        mNeedAttach = needAttach;
        if(events != null && events.length > 0) {
            for(int i = 0, n = events.length; i < n; i++) {
                mEvents.add(events[i]);
            }
        }
    }

    /**
     * Listed events answer false from needAttach.
     */
    public AlwaysSentOnEventPolicy(int... events) {
        this(false, events);
    }

    @Override
    public boolean ignoreCurrentAttach(String rpage, int eventType) {
        return !mEvents.isEmpty() && mEvents.contains(eventType);
    }

    @Override
    public boolean needAttach(String rpage, int eventType) {
        if(!mEvents.isEmpty() && mEvents.contains(eventType)) {
            return mNeedAttach;
        }
        return super.needAttach(rpage, eventType);
    }
}
