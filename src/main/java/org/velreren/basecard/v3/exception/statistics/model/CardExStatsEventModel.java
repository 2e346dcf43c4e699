/*
 * Records an exception raised while handling a card event. setEventData takes the Element out of
 * the event's data and records it through the inherited setElement, along with its block, card and
 * page keys. It then adds the event's action type as atype.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventData;

/**
 * 卡片异常统计event块基类
 */
public class CardExStatsEventModel extends CardExStatsElementModel {
    private static final String TAG = "CardExStatsEventModel";
    private static final Pools.SimplePool<CardExStatsEventModel> POOL = new Pools.SimplePool<>(2);
    private EventData mEventData;


    public static CardExStatsEventModel obtain() {
        CardExStatsEventModel statsCardModel = POOL.acquire();
        if (statsCardModel == null) {
            statsCardModel = new CardExStatsEventModel();
        }
        return statsCardModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mEventData = null;
    }

    public CardExStatsEventModel setEventData(EventData eventData) {
        try {
            mEventData = eventData;
            if (null != mEventData) {
                Event event = mEventData.getEvent();
                // This is null when the event data is not an Element, and in that case only atype
                // is recorded.
                Element element = getElement(mEventData);
                if (null != element) {
                    setElement(element);
                }
                if (null != event) {
                    // Added after setElement; because setElement catches its own exceptions, atype
                    // is still written when recording the element fails.
                    addParams("atype", StringUtils.valueOf(event.action_type));
                }
            }
        } catch (Exception e) {
            CardLog.i(TAG, "event exception set error");
        }
        return this;
    }

    /**
     * 获取 EventData 中的 Element
     */
    public static Element getElement(EventData eventData) {
        if (eventData == null) {
            return null;
        }
        // instanceof is false for null, so missing data also yields null.
        return (eventData.getData() instanceof Element) ? (Element) eventData.getData() : null;
    }

}
