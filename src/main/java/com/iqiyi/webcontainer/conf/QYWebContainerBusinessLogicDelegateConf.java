/*
 * Holds a delegate's name and package name so they can be passed inside a Parcel. writeToParcel
 * writes the two strings in a fixed order, and the protected constructor, reached through CREATOR,
 * reads them back in that same order. Adding a field therefore means changing both places in step.
 * toString joins both values into one line for logging.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class QYWebContainerBusinessLogicDelegateConf implements Parcelable {
    public String delegateName;
    public String delegatePackageName;

    /**
     * Only reachable through CREATOR; the read order must match writeToParcel exactly or the
     * fields swap.
     */
    protected QYWebContainerBusinessLogicDelegateConf(Parcel in) {
        delegateName = in.readString();
        delegatePackageName = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(delegateName);
        dest.writeString(delegatePackageName);
    }

    public static final Creator<QYWebContainerBusinessLogicDelegateConf> CREATOR = new Creator<QYWebContainerBusinessLogicDelegateConf>() {
        @Override
        public QYWebContainerBusinessLogicDelegateConf createFromParcel(Parcel in) {
            return new QYWebContainerBusinessLogicDelegateConf(in);
        }

        @Override
        public QYWebContainerBusinessLogicDelegateConf[] newArray(int size) {
            return new QYWebContainerBusinessLogicDelegateConf[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder logicDelegateConfBuilder = new StringBuilder();
        logicDelegateConfBuilder.append("mQYWebContainerBusinessLogicDelegateName:")
                .append(this.delegateName)
                .append(";")
                .append("mQYWebContainerBusinessLogicDelegatePackageName:")
                .append(this.delegatePackageName)
                .append(";");

        return logicDelegateConfBuilder.toString();
    }
}
