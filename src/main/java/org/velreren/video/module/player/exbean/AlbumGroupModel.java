/*
 * Models one episode group: the constructor sets five string fields, and the model also holds a
 * card type, a default flag, a button, two events, a tab title list and an open key-value map
 * `other` filled through put and get. As a Parcelable, writeToParcel, the Parcel constructor and
 * readFromParcel all handle the same nine values in the same order, so a new parceled field must
 * go into all three at the same position. button, moreEvent and contentTabTitleList are not among
 * those values, so a copy read back from a parcel has null button and moreEvent and an empty tab
 * list.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;

/**
 * 选集分组model
 */
@Keep
public class AlbumGroupModel implements Parcelable {
    /**
     * Constant key strings; nothing in this class looks them up, and put and get accept any key.
     */
    public static final String COLLECTION_MORE_BUTTON_TEXT = "collection_more_button_text";
    public static final String EPISODE_LEFT_ICON_ID = "episode_left_icon";
    public static final String IS_SHOW_CALENDAR = "is_show_calendar";
    public static final String TITLE_SWITCH = "title_switch";
    public static final String TAB_ALBUM_ID = "album_id";
    public static final String FLOAT_UPDATE_DESC = "upcl";
    // 底部浮动更多
    public static final String COLLECTION_SHOW_FLOAT_MORE = "collection_show_float_more";
    public static final String FLOAT_UPDATE_TEXT = "float_update_num";
    // 底部浮动更多 提示气泡
    public static final String FLOAT_UPDATE_TIPS = "float_update_tips";
    // 底部浮动更多 背景色
    public static final String FLOAT_MORE_BACKGROUND_COLOR = "float_more_background_color";
    // 底部浮动更多 节目单
    public static final String FLOAT_UPDATE_SCHEDULE_TEXT = "float_update_schedule_text";
    public static final String FLOAT_UPDATE_SCHEDULE_URL = "float_update_schedule_url";
    // 长视频之顶部头图
    public static final String TOP_BANNER_TEXT = "top_banner_text";
    public static final String TOP_BANNER_TITLE = "top_banner_title";

    // 分组id
    public String id = "";
    // 分组序号
    public String index = "";
    // 分组序号文本描述，楼层下标的文本描述，例如：1-50
    public String text = "";
    // 语言版本，简体（zh_cn）,繁体（zh_tw），即剧集排序逻辑
    public String language = "";
    // 浮动更多类型
    public String floatType = "";
    public boolean isDefault;
    public String cardType;
    public Button button;
    // 含有 Tab 信息的 Event 事件
    public Event event;
    public Event moreEvent;
    /**
     * Typed as HashMap but built as LinkedHashMap, so iteration follows insertion order; the whole
     * map is parceled as one Serializable, so every value put here must be Serializable or
     * writeToParcel fails.
     */
    public HashMap<String, Object> other = new LinkedHashMap<>();
    public List<ContentTabTitleEntity> contentTabTitleList = new ArrayList<>();

    /**
     * Leaves cardType, button and both events null and isDefault false; a null argument replaces
     * the empty-string default of its field.
     */
    public AlbumGroupModel(String id, String index, String text, String language,
        String floatType) {
        this.id = id;
        this.index = index;
        this.text = text;
        this.language = language;
        this.floatType = floatType;
    }

    public void put(String key, Object value) {
        other.put(key, value);
    }

    public Object get(String key) {
        return other.get(key);
    }

    public Button getButton() {
        return button;
    }

    public String getCardType() {
        // A null cardType is reported as an empty string, so callers can compare the result
        // without a null check.
        return cardType == null ? "" : cardType;
    }

    public List<ContentTabTitleEntity> getContentTabTitleList() {
        // When the field is null, a new empty list is returned but not stored, so items added to
        // it are lost; otherwise the stored list itself is returned and changes to it show in the
        // model.
        return contentTabTitleList == null ? new ArrayList<>() : contentTabTitleList;
    }

    public Event getEvent() {
        return event;
    }

    public Event getMoreEvent() {
        return moreEvent;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setContentTabTitleList(final List<ContentTabTitleEntity> contentTabTitleList) {
        this.contentTabTitleList = contentTabTitleList;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setMoreEvent(Event moreEvent) {
        this.moreEvent = moreEvent;
    }

    public AlbumGroupModel() {
    }

    protected AlbumGroupModel(Parcel in) {
        this.id = in.readString();
        this.index = in.readString();
        this.text = in.readString();
        this.language = in.readString();
        this.floatType = in.readString();
        this.cardType = in.readString();
        // isDefault travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.isDefault = in.readByte() != 0;
        this.event = in.readParcelable(Event.class.getClassLoader());
        // The unchecked cast holds for whatever HashMap subclass was written, since Java
        // serialization restores the same class, here a LinkedHashMap.
        this.other = (HashMap<String, Object>) in.readSerializable();

    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.index);
        dest.writeString(this.text);
        dest.writeString(this.language);
        dest.writeString(this.floatType);
        dest.writeString(this.cardType);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.event, flags);
        dest.writeSerializable(this.other);
    }

    /**
     * Overwrites this instance's nine parceled values in the constructor's order, leaving button,
     * moreEvent and contentTabTitleList as they were.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.index = source.readString();
        this.text = source.readString();
        this.language = source.readString();
        this.floatType = source.readString();
        this.cardType = source.readString();
        this.isDefault = source.readByte() != 0;
        this.event = source.readParcelable(Event.class.getClassLoader());
        this.other = (HashMap<String, Object>) source.readSerializable();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<AlbumGroupModel> CREATOR = new Creator<AlbumGroupModel>() {
        @Override
        public AlbumGroupModel createFromParcel(Parcel source) {
            return new AlbumGroupModel(source);
        }

        @Override
        public AlbumGroupModel[] newArray(int size) {
            return new AlbumGroupModel[size];
        }
    };
}
