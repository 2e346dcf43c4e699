/*
 * Holds the parameters of one playback request and carries them between Android components as a
 * Parcelable. A request is identified in one of two ways, each with its own constructor: by album
 * and episode ids, or by a direct player address with its address type. The other values are
 * filled in through chained setters that return the same instance. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, so the two must always change together.
 */
package org.teldetix.video.mode;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

/**
 * 请求播放信息
 * 目前Player只支持直接换源来简化请求逻辑
 * 如是站内视频，只需设置两个参数：
 * albumId 和 tvId
 * 如是站外视频，只需设置两个参数：
 * playerAddr 和 addrType
 * <p>
 * 对于其他信息，可选设置
 */

public class QYPlayerData implements Parcelable {
    // 播放源类型，0：mp4；1：ts
    private int video_type = 0;
    //全景视频
    private int t_pano = 0;
    //是否3D视频
    private boolean is_3d = false;
    //a3d
    private int t_3d = 1;
    /**
     * Set together with tvid by the two-string constructor; the address constructor leaves both
     * null.
     */
    private String albumid;
    private String tvid;
    /**
     * 0	旧连续播放，后台自动推送列表。
     * 1	新连续播放，前台传列表。
     */
    private int ctype;
    private String plist_id;
    private int fromType;
    private int fromSubType;
    private int categoryId;
    private String title;
    /**
     * 1：需要鉴权，2：不需要鉴权(未启用)，
     * 3：站外菠萝FLV
     * 4：RealATV
     * 5：站外菠萝TS----这三种走的RealURLRequester请求真实地址<br/>
     */
    private String mPlayerAddr;
    /**
     * Only the address constructor or a parcel sets this. There is no chained setter for it, so an
     * object built any other way keeps 0.
     */
    private int addrType;

    /**
     * 上次播放到本视频的时间
     */
    private int playerRecordTime;
    /**
     * The two identity constructors start this at -1, while the no-argument constructor leaves it
     * at 0.
     */
    private int pc;

    private String album_ext_info;
    private String vv_ext_info;
    private String loading_img;
    private String player_ext_info;
    /**
     * 如果为1，默认走正常播放器；
     * 如果为2，走flv点播；
     * 如果为3，走双播放器，默认正常播放
     * 如果为4，走双播放器，默认flv点播;
     * 如果为0,走apk配置信息进行操作，不影响服务应答信息;
     */
    private int isCheckRC;

    private String fc;
    private String pingbackId;

    /**
     * Leaves every field at its declared default: video_type 0, t_pano 0, is_3d false, t_3d 1,
     * other ints 0 and strings null. So pc and isCheckRC differ from what the other two
     * constructors set.
     */
    public QYPlayerData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so moving or adding a field on only one side shifts every later read onto the wrong value.
     */
    public QYPlayerData(Parcel parcel) {
        mPlayerAddr = parcel.readString();
        addrType = parcel.readInt();
        albumid = parcel.readString();
        tvid = parcel.readString();
        title = parcel.readString();
        player_ext_info = parcel.readString();
        playerRecordTime = parcel.readInt();
        pc = parcel.readInt();
        ctype = parcel.readInt();
        fromType = parcel.readInt();
        fromSubType = parcel.readInt();
        categoryId = parcel.readInt();
        album_ext_info = parcel.readString();
        vv_ext_info = parcel.readString();
        isCheckRC = parcel.readInt();
        fc = parcel.readString();
        pingbackId = parcel.readString();
        plist_id = parcel.readString();
        loading_img = parcel.readString();
        video_type = parcel.readInt();
        t_3d = parcel.readInt();
        t_pano = parcel.readInt();
        // The boolean travels as an int, and any nonzero value reads back as true, matching the 1
        // or 0 written below.
        is_3d = parcel.readInt() != 0;
    }

    /**
     * Identifies a video by album and episode ids and sets isCheckRC to 1, while the address
     * constructor sets 0; both set pc to -1.
     */
    public QYPlayerData(@NonNull String albumId, @NonNull String tvid) {
        this.albumid = albumId;
        this.tvid = tvid;

        pc = -1;
        isCheckRC = 1;
    }

    /**
     * Overloads the two-string constructor by the type of its second parameter: passing an int
     * address type picks this one, which leaves albumid and tvid null.
     */
    public QYPlayerData(@NonNull String playerAddr, int addrType) {
        mPlayerAddr = playerAddr;
        this.addrType = addrType;
        pc = -1;
        isCheckRC = 0;
    }

    /**
     * Every chained setter stores one value and returns this, so calls can be joined, as in new
     * QYPlayerData(album, tv).title(t).pc(0). The bean-style setIs_3d, setT_3d and setT_pano set
     * the same fields without returning anything.
     */
    public QYPlayerData FC(String fc) {
        this.fc = fc;
        return this;
    }

