/*
 * Marks a fixed set of event codes for special attach handling. For those events the current
 * attach is ignored and needAttach returns the flag given at construction. Every other event falls
 * back to the OneShotPolicy behaviour.
 */
package org.velreren.android.analytics.card.v3.policy;

import java.util.HashSet;

import org.velreren.android.analytics.policy.OneShotPolicy;

/**
 * 某个事件必然投递点击打点
 */
public class AlwaysSentOnEventPolicy extends OneShotPolicy
{
    private final HashSet<Integer> mEvents = new HashSet<>(5);
    private final boolean mNeedAttach;

    /**
     * @param pingBackEvents 需要忽略的Pingback事件
     */
    public AlwaysSentOnEventPolicy(boolean needAttach, int... pingBackEvents)
    {
        mNeedAttach = needAttach;
        // An explicit null array or no arguments leaves the set empty, so no event ever matches.
        // Duplicate codes collapse into one entry.
        if(pingBackEvents != null && pingBackEvents.length > 0)
        {
            for(int event : pingBackEvents)
            {
                mEvents.add(event);
            }
        }
    }

    /**
     * Uses false for needAttach, so listed events are ignored and never attached.
     */
    public AlwaysSentOnEventPolicy(int... pingBackEvents)
    {
        this(false, pingBackEvents);
    }

    @Override
    public boolean ignoreCurrentAttach(String page, int event)
    {
        // True only for codes given at construction.
        return !mEvents.isEmpty() && mEvents.contains(event);
    }

    @Override
    public boolean needAttach(String page, int event)
    {
        if(!mEvents.isEmpty() && mEvents.contains(event))
        {
            return mNeedAttach;
        }
        // Unlisted events keep the parent policy's decision.
        return super.needAttach(page, event);
    }
}
