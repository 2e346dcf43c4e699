/*
 * Immutable Parcelable that carries user and reward fields (icon, name, uid, rseat, aid, cid,
 * mcnt) so they can be written to and rebuilt from a Parcel.
 */
package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerToRewardParams implements Parcelable {

    private final String userIcon;
    private final String userName;
    private final String uid;
    private final String rseat;
    private final String aid;
    private final int cid;
    private final String mcnt;

    public PlayerToRewardParams(String userIcon, String userName, String uid, String aid, String rseat,
                                int cid, String mcnt) {
        this.userIcon = userIcon;
        this.userName = userName;
        this.uid = uid;
        this.aid = aid;
        this.rseat = rseat;
        this.cid = cid;
        this.mcnt = mcnt;
    }

    /**
     * Reads must follow the write order in writeToParcel exactly. rseat comes before aid here,
     * while the public constructor takes aid before rseat; changing either order on one side only
     * would swap the two values.
     */
    protected PlayerToRewardParams(Parcel in) {
        userIcon = in.readString();
        userName = in.readString();
        uid = in.readString();
        rseat = in.readString();
        aid = in.readString();
        cid = in.readInt();
        mcnt = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIcon);
        dest.writeString(userName);
        dest.writeString(uid);
        dest.writeString(rseat);
        dest.writeString(aid);
        dest.writeInt(cid);
        dest.writeString(mcnt);
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PlayerToRewardParams> CREATOR = new Creator<PlayerToRewardParams>() {
        @Override
        public PlayerToRewardParams createFromParcel(Parcel in) {
            return new PlayerToRewardParams(in);
        }

        @Override
        public PlayerToRewardParams[] newArray(int size) {
            return new PlayerToRewardParams[size];
        }
    };
}
