/*
 * Holds one share target's id, name, icon and description together with a share URL, an enabled
 * flag and several page and platform strings, and lets it pass between Android components as a
 * Parcelable or through Java serialization. Only id, name, icon and desc go through a Parcel,
 * written and read back in that order, so every other field comes back as false or null after
 * parcelling. Java serialization has no such limit and keeps all the instance fields.
 */
package org.velreren.basecard.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareEntity implements Parcelable, Serializable {

    protected String id;
    protected String name;
    protected String icon;
    protected String desc;

    /**
     * None of the fields from here down are written by writeToParcel, so code that reads them
     * after an unparcel gets false or null.
     */
    private boolean enabled;
    private String shareUrl;
    private String block;
    private String rpage;
    private String platform;

    private String rseat;

    /** Whether the share panel offers sharing to the community circle; not parcelled either. */
    private boolean showPaoPao;

    public ShareEntity() {
    }

    public boolean isShowPaoPao() {
        return showPaoPao;
    }

    public void setShowPaoPao(boolean showPaoPao) {
        this.showPaoPao = showPaoPao;
    }

    public ShareEntity(String id) {
        this.id = id;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Reads the four strings in the exact order writeToParcel wrote them; adding or reordering a
     * field on one side without the other shifts every later value into the wrong field.
     */
    protected ShareEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        desc = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild instances; the two overrides
     * just delegate to the createEntity and createEntityArray helpers.
     */
    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        public ShareEntity createEntity(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        public ShareEntity[] createEntityArray(int size) {
            return new ShareEntity[size];
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setEnabled(boolean mEnabled) {
        this.enabled = mEnabled;
    }

    public void setDesc(String mDesc) {
        this.desc = mDesc;
    }

    public void setIcon(String mIcon) {
        this.icon = mIcon;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed, since Parcel.writeString and readString carry null through
        // unchanged.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(desc);
    }
}
