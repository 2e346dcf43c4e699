/*
 * Extends the device description with a featureBits bitmask and a location string. Each can*
 * capability check tests one power-of-two bit of featureBits, so a device advertises a feature by
 * setting that bit. The two extra fields travel with the base fields through a JSON round trip in
 * fromJsonString and toJsonString, and through a Parcel round trip. In the Parcel round trip,
 * writeToParcel and the Parcel constructor must write and read in the same order.
 */
package com.velreren.plugin.qimo;

import android.os.Parcel;
import android.os.Parcelable;

import app.device2.Logger2;

import org.json.JSONObject;
import org.json.JSONStringer;

public class QimoDevicesDescInPlugin extends org.teldetix.video.qimo.businessdata.QimoDevicesDesc {

    /**
     * Defaults to 0, so every capability check returns false until the bits are loaded from JSON
     * or a Parcel.
     */
    public long featureBits = 0L;
    public String location = "";

    public QimoDevicesDescInPlugin() {
        super();
    }

    /**
     * The int mask is widened to long before the AND. For featureBits 3, masks 1 and 2 match while
     * 8 does not, so canPushQimo and canPushPic are true and canPushAllVideo is false.
     */
    private boolean getMaskFeatureResult(int mask) {
        return (featureBits & mask) != 0L;
    }

    @Override
    public boolean canPushQimo() {
        return getMaskFeatureResult(1);
    }

    @Override
    public boolean canPushPic() {
        return getMaskFeatureResult(2);
    }

    @Override
    public boolean canPushAllVideo() {
        return getMaskFeatureResult(8);
    }

    @Override
    public boolean canModifyDeviceName() {
        return getMaskFeatureResult(16);
    }

    @Override
    public boolean canCheckUpdate() {
        return getMaskFeatureResult(32);
    }

    @Override
    public boolean canSubmitError() {
        return getMaskFeatureResult(64);
    }

    @Override
    public boolean canEarphone() {
        return getMaskFeatureResult(128);
    }

    /**
     * Bit 512 maps to CEC and 256 to subtitles, so the bit values do not follow the method order.
     */
    @Override
    public boolean canCEC() {
        return getMaskFeatureResult(512);
    }

    @Override
    public boolean canSubtitle() {
        return getMaskFeatureResult(256);
    }

    @Override
    public boolean canModifyNetwork() {
        return getMaskFeatureResult(1024);
    }

    @Override
    public boolean canAdjustView() {
        return getMaskFeatureResult(2048);
    }

    @Override
    public boolean canDontWorry() {
        return getMaskFeatureResult(4096);
    }

    @Override
    public boolean canPersonalDontWorry() {
        return getMaskFeatureResult(16384);
    }

    @Override
    public boolean canRestart() {
        return getMaskFeatureResult(8192);
    }

    @Override
    public boolean canCaptureScreen() {
        return getMaskFeatureResult(32768);
    }

    @Override
    public boolean canPushOffline() {
        return getMaskFeatureResult(65536);
    }

    @Override
    public boolean canChangePlaySpeed() {
        return getMaskFeatureResult(524288);
    }

    @Override
    public void fromJsonString(String json) {
        // The base class parses its own fields first, and this second parse of the same string
        // picks up only the two fields added here.
        super.fromJsonString(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing featureBits key yields 0. On a parse error the exception is only logged,
            // and both fields keep their earlier values.
            featureBits = jsonObject.optInt("featureBits", 0);
            location = jsonObject.optString("location");
        } catch (Exception e) {
            Logger2.debug("QimoDevicesDescInPlugin", e);
        }
    }

    @Override
    public void setMarketChannelBitmap(long marketChannelBitmap) {
        this.marketChannelBitmap = marketChannelBitmap;
    }

    @Override
    public void setCloudOnline(boolean cloudOnline) {
        this.cloudOnline = cloudOnline;
    }

    @Override
    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    @Override
    public void setCloudUid(String cloudUid) {
        this.cloudUid = cloudUid;
    }

    @Override
    public String toJsonString() {
        JSONStringer js = new JSONStringer();
        try {
            js.object();
            js.key("uuid").value(uuid);
            js.key("name").value(name);
            js.key("type").value(type);
            js.key("devIconResName").value(devIconResName);
            js.key("popIcon").value(popIcon);
            js.key("manufacturer").value(manufacturer);
            js.key("ipAddr").value(ipAddr);
            // The key is marketChannel, not the field name, so readers of this JSON must use that
            // key.
            js.key("marketChannel").value(marketChannelBitmap);
            js.key("featureBits").value(featureBits);
            js.key("modelname").value(modelname);
            js.key("upc").value(upc);
            js.key("cloudType").value(cloudType);
            js.key("cloudOnline").value(cloudOnline);
            js.key("cloudUid").value(getCloudUid());
            js.key("location").value(location);
            js.endObject();
        } catch (Exception e) {
            Logger2.debug("QimoDevicesDesc", e);
        }
        return js.toString();
    }

    @Override
    public String toShortString() {
        return "[name=" + name + ", uuid=" + uuid + "]";
    }

    @Override
    public String toString() {
        return "QimoDevicesDesc [uuid=" + uuid
                + ", name=" + name + ", type=" + type + ", icon=" + devIconResName + ", pop=" + popIcon + ", ipAddr = " + ipAddr
                + ", manufacturer=" + manufacturer + ", marketChannelBitmap =" + marketChannelBitmap + ", featureBits =" + featureBits + ", modelname =" + modelname + ", upc =" + upc
                + ", cloudType =" + cloudType + ", cloudOnline =" + cloudOnline + ", cloudUid =" + getCloudUid() + ", location =" + location + "]";
    }

    /**
     * Base fields go first, then featureBits as a long, then location, and the Parcel constructor
     * reads them back in exactly that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(featureBits);
        dest.writeString(location);
    }

    /**
     * Any change to the field order here must match writeToParcel, or the values read back will be
     * shifted.
     */
    protected QimoDevicesDescInPlugin(Parcel in) {
        super(in);
        featureBits = in.readLong();
        location = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<QimoDevicesDescInPlugin> CREATOR = new Parcelable.Creator<QimoDevicesDescInPlugin>() {

        @Override
        public QimoDevicesDescInPlugin createFromParcel(Parcel source) {
            return new QimoDevicesDescInPlugin(source);
        }

        @Override
        public QimoDevicesDescInPlugin[] newArray(int size) {
            return new QimoDevicesDescInPlugin[size];
        }

    };
}