    public QYPlayerData album_ext_info(String album_ext_info) {
        this.album_ext_info = album_ext_info;
        return this;
    }

    public QYPlayerData categoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public QYPlayerData ctype(int ctype) {
        this.ctype = ctype;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QYPlayerData fromSubType(int fromSubtype) {
        this.fromSubType = fromSubtype;
        return this;
    }

    public QYPlayerData fromType(int fromtype) {
        this.fromType = fromtype;
        return this;
    }

    public int getAddrType() {
        return addrType;
    }

    public String getAlbum_ext_info() {
        return album_ext_info;
    }

    public String getAlbumid() {
        return albumid;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCtype() {
        return ctype;
    }

    public String getFc() {
        return fc;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getIsCheckRC() {
        return isCheckRC;
    }

    public String getLoadingImage() {
        return loading_img;
    }

    public int getPc() {
        return pc;
    }

    public String getPingbackId() {
        return pingbackId;
    }

    public String getPlayerAddr() {
        return mPlayerAddr;
    }

    public int getPlayerRecordTime() {
        return playerRecordTime;
    }

    public String getPlayer_ext_info() {
        return player_ext_info;
    }

    public String getPlist_id() {
        return plist_id;
    }

    public int getT_3d() {
        return t_3d;
    }

    public int getT_pano() {
        return t_pano;
    }

    public String getTitle() {
        return title;
    }

    public String getTvid() {
        return tvid;
    }

    public int getVideo_type() {
        return video_type;
    }

    public String getVv_ext_info() {
        return vv_ext_info;
    }

    public QYPlayerData isCheckRC(int isCheckRC) {
        this.isCheckRC = isCheckRC;
        return this;
    }

    public QYPlayerData is_3d(boolean is_3d) {
        this.is_3d = is_3d;
        return this;
    }

    /**
     * Shares its name with the chained setter; this no-argument overload only reads the flag.
     */
    public boolean is_3d() {
        return this.is_3d;
    }

    public QYPlayerData loading_img(String loading_img) {
        this.loading_img = loading_img;
        return this;
    }

    public QYPlayerData pc(int pc) {
        this.pc = pc;
        return this;
    }

    public QYPlayerData pingbackId(String pingbackId) {
        this.pingbackId = pingbackId;
        return this;
    }

    /**
     * Replaces only the address; addrType, albumid and tvid keep whatever they held.
     */
    public QYPlayerData playerAddr(String addr) {
        mPlayerAddr = addr;
        return this;
    }

    public QYPlayerData playerRecordTime(int playerRecordTime) {
        this.playerRecordTime = playerRecordTime;
        return this;
    }

    public QYPlayerData player_ext_info(String player_ext_info) {
        this.player_ext_info = player_ext_info;
        return this;
    }

    public QYPlayerData plist_id(String plist_id) {
        this.plist_id = plist_id;
        return this;
    }

    public void setIs_3d(boolean is_3d) {
        this.is_3d = is_3d;
    }

    public void setT_3d(int t_3d) {
        this.t_3d = t_3d;
    }

    public void setT_pano(int t_pano) {
        this.t_pano = t_pano;
    }

    public QYPlayerData t_3d(int t_3d) {
        this.t_3d = t_3d;
        return this;
    }

    public QYPlayerData t_pano(int t_pano) {
        this.t_pano = t_pano;
        return this;
    }

    public QYPlayerData title(String title) {
        this.title = title;
        return this;
    }

    public QYPlayerData video_type(int video_type) {
        this.video_type = video_type;
        return this;
    }

    public QYPlayerData vv_ext_info(String vv_ext_info) {
        this.vv_ext_info = vv_ext_info;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlayerAddr);
        dest.writeInt(addrType);
        dest.writeString(albumid);
        dest.writeString(tvid);
        dest.writeString(title);
        dest.writeString(player_ext_info);
        dest.writeInt(playerRecordTime);
        dest.writeInt(pc);
        dest.writeInt(ctype);
        dest.writeInt(fromType);
        dest.writeInt(fromSubType);
        dest.writeInt(categoryId);
        dest.writeString(album_ext_info);
        dest.writeString(vv_ext_info);
        dest.writeInt(isCheckRC);
        dest.writeString(fc);
        dest.writeString(pingbackId);
        dest.writeString(plist_id);
        dest.writeString(loading_img);
        dest.writeInt(video_type);
        dest.writeInt(t_3d);
        dest.writeInt(t_pano);
        dest.writeInt(is_3d ? 1 : 0);
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel hands the
     * parcel to the reading constructor, and newArray returns a typed array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<QYPlayerData> CREATOR = new Parcelable.Creator<QYPlayerData>() {
        @Override
        public QYPlayerData createFromParcel(Parcel source) {
            return new QYPlayerData(source);
        }

        @Override
        public QYPlayerData[] newArray(int size) {
            return new QYPlayerData[size];
        }
    };
}
