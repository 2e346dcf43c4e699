package player.event;

import android.util.SparseArray;

import events.PlayerEvent;

/**
 * Extra statistics of the playing video (type 2200): a set of numbered play-info values, one
 * numbered parameter, or one key-value pair.
 */
public class ExtraInfoEvent extends PlayerEvent {
    public static final int TYPE = 2200;

    private SparseArray<String> extraInfo;
    private int paramId;
    private String paramValue;
    private String key;
    private String value;

    public ExtraInfoEvent(SparseArray<String> extraInfo) {
        super(TYPE);
        this.extraInfo = extraInfo;
    }

    public ExtraInfoEvent(int paramId, String paramValue) {
        super(TYPE);
        this.paramId = paramId;
        this.paramValue = paramValue;
    }

    public ExtraInfoEvent(String key, String value) {
        super(TYPE);
        this.key = key;
        this.value = value;
    }

    public SparseArray<String> getExtraInfo() {
        return extraInfo;
    }

    public int getParamId() {
        return paramId;
    }

    public String getParamValue() {
        return paramValue;
    }

    /** The numbered parameter, by the name the traffic statistics read it under. */
    public int getInfoType() {
        return paramId;
    }

    public String getInfoValue() {
        return paramValue;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
