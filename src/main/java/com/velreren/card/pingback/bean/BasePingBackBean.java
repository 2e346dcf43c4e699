package com.velreren.card.pingback.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one pingback, in the order they were put.
 */
public class BasePingBackBean {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public BasePingBackBean put(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        return "PingBack" + mParams;
    }
}
