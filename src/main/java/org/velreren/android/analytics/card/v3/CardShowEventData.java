package org.velreren.android.analytics.card.v3;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 事件 show 的基类，提供了 CardModelHolder.
 *
 * 盛放 card ui 与 pingback 相关的信息的类。
 *
 */

public class CardShowEventData extends AnalyticsEventData {
    /**
     * May be null; readers must check before use.
     */
    public final CardModelHolder mCardModelHolder;

    public CardShowEventData(@Nullable CardModelHolder cardModelHolder) {
        mCardModelHolder = cardModelHolder;
    }
}
