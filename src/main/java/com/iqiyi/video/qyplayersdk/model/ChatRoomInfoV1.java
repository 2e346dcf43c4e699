/*
 * Holds one chat-room item parsed from JSON and shifts its start, play and end times from server
 * time to the device clock. The constructor fixes the offset between the device clock and the
 * given server time. The chained setters setS, setP and setE add that offset, so they must run
 * after construction, which parse ensures. The real play and start times are stored unchanged and
 * are set separately.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.playerlog.PlayerLogger;

public class ChatRoomInfoV1 {

    private static final String TAG = "ChatRoomInfoV1 ";

    private String cirUrl;

    //终止时间
    private long endTime;

    //gif图片地址
    private String gifUrl;

    private String h5;

    private String message;

    private String mt1;

    private String mt2;

    //播放时间
    private long playTime;

    private long realPlayTime;

    private long realStartTime;

    //开始时间
    private long startTime;

    private String type;

    private String tid;
    private String title;

    //与服务器的时间差 用于纠正手机时间
    private long difference;

    /**
     * The offset is positive when the device clock is ahead: a device time of 1500 with a
     * serverTime of 1000 gives 500.
     */
    public ChatRoomInfoV1(long serverTime) {
        this.difference = System.currentTimeMillis() - serverTime;
    }

    /**
     * Never returns null: a null object yields an item with only the offset set. Missing keys read
     * as "" for strings and 0 for numbers, following org.json's opt methods.
     */
    public static ChatRoomInfoV1 parse(long serverTime, JSONObject j) {

        ChatRoomInfoV1 i = new ChatRoomInfoV1(serverTime);

        if (j == null) {
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", TAG, "jsonObject is null");
            }
            return i;
        }

        // Short keys map as follows: m to message, s to start, p to play, e to end and t to type.
        i.setCirUrl(j.optString("cirUrl"))
                .setGifUrl(j.optString("gifUrl"))
                .setM(j.optString("m"))
                .setS(j.optLong("s"))
                .setP(j.optLong("p"))
                .setE(j.optLong("e"))
                .setTid(j.optString("tid"))
                .setT(j.optString("t"))
                .setMt1(j.optString("mt1"))
                .setMt2(j.optString("mt2"))
                .setTitle(j.optString("title")).setH5(j.optString("h5"));


        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", TAG, i);
        }

        return i;
    }

    public String getCirUrl() {
        return cirUrl;
    }

    public long getE() {
        return endTime;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getH5() {
        return h5;
    }

    public String getM() {
        return message;
    }

    public String getMt1() {
        return mt1;
    }

    public String getMt2() {
        return mt2;
    }

    public long getP() {
        return playTime;
    }

    public long getRealP() {
        return realPlayTime;
    }

    public long getRealS() {
        return realStartTime;
    }

    public long getS() {
        return startTime;
    }

    public String getT() {
        return type;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public ChatRoomInfoV1 setCirUrl(String cirUrl) {
        this.cirUrl = cirUrl;
        return this;
    }

    /**
     * Converts a server timestamp to device time; for example, 2000 with an offset of 500 stores
     * 2500.
     */
    public ChatRoomInfoV1 setE(long endTime) {
        this.endTime = endTime + difference;
        return this;
    }

    public ChatRoomInfoV1 setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
        return this;
    }

    public ChatRoomInfoV1 setH5(String h5) {
        this.h5 = h5;
        return this;
    }

    public ChatRoomInfoV1 setM(String message) {
        this.message = message;
        return this;
    }

    public ChatRoomInfoV1 setMt1(String mt1) {
        this.mt1 = mt1;
        return this;
    }

    public ChatRoomInfoV1 setMt2(String mt2) {
        this.mt2 = mt2;
        return this;
    }

    /**
     * A value of 0 stays 0, so a missing or zero play time is not shifted by the offset.
     */
    public ChatRoomInfoV1 setP(long playTime) {

        if (playTime == 0) {
            this.playTime = 0;
            return this;
        }

        this.playTime = playTime + difference;
        return this;
    }

    /**
     * Stored as given with no offset, and unlike the other setters it cannot be chained.
     */
    public void setRealP(long realPlayTime) {
        this.realPlayTime = realPlayTime;
    }

    public void setRealS(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public ChatRoomInfoV1 setS(long startTime) {
        this.startTime = startTime + difference;
        return this;
    }

    public ChatRoomInfoV1 setT(String type) {
        this.type = type;
        return this;
    }

    public ChatRoomInfoV1 setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public ChatRoomInfoV1 setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        // Builds a new formatter on each call and prints the three times twice, as raw
        // milliseconds and as formatted dates, both after the offset was applied.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return " ChatRoomInfoV1{" +
                "difference=" + difference +
                ", gifUrl='" + gifUrl + '\'' +
                ", m='" + message + '\'' +
                ", s=" + startTime +
                ", p=" + playTime +
                ", e=" + endTime +
                ", s=" + mSimpleDateFormat.format(new Date(startTime))+
                ", p=" + mSimpleDateFormat.format(new Date(playTime))+
                ", e=" + mSimpleDateFormat.format(new Date(endTime))+
                ", tid='" + tid + '\'' +
                ", t='" + type + '\'' +
                ", mt1='" + mt1 + '\'' +
                ", mt2='" + mt2 + '\'' +
                ", h5='" + h5 + '\'' +
                ", cirUrl='" + cirUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

}
