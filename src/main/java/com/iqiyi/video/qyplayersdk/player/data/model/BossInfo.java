package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * The pay check ("boss") result of a live programme: code, response code, server code and info.
 */
public class BossInfo {
    private final int code;
    private final int responseCode;
    private final String serverCode;
    private final String bossInfo;

    public BossInfo(int code, int responseCode, String serverCode, String bossInfo) {
        this.code = code;
        this.responseCode = responseCode;
        this.serverCode = serverCode;
        this.bossInfo = bossInfo;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getBossInfo() {
        return bossInfo;
    }

    @Override
    public String toString() {
        return "BossInfo{code=" + code + ", responseCode=" + responseCode + ", serverCode=" + serverCode + "}";
    }
}
