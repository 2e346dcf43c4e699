package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One cast device as the cast service reports it: ids, name, type, icon and cloud state. It
 * travels between processes as JSON (toJsonString / fromJsonString) or as a Parcel.
 */
public class QimoDevicesDesc implements Parcelable {
    public String uuid = "";
    public String name = "";
    public int type;
    public String devIconResName = "";
    public String popIcon = "";
    public String manufacturer = "";
    public String ipAddr = "";
    public String modelname = "";
    public boolean connected;
    protected long marketChannelBitmap;
    protected String upc = "";
    protected String cloudType = "";
    protected boolean cloudOnline;
    protected String cloudUid = "";

    public QimoDevicesDesc() {
    }

    protected QimoDevicesDesc(Parcel in) {
        uuid = in.readString();
        name = in.readString();
        type = in.readInt();
        devIconResName = in.readString();
        popIcon = in.readString();
        manufacturer = in.readString();
        ipAddr = in.readString();
        modelname = in.readString();
        connected = in.readByte() != 0;
        marketChannelBitmap = in.readLong();
        upc = in.readString();
        cloudType = in.readString();
        cloudOnline = in.readByte() != 0;
        cloudUid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(devIconResName);
        dest.writeString(popIcon);
        dest.writeString(manufacturer);
        dest.writeString(ipAddr);
        dest.writeString(modelname);
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeLong(marketChannelBitmap);
        dest.writeString(upc);
        dest.writeString(cloudType);
        dest.writeByte((byte) (cloudOnline ? 1 : 0));
        dest.writeString(cloudUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QimoDevicesDesc> CREATOR = new Parcelable.Creator<QimoDevicesDesc>() {
        @Override
        public QimoDevicesDesc createFromParcel(Parcel source) {
            return new QimoDevicesDesc(source);
        }

        @Override
        public QimoDevicesDesc[] newArray(int size) {
            return new QimoDevicesDesc[size];
        }
    };

    // Feature checks: the base description carries no feature bits, so it supports none of them.
    public boolean canPushQimo() {
        return false;
    }

    public boolean canPushPic() {
        return false;
    }

    public boolean canPushAllVideo() {
        return false;
    }

    public boolean canModifyDeviceName() {
        return false;
    }

    public boolean canCheckUpdate() {
        return false;
    }

    public boolean canSubmitError() {
        return false;
    }

    public boolean canEarphone() {
        return false;
    }

    public boolean canCEC() {
        return false;
    }

    public boolean canSubtitle() {
        return false;
    }

    public boolean canModifyNetwork() {
        return false;
    }

    public boolean canAdjustView() {
        return false;
    }

    public boolean canDontWorry() {
        return false;
    }

    public boolean canPersonalDontWorry() {
        return false;
    }

    public boolean canRestart() {
        return false;
    }

    public boolean canCaptureScreen() {
        return false;
    }

    public boolean canPushOffline() {
        return false;
    }

    public boolean canChangePlaySpeed() {
        return false;
    }

    /** A device sold through a partner market channel counts as a VIP device. */
    public boolean isDeviceVip() {
        return marketChannelBitmap > 0;
    }

    /** A device reached through the cloud rather than the local network. */
    public boolean isCloudDevice() {
        return !TextUtils.isEmpty(cloudType);
    }

    public boolean isCloudOnline() {
        return cloudOnline;
    }

    public String getCloudUid() {
        return cloudUid == null ? "" : cloudUid;
    }

    public String getUpc() {
        return upc;
    }

    public void setMarketChannelBitmap(long marketChannelBitmap) {
        this.marketChannelBitmap = marketChannelBitmap;
    }

    public void setCloudOnline(boolean cloudOnline) {
        this.cloudOnline = cloudOnline;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public void setCloudUid(String cloudUid) {
        this.cloudUid = cloudUid;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    /** Reads the fields that toJsonString writes; a string that is no JSON object leaves them as they are. */
    public void fromJsonString(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(jsonData);
            uuid = obj.optString("uuid", uuid);
            name = obj.optString("name", name);
            type = obj.optInt("type", type);
            devIconResName = obj.optString("devIconResName", devIconResName);
            popIcon = obj.optString("popIcon", popIcon);
            manufacturer = obj.optString("manufacturer", manufacturer);
            ipAddr = obj.optString("ipAddr", ipAddr);
            marketChannelBitmap = obj.optLong("marketChannel", marketChannelBitmap);
            modelname = obj.optString("modelname", modelname);
            upc = obj.optString("upc", upc);
            cloudType = obj.optString("cloudType", cloudType);
            cloudOnline = obj.optBoolean("cloudOnline", cloudOnline);
            cloudUid = obj.optString("cloudUid", cloudUid);
            connected = obj.optBoolean("connected", connected);
        } catch (Exception e) {
            // not a device description: keep the current values
        }
    }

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
            js.key("marketChannel").value(marketChannelBitmap);
            js.key("modelname").value(modelname);
            js.key("upc").value(upc);
            js.key("cloudType").value(cloudType);
            js.key("cloudOnline").value(cloudOnline);
            js.key("cloudUid").value(getCloudUid());
            js.key("connected").value(connected);
            js.endObject();
        } catch (Exception e) {
            return "{}";
        }
        return js.toString();
    }

    public String toShortString() {
        return "[name=" + name + ", uuid=" + uuid + "]";
    }

    @Override
    public String toString() {
        return "QimoDevicesDesc [uuid=" + uuid + ", name=" + name + ", type=" + type + ", icon=" + devIconResName
                + ", ipAddr=" + ipAddr + ", manufacturer=" + manufacturer + ", modelname=" + modelname
                + ", connected=" + connected + ", cloudOnline=" + cloudOnline + "]";
    }
}
