/*
 * Parcelable record for one image entry, holding its id, data path, display name, uri, date,
 * bucket, thumbnail path and selection state, which is passed between components through a Parcel.
 * writeToParcel and the private Parcel constructor must use the same field order, which ends with
 * uri. Other instances are built with the public no-argument constructor plus setters.
 */
package com.velreren.video.speaker.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {
    private long _ID;
    private String _data;
    private String _display_name;
    private String uri;
    private long date_added;
    private String bucket_id;
    private String bucket_display_name;
    private String thumbnail_path;
    /**
     * Selection state starts unselected at position 0 and is carried through the parcel like the
     * other fields.
     */
    private boolean isSelected = false;
    private int selected_pos = 0;

    public long getID() {
        return _ID;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setID(long id) {
        this._ID = id;
    }

    public String getData() {
        return _data;
    }

    public void setData(String data) {
        this._data = data;
    }

    public String getDisplayName() {
        return _display_name;
    }

    public void setDisplayName(String display_name) {
        this._display_name = display_name;
    }

    public long getDateAdded() {
        return date_added;
    }

    public void setDateAdded(long date_added) {
        this.date_added = date_added;
    }

    public String getBucketId() {
        return bucket_id;
    }

    public void setBucketId(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getBucketDisplayName() {
        return bucket_display_name;
    }

    public void setBucketDisplayName(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public String getThumbnailPath(){
        return thumbnail_path;
    }

    public void setThumbnailPath(String thumbnail_path)  {
        this.thumbnail_path = thumbnail_path;
    }

    public boolean isSelected()  {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getSelectedPos() {
        return selected_pos;
    }

    public void setSelectedPos(int selected_pos) {
        this.selected_pos = selected_pos;
    }

    @Override
    public String toString() {
        return "ImageBean{" +
                " _ID='" + _ID + '\'' +
                ", _display_name=" + _display_name +
                ", _data='" + _data + '\'' +
                ", uri='" + uri + '\'' +
                ", date_added=" + date_added +
                ", bucket_id='" + bucket_id + '\'' +
                ", bucket_display_name='" + bucket_display_name + '\'' +
                ", thumbnail_path='" + thumbnail_path + '\'' +
                ", isSelected='" + isSelected + '\'' +
                ", selected_pos='" + selected_pos + '\'' +
                '}';

    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(_ID);
        out.writeString(_data);
        out.writeString(_display_name);
        out.writeLong(date_added);
        out.writeString(bucket_id);
        out.writeString(bucket_display_name);
        out.writeString(thumbnail_path);
        // The flag travels as an int, 1 for selected and 0 otherwise.
        out.writeInt(isSelected? 1:0);
        out.writeInt(selected_pos);
        out.writeString(uri);
    }

    /**
     * Required by Parcelable: the framework calls createFromParcel to rebuild an ImageBean from
     * the stream and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<ImageBean> CREATOR
            = new Parcelable.Creator<ImageBean>() {
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };


    private ImageBean(Parcel in) {
        this._ID = in.readLong();
        this._data = in.readString();
        this._display_name = in.readString();
        this.date_added = in.readLong();
        this.bucket_id = in.readString();
        this.bucket_display_name = in.readString();
        this.thumbnail_path = in.readString();
        // Any stored value other than 1 reads back as unselected.
        this.isSelected = in.readInt() == 1? true: false;
        this.selected_pos = in.readInt();
        this.uri = in.readString();
    }

    /**
     * Leaves every field at its default (nulls, zeros, unselected) for callers to fill through
     * setters.
     */
    public ImageBean(){

    }
}
