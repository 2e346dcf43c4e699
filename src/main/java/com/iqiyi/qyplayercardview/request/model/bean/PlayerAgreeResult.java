package com.iqiyi.qyplayercardview.request.model.bean;

/**
 * The reply to the player's agree (like) request: its code ("A00000" on success), and either the
 * data text or the message.
 */
public class PlayerAgreeResult {
    private String code;
    private String data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
