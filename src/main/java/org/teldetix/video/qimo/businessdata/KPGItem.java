/*
 * Holds one item's string fields plus an optional received time and clicked flag, and converts it
 * to and from JSON text and Android Parcels. fromJsonString and toJsonString share key names. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so each pair
 * must be changed together.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.corejar.debug.DebugLog;

public class KPGItem implements Parcelable {
 
    
    public String advid = "";
    public String title = "";       
    public String image = "";
    public String url = "";
    public String type = "";
    public String period = "";
    public String track = "";
    public String bak = ""; 
    /**
     * Boxed, so it can be null in JSON and toString.
     */
    public Long receivedTimestamp;
    /**
     * Boxed; how null passes through a Parcel depends on ParcelTool.
     */
    public Boolean clicked;

    public KPGItem()
    {
    }
    
    /**
     * Only keys present in the JSON overwrite fields, and absent ones keep their current values. A
     * parse or type error is logged and stops parsing, so fields before the failing key are
     * updated and later ones are untouched.
     */
    public void fromJsonString(String jsonData)
    {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("advid")) {
                this.advid = jsonObject.getString("advid");    
            }
            if (jsonObject.has("title")) {
                this.title = jsonObject.getString("title");
            }
            if (jsonObject.has("image")) {
                this.image = jsonObject.getString("image");
            }
            if (jsonObject.has("url")) {
                this.url = jsonObject.getString("url");
            }
            if (jsonObject.has("type")) {
                this.type = jsonObject.getString("type");
            }
            if (jsonObject.has("period")) {
                this.period = jsonObject.getString("period");
            }
            if (jsonObject.has("track")) {
                this.track = jsonObject.getString("track");
            }
            if (jsonObject.has("bak")) {
                this.bak = jsonObject.getString("bak");
            }
            
            // Read after the strings, so a bad timestamp or flag leaves the string fields already
            // set.
            if(jsonObject.has("receivedTimestamp")) {
                this.receivedTimestamp = jsonObject.getLong("receivedTimestamp");
            }
            if(jsonObject.has("clicked")) {
                this.clicked = jsonObject.getBoolean("clicked");
            }
        } catch (Exception e) {
            DebugLog.w("KPGItem", "fromJsonString # catch EXCEPTION: ", e.toString());
        }
    }
    
    /**
     * Writes every field, a null timestamp or flag included, under the keys fromJsonString reads.
     * An exception is logged, and whatever the stringer holds is returned.
     */
    public String toJsonString()
    {
        JSONStringer jsonText = new JSONStringer();
        try {
            jsonText.object();

            jsonText.key("advid").value(advid);
            jsonText.key("title").value(title);
            jsonText.key("image").value(image);
            jsonText.key("url").value(url);
            jsonText.key("type").value(type);
            jsonText.key("period").value(period);
            jsonText.key("track").value(track);
            jsonText.key("bak").value(bak);

            jsonText.key("receivedTimestamp").value(receivedTimestamp);
            jsonText.key("clicked").value(clicked);
            
            jsonText.endObject();
            
        } catch (Exception e) {
            DebugLog.w("KPGItem", "toJsonString # catch EXCEPTION: ", e.toString());
        }
        
        return jsonText.toString();
    }
    
    
    public String toString() 
    {
        String desc = 
                  "KPG [ advid=" + advid 
                + ", title=" + title 
                + ", image=" + image 
                + ", url=" + url 
                + ", type=" + type 
                + ", period=" + period
                + ", track=" + track
                + ", bak=" + bak
                + ", receive=" + receivedTimestamp
                + ", clicked=" + clicked
                + " ]";
        return desc;
    }

    
    /**
     * Mirrors writeToParcel field for field: clicked, then the timestamp, then the eight strings
     * in order. Changing the order shifts every later read.
     */
    protected KPGItem(Parcel in) {
        this.clicked = ParcelTool.readBooleanFromParcel(in);
        this.receivedTimestamp = in.readLong();
        this.advid = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.period = in.readString();
        this.track = in.readString();
        this.bak = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelTool.writeBooleanToParcel(dest, this.clicked);
        // A null timestamp is written as 0, so the reading side gets 0 rather than null.
        dest.writeLong(this.receivedTimestamp != null ? this.receivedTimestamp : 0L);
        dest.writeString(this.advid);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.period);
        dest.writeString(this.track);
        dest.writeString(this.bak);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single items and arrays of
     * items from a Parcel.
     */
    public static final Creator<KPGItem> CREATOR = new Creator<KPGItem>() {
        @Override
        public KPGItem createFromParcel(Parcel source) {
            return new KPGItem(source);
        }

        @Override
        public KPGItem[] newArray(int size) {
            return new KPGItem[size];
        }
    };
}
