/*
 * Describes a video element as parsed from card JSON. It covers stream and bitstream choices,
 * play-history and statistics flags, and the scroll ratios for auto play and pause. It also holds
 * nested images, buttons and metas, rate options, and the layer lists for each player state. Gson
 * fills the fields, using @SerializedName where the JSON key differs from the field name.
 * Parceling writes a fixed subset after the superclass state, and the Parcel constructor reads it
 * back in the same order. Fields outside that subset, such as cid, rates and the layer lists, come
 * back at their initializer values.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.video.bean.Rate;

/**
 * The video class
 */
public class Video extends Element implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String cid;
    public String bitstream;
    public String default_bitstream_wifi;
    public String default_bitstream_data;
    public String localPath;
    public String size;
    public String history_read;
    public String history_write;
    public String history_write_delay;
    public String need_vv;
    /**
     * Stays Integer.MIN_VALUE when the JSON omits the key, because Gson starts from the no-arg
     * constructor, so readers can tell an absent value from an explicit 0. The same holds for the
     * next two fields.
     */
    public int need_bi_vv = Integer.MIN_VALUE;
    public int need_ir_vv = Integer.MIN_VALUE;
    public int need_sdk_vv = Integer.MIN_VALUE;
    /** Slide to play */
    public String slide_play;
    /** The screen percentage at which sliding starts playback */
    public float slide_play_ratio;
    /** The screen percentage at which sliding pauses playback */
    public float slide_pause_ratio;
    /** Continue playing at the end of current playing */
    public String continue_play;
    /** Delay time before continue playing (ms) */
    public int continue_delay_time;

    public String scroll_resume_play;

    public float auto_scroll_ratio;

    /** Show title*/
    public String title;
    public String mute;
    /** play speed */
    public int speed_play;
    /** The preview image list*/
    @SerializedName("images")
    public List<Image> imageItemList;
    /** Collection of interactive component */
    @SerializedName("buttons")
    public List<Button> buttonItemList;
    @SerializedName("metas")
    public List<Meta> metaItemList;

    /** Single video loop playback */
    public String loop_play;
    /** Scaling */
    public int scale_type = -1;

    /**
     * Filled by Gson under the key "rates"; it is not parceled, so it is null after unparceling.
     */
    public Map<String, Rate> rates;
    /**
     * Each *_layers list holds string entries for one player state. None of these lists are
     * parceled.
     */
    @SerializedName("loading_layers")
    public List<String> loadingLayers;
    @SerializedName("prepare_layers")
    public List<String> prepareLayers;
    @SerializedName("controller_layers")
    public List<String> controllerLayers;
    @SerializedName("playing_layers")
    public List<String> playingLayers;
    @SerializedName("paused_layers")
    public List<String> pausedLayers;
    /**
     * Still parsed from the end_layer key despite being deprecated; the layers map holds blocks by
     * name.
     */
    @SerializedName("end_layer")
    @Deprecated
    public VideoLayerBlock endLayerBlock;
    @SerializedName("complete_layers")
    public List<String> completeLayers;
    @SerializedName("error_layers")
    public List<String> errorLayers;
    /** layers  info*/
    @SerializedName("layers")
    public Map<String, VideoLayerBlock> layers;
    @SerializedName("duration")
    public String duration;

    public String vertical;

    /**
     * Transient, so Java serialization and Gson's default exclusion both skip it. It is not
     * parceled either, so it is null after any of these until other code fills it.
     */
    public transient HashMap<String, List<Button>> buttonItemMap;
    public transient ArrayList<List<Button>> buttonItemArray;

    public Video() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror writeToParcel field for field and type for type. The three need_*_vv values are
     * ints, and the three lists are typed lists rebuilt with their element CREATORs. A list
     * written as null reads back as null.
     */
    protected Video(Parcel in) {
        super(in);
        title = in.readString();
        slide_play = in.readString();
        continue_play = in.readString();
        history_read = in.readString();
        history_write = in.readString();
        history_write_delay = in.readString();
        need_vv = in.readString();
        need_bi_vv = in.readInt();
        need_ir_vv = in.readInt();
        need_sdk_vv = in.readInt();
        bitstream = in.readString();
        localPath = in.readString();
        size = in.readString();
        duration = in.readString();
        imageItemList = in.createTypedArrayList(Image.CREATOR);
        buttonItemList = in.createTypedArrayList(Button.CREATOR);
        metaItemList = in.createTypedArrayList(Meta.CREATOR);
        speed_play = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(slide_play);
        dest.writeString(continue_play);
        dest.writeString(history_read);
        dest.writeString(history_write);
        dest.writeString(history_write_delay);
        dest.writeString(need_vv);
        dest.writeInt(need_bi_vv);
        dest.writeInt(need_ir_vv);
        dest.writeInt(need_sdk_vv);
        dest.writeString(bitstream);
        dest.writeString(localPath);
        dest.writeString(size);
        dest.writeString(duration);
        dest.writeTypedList(imageItemList);
        dest.writeTypedList(buttonItemList);
        dest.writeTypedList(metaItemList);
        // speed_play is written last; any field added after it needs a matching read at the end of
        // the Parcel constructor.
        dest.writeInt(speed_play);


    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
