package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The video that a cast device plays, as its notify messages describe it: ids, title, rate and
 * audio track, play state (3 stopped, 100 taken over by another phone) and offline cache state.
 */
public class QimoVideoDesc implements Parcelable {
    public String albumId = "";
    public String tvId = "";
    public String name = "";
    public String programId = "";
    public String channelId = "";
    public String collectionId = "";
    public int resolution;
    public ArrayList<Integer> allResolution = new ArrayList<>();
    public ArrayList<String> allAudioTracks = new ArrayList<>();
    public int audio_track;
    public int state;
    /** Play position on the device. */
    public int duration;
    public boolean needPurchase;
    public double player_rate = 1.0;
    public long feature_bitmap;
    public int boss;
    public int ctype;
    public int category;
    public int offlineState = -1;
    public int lastOfflineState = -1;
    /** The device the video plays on. */
    /** UUID of the device the video is cast to; null when none. */
    public String targetDev;

    public QimoVideoDesc() {
    }

    /** Back to "nothing plays". */
    public void init() {
        albumId = "";
        tvId = "";
        name = "";
        programId = "";
        channelId = "";
        collectionId = "";
        resolution = 0;
        allResolution = new ArrayList<>();
        allAudioTracks = new ArrayList<>();
        audio_track = 0;
        state = 0;
        duration = 0;
        needPurchase = false;
        player_rate = 1.0;
        feature_bitmap = 0L;
        boss = 0;
        ctype = 0;
        category = 0;
        offlineState = -1;
        lastOfflineState = -1;
        targetDev = null;
    }

    protected QimoVideoDesc(Parcel in) {
        albumId = in.readString();
        tvId = in.readString();
        name = in.readString();
        programId = in.readString();
        channelId = in.readString();
        collectionId = in.readString();
        resolution = in.readInt();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            allResolution.add(in.readInt());
        }
        in.readStringList(allAudioTracks);
        audio_track = in.readInt();
        state = in.readInt();
        duration = in.readInt();
        needPurchase = in.readInt() == 1;
        player_rate = in.readDouble();
        feature_bitmap = in.readLong();
        boss = in.readInt();
        ctype = in.readInt();
        category = in.readInt();
        offlineState = in.readInt();
        lastOfflineState = in.readInt();
        targetDev = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(tvId);
        dest.writeString(name);
        dest.writeString(programId);
        dest.writeString(channelId);
        dest.writeString(collectionId);
        dest.writeInt(resolution);
        dest.writeInt(allResolution.size());
        for (Integer r : allResolution) {
            dest.writeInt(r == null ? 0 : r);
        }
        dest.writeStringList(allAudioTracks);
        dest.writeInt(audio_track);
        dest.writeInt(state);
        dest.writeInt(duration);
        dest.writeInt(needPurchase ? 1 : 0);
        dest.writeDouble(player_rate);
        dest.writeLong(feature_bitmap);
        dest.writeInt(boss);
        dest.writeInt(ctype);
        dest.writeInt(category);
        dest.writeInt(offlineState);
        dest.writeInt(lastOfflineState);
        dest.writeString(targetDev);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QimoVideoDesc> CREATOR = new Parcelable.Creator<QimoVideoDesc>() {
        @Override
        public QimoVideoDesc createFromParcel(Parcel source) {
            return new QimoVideoDesc(source);
        }

        @Override
        public QimoVideoDesc[] newArray(int size) {
            return new QimoVideoDesc[size];
        }
    };

    /** Reads what toJsonString writes; text that is no JSON object leaves the fields as they are. */
    public void fromJsonString(String jsonData) {
        try {
            JSONObject obj = new JSONObject(jsonData);
            albumId = obj.optString("albumId", albumId);
            tvId = obj.optString("tvId", tvId);
            name = obj.optString("name", name);
            programId = obj.optString("programId", programId);
            channelId = obj.optString("channelId", channelId);
            collectionId = obj.optString("collectionId", collectionId);
            resolution = obj.optInt("resolution", resolution);
            JSONArray rates = obj.optJSONArray("allResolution");
            if (rates != null) {
                allResolution = new ArrayList<>();
                for (int i = 0; i < rates.length(); i++) {
                    allResolution.add(rates.getInt(i));
                }
            }
            JSONArray tracks = obj.optJSONArray("allAudioTracks");
            if (tracks != null) {
                allAudioTracks = new ArrayList<>();
                for (int i = 0; i < tracks.length(); i++) {
                    allAudioTracks.add(tracks.getString(i));
                }
            }
            audio_track = obj.optInt("audio_track", audio_track);
            state = obj.optInt("state", state);
            duration = obj.optInt("duration", duration);
            needPurchase = obj.optBoolean("needPurchase", needPurchase);
            player_rate = obj.optDouble("player_rate", player_rate);
            feature_bitmap = obj.optLong("feature_bitmap", feature_bitmap);
            boss = obj.optInt("boss", boss);
            ctype = obj.optInt("ctype", ctype);
            category = obj.optInt("category", category);
            offlineState = obj.optInt("offlineState", offlineState);
            lastOfflineState = obj.optInt("lastOfflineState", lastOfflineState);
            String dev = obj.optString("targetDev", "");
            if (dev.length() > 0) {
                targetDev = dev;
            }
        } catch (Exception e) {
            // not a video description: keep the current values
        }
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("albumId", albumId);
            obj.put("tvId", tvId);
            obj.put("name", name);
            obj.put("programId", programId);
            obj.put("channelId", channelId);
            obj.put("collectionId", collectionId);
            obj.put("resolution", resolution);
            obj.put("allResolution", new JSONArray(allResolution));
            obj.put("allAudioTracks", new JSONArray(allAudioTracks));
            obj.put("audio_track", audio_track);
            obj.put("state", state);
            obj.put("duration", duration);
            obj.put("needPurchase", needPurchase);
            obj.put("player_rate", player_rate);
            obj.put("feature_bitmap", feature_bitmap);
            obj.put("boss", boss);
            obj.put("ctype", ctype);
            obj.put("category", category);
            obj.put("offlineState", offlineState);
            obj.put("lastOfflineState", lastOfflineState);
            if (targetDev != null) {
                obj.put("targetDev", targetDev);
            }
        } catch (Exception e) {
            return "{}";
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "QimoVideoDesc{albumId=" + albumId + ", tvId=" + tvId + ", name=" + name + ", state=" + state
                + ", resolution=" + resolution + ", duration=" + duration + ", offlineState=" + offlineState + "}";
    }
}
