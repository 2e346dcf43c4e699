/*
 * Adds six string fields for event-level reporting on top of BlockStatistics and carries them
 * through Android parcels and Java serialization. The parent's data comes first, followed by these
 * fields in one shared order.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventStatistics extends BlockStatistics implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Creator<EventStatistics> CREATOR = new Creator<EventStatistics>() {
        public EventStatistics createFromParcel(Parcel parcel) {
            return new EventStatistics(parcel);
        }

        public EventStatistics[] newArray(int size) {
            return new EventStatistics[size];
        }
    };

    public String docId;

    public String siteId;

    public String r_click_usract;
    //tcid for cgui
    public String tcid;

    public String fc;

    public String isshortv;

    public EventStatistics() {
    }

    /**
     * Reads tcid, fc, docId, siteId, r_click_usract and isshortv after the BlockStatistics part.
     * This is exactly the order writeToParcel uses; the order of the field declarations does not
     * matter, but these two methods must agree.
     */
    protected EventStatistics(Parcel in) {
        super(in);
        tcid = in.readString();
        fc = in.readString();
        docId = in.readString();
        siteId = in.readString();
        r_click_usract = in.readString();
        isshortv = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent first, then the same six fields in the same order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(tcid);
        dest.writeString(fc);
        dest.writeString(docId);
        dest.writeString(siteId);
        dest.writeString(r_click_usract);
        dest.writeString(isshortv);
    }
}
