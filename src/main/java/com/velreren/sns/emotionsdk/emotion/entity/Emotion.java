/*
 * A value object for one emotion entry, built from a JSON object and passed between components as
 * a Parcelable; it is also marked Serializable. After construction only imagePath can change,
 * through a chained setter, because the JSON constructor never fills it. The parcel constructor
 * and writeToParcel move the seven fields in the same fixed order.
 */
package com.velreren.sns.emotionsdk.emotion.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Emotion implements Parcelable, Serializable{


    private int mOrder;
    private int mId;
    private String mName;
    private String imagePath;
    private String mContent;
    private String imageUrl;
    private int hotValue;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one method must
     * be made in the other too.
     */
    protected Emotion(Parcel in) {
        mOrder = in.readInt();
        mId = in.readInt();
        mName = in.readString();
        imagePath = in.readString();
        mContent = in.readString();
        imageUrl = in.readString();
        hotValue = in.readInt();
    }

    public static final Creator<Emotion> CREATOR = new Creator<Emotion>() {
        @Override
        public Emotion createFromParcel(Parcel in) {
            return new Emotion(in);
        }

        @Override
        public Emotion[] newArray(int size) {
            return new Emotion[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public int getHotValue() {
        return hotValue;
    }

    /**
     * Maps JSON keys onto fields: picUrl goes to imageUrl and shortcut goes to hotValue. Missing
     * keys give 0 for ints and an empty string for strings. A null json leaves the ints at 0 and
     * the strings null, and imagePath is always left null here.
     */
    public Emotion(JSONObject json) {
        if (json != null) {
            mOrder = json.optInt("order");
            mId = json.optInt("id");
            mName = json.optString("name");
            mContent = json.optString("content");
            imageUrl = json.optString("picUrl");
            hotValue = json.optInt("shortcut");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the mContent
     */
    public String getContent() {
        return mContent;
    }

    /**
     * @return the mId
     */
    public int getId() {
        return mId;
    }

    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the mOrder
     */
    public int getOrder() {
        return mOrder;
    }

    @Override
    public String toString() {
        // Produces text such as Emotion@<hex hash> followed by field=value pairs separated by
        // commas.
        StringBuilder sb = new StringBuilder(100);
        sb.append("Emotion@")
                .append(Integer.toHexString(hashCode()))
                .append("mOrder = ").append(mOrder).append(",")
                .append("mId = ").append(mId).append(",")
                .append("mName = ").append(mName).append(",")
                .append("mContent = ").append(mContent).append(",")
                .append("mImagePath = ").append(imagePath).append(",")
                .append("mImageUrl = ").append(imageUrl).append(",")
                .append("mHotValue = ").append(hotValue);
        return sb.toString();
    }

    /**
     * Returns this, so a call can be chained right after construction.
     */
    public Emotion setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor field for field.
        dest.writeInt(mOrder);
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(imagePath);
        dest.writeString(mContent);
        dest.writeString(imageUrl);
        dest.writeInt(hotValue);
    }


}
