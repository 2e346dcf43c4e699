package com.velreren.qyui.style.theme;

import java.util.Map;

/**
 * A css response: its code (0 for success) and its data (name, version, "css" classes, "layouts",
 * ...).
 */
public class CssModel {

    private int code;

    private Map<String, Object> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
