/*
 * Event-bus message that wraps one QimoVideoDesc and tags itself with the action name "Qimo". The
 * value constructor sets the inherited action field and logs it. On the receiving side, the Parcel
 * constructor restores the base data, logs the action it read, and then unparcels the video
 * description. reset clears the base state and drops the description.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * iqiyilib自定义的消息数据
 * 如果使用多进程的话，使用方发送方注意保持一致
 *
 */
@Keep
public class QimoNotifyData extends BaseEventBusMessageEvent<QimoNotifyData> implements Parcelable {
    public static final String TAG = "QimoNotifyData";

    protected QimoVideoDesc mVideoData;

    public QimoNotifyData(QimoVideoDesc data) {
        mAction = "Qimo";
        DebugLog.d(TAG, "write mMessageInfoAction is: ", "Qimo");
        this.mVideoData = data;
    }

    public QimoVideoDesc getVideoData() {
        return mVideoData;
    }

    @Override
    public void reset() {
        super.reset();
        //清空当前对象保存的数据
        mVideoData = null;
    }

    /**
     * 如果成员中包含有Parcelable成员，可能需要重写
     *
     * @see QimoNotifyData
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null description is allowed: writeParcelable records the null, and readParcelable
        // returns null for it.
        dest.writeParcelable(mVideoData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QimoNotifyData(Parcel in) {
        super(in);
        DebugLog.d(TAG, "read mMessageInfoAction is: ", mAction);
        // The class loader of QimoVideoDesc is passed so that the nested Parcelable can be
        // rebuilt.
        mVideoData = in.readParcelable(QimoVideoDesc.class.getClassLoader());
    }

    public static final Creator<QimoNotifyData> CREATOR = new Creator<QimoNotifyData>() {
        @Override
        public QimoNotifyData createFromParcel(Parcel source) {
            return new QimoNotifyData(source);
        }

        @Override
        public QimoNotifyData[] newArray(int size) {
            return new QimoNotifyData[size];
        }
    };
}
