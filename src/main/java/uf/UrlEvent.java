package uf;

import java.util.HashMap;

import events.PlayerEvent;

/**
 * Play parameters for the statistics (type 2400): one key-value pair, or a map of biz-data
 * (extra) parameters or of statistics parameters, told apart by getParamsType.
 */
public class UrlEvent extends PlayerEvent {
    public static final int TYPE = 2400;

    public static final int TYPE_EXTRA_PARAMS = 1;
    public static final int TYPE_PARAMS = 2;
    public static final int BIZ_DATA = TYPE_EXTRA_PARAMS;
    public static final int STATISTICS_MAP = TYPE_PARAMS;

    private String key;
    private String value;
    private int paramsType;
    private HashMap<String, String> params;

    public UrlEvent(String key, String value) {
        super(TYPE);
        this.key = key;
        this.value = value;
    }

    public UrlEvent(int paramsType, HashMap<String, String> params) {
        super(TYPE);
        this.paramsType = paramsType;
        this.params = params;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getParamsType() {
        return paramsType;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
