/*
 * Carries what a handler needs for one card event: the Event, model and data objects typed by M
 * and D, an optional Bundle of extra parameters, a custom event id and a video-event flag. The add
 * methods create the Bundle on first use and ignore empty or null keys. clone and copy both give
 * shallow duplicates. clear returns every field to its constructor default so an instance can be
 * reused.
 */
package org.velreren.basecard.v3.data.event;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;

/**
 * 事件所需数据的封装类.
 */
public class EventData<M, D> implements Cloneable {

    private static final String TAG = "EventData";
    protected Event event;
    protected M model;
    protected D data;
    protected Bundle other;
    protected int customEventId = 0;
    protected boolean videoEvent = false;


    public EventData() {

    }

    /**
     * get data
     *
     * @return the data
     */
    public D getData() {
        return data;
    }

    /**
     * set data
     *
     * @param data the data
     */
    public void setData(D data) {
        this.data = data;
    }

    /**
     * get event
     *
     * @return the event
     */
    public Event getEvent() {
        return event;
    }

    /**
     * set event
     *
     * @param event the event
     */
    public void setEvent(Event event) {
        this.event = event;
    }


    /**
     * get model
     *
     * @return the model
     */
    public M getModel() {
        return model;
    }

    /**
     * set model
     *
     * @param model the model
     */
    public void setModel(M model) {
        this.model = model;
    }

    /**
     * get other
     *
     * @return the other
     */
    public Bundle getOther() {
        return other;
    }

    /**
     * set other
     *
     * @param other the other
     */
    public void setOther(Bundle other) {
        this.other = other;
    }

    /**
     * get customEventId
     *
     * @return the customEventId
     */
    public int getCustomEventId() {
        return customEventId;
    }

    /**
     * set customEventId
     *
     * @param customEventId the customEventId
     */
    public void setCustomEventId(int customEventId) {
        this.customEventId = customEventId;
    }

    /**
     * 是否是video 事件
     *
     * @return true 是
     */
    public boolean isVideoEvent() {
        return videoEvent;
    }

    /**
     * 是否是video 事件
     *
     * @param videoEvent the isVideoEvent
     */
    public void setVideoEvent(boolean videoEvent) {
        this.videoEvent = videoEvent;
    }

    /**
     * 添加其他参数
     *
     * @param b bundle数据
     */
    public void addParams(Bundle b) {
        // A null bundle is a no-op.
        if (b == null) {
            return;
        }
        if (other == null) {
            // The first bundle is copied into a new Bundle, so later changes to b's mappings do
            // not show in other. Later bundles are merged with putAll, so keys already present
            // take b's values.
            other = new Bundle(b);
        } else {
            other.putAll(b);
        }
    }

    public void addParams(String key, String data) {
        // TextUtils.isEmpty treats null and "" alike, so both keys are ignored; a null value is
        // still stored under a valid key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putString(key, data);
    }

    public void addParams(String key, int data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putInt(key, data);
    }

    public void addParams(String key, boolean data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putBoolean(key, data);
    }

    /**
     * Has the same effect as addSerializableParams. Java picks this overload for boxed Integer or
     * Boolean arguments, because widening to Serializable needs no unboxing, so those values are
     * stored as Serializable and not through putInt or putBoolean.
     */
    public void addParams(String key, Serializable data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putSerializable(key, data);
    }

    public void addParcelableParams(String key, Parcelable data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putParcelable(key, data);
    }

    public void addSerializableParams(String key, Serializable data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putSerializable(key, data);
    }

    /**
     * get event id
     *
     * @return the event id
     */
    public int getEventId() {
        // Returns 0 when no event is set; otherwise returns the Event's action_type.
        return getEvent() == null ? 0 : getEvent().action_type;
    }

    @Override
    public EventData clone() {
        EventData o = null;
        try {
            // Object.clone copies fields one by one, so event, model, data and other are shared
            // with the original, and a subclass instance stays that subclass.
            o = (EventData) super.clone();
        } catch (CloneNotSupportedException e) {
            // When CardContext.isDebug() is true the failure is rethrown; otherwise it is logged
            // and null is returned.
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLog.e(TAG, e);
            }
        }
        return o;
    }

    /**
     * Shallow copy: event, model, data and other are shared with the original.
     *
     * @return the copy
     */
    public EventData copy() {
        // Always builds a plain EventData, so a subclass instance loses its subclass type and any
        // extra fields; clone keeps them.
        EventData copy = new EventData();
        copy.event = event;
        copy.model = model;
        copy.data = data;
        copy.other = other;
        copy.customEventId = customEventId;
        copy.videoEvent = videoEvent;
        return copy;
    }


    /**
     * other is dropped, not emptied, so a Bundle handed out through getOther or shared by copy
     * keeps its contents.
     */
    public void clear() {
        event = null;
        model = null;
        data = null;
        other = null;
        customEventId = 0;
        videoEvent = false;
    }
}
