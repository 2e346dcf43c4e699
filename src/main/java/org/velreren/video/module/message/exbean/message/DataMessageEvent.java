/*
 * A reusable event that carries an int code and an arbitrary object, with chained setters and
 * reset() to clear it for reuse. Parcelling carries only code: writeToParcel writes one int and
 * the Parcel constructor reads it back. On the receiving side object is therefore null.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * 数据处理相关的事件，耗时的写操作，更新，删除，添加均可以通过该类回调
 */

public class DataMessageEvent extends BaseEventBusMessageEvent<DataMessageEvent> implements Parcelable{


    /**
     * 自定义对象，通过该字段进行自定义行为
     */
    Object object;

    int code;


    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public void reset() {
        // Superclass state is cleared first, then both fields return to 0 and null, so a reused
        // instance carries nothing from its last use.
        super.reset();
        code=0;
        object=null;
    }

    /**
     * Returns this so calls chain, e.g. new DataMessageEvent().setCode(2).setObject(x).
     */
    public DataMessageEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public DataMessageEvent setObject(Object object) {
        this.object = object;
        return this;
    }

    public DataMessageEvent() {

    }



    protected DataMessageEvent(Parcel in) {
        super();
        code = in.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    /**
     * Rebuilds events through the Parcel constructor; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<DataMessageEvent> CREATOR = new Creator<DataMessageEvent>() {
        @Override
        public DataMessageEvent createFromParcel(Parcel in) {
            return new DataMessageEvent(in);
        }

        @Override
        public DataMessageEvent[] newArray(int size) {
            return new DataMessageEvent[size];
        }
    };
}
