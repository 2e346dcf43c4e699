/*
 * Carries one request describing a video item (album and tv ids, seek position, resolution, title,
 * local path, audio track and several opaque strings and numbers) between components, either as an
 * Android Parcel or as a JSON object string. An instance comes from one of the public
 * constructors, from a Qimo object plus caller-supplied extras, or from parseData filling an
 * existing instance. toJson and writeToParcel then emit the same fields. The Parcel constructor
 * and writeToParcel must keep the same field order and types, and parseData and toJson must use
 * the same keys, or a round trip loses or shifts values.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import hessian.Qimo;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoPushData extends QimoParcelable
{

    /**
     * Android rebuilds instances from a Parcel through this creator, which hands the Parcel to the
     * protected constructor; newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<QimoPushData> CREATOR = new Parcelable.Creator<QimoPushData>()
    {
        @Override
        public QimoPushData createFromParcel(Parcel source)
        {
            return new QimoPushData(source);
        }

        @Override
        public QimoPushData[] newArray(int size)
        {
            return new QimoPushData[size];
        }
    };

    /**
     * The empty-string and zero defaults survive only where a constructor does not assign the
     * field, as in the Qimo constructor when its Qimo argument is null, or where parseData finds
     * no matching key.
     */
    private String albumId = "";
    private String tvId = "";
    private long seekMs;
    private int resolution;
    private String title = "";
    private String collectionId = "";
    private String channelId = "";
    private String programId = "";
    private String boss = "";
    private String ctype = "";
    private String key = "";
    private String auth = "";
    private int passCopyright = 0;
    private int v = 0;
    private long timestamp = 0;
    private String platform = "";
    /**
     * result and ok are set only by the Parcel constructor and parseData; every public constructor
     * leaves both false.
     */
    private boolean result;
    private boolean ok;
    private String localVideoPath = "";
    /**
     * 当前音轨，默认值为-1
     */
    private int audioTrack = -1;
    /**
     * Shared default for localVideoPath, used by the shorter public constructor and by parseData
     * when the key is missing.
     */
    private static final String EMPTY_STRING = "";
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, from result first to audioTrack
     * last, with the two booleans going through ParcelTool; adding or moving a field in only one
     * of the two methods makes every later read take the wrong bytes.
     */
    protected QimoPushData(Parcel in)
    {
        super();
        result = ParcelTool.readBooleanFromParcel(in);
        albumId = in.readString();
        tvId = in.readString();

        seekMs = in.readLong();
        resolution = in.readInt();
        title = in.readString();
        collectionId = in.readString();

        channelId = in.readString();
        programId = in.readString();
        boss = in.readString();
        ctype = in.readString();

        key = in.readString();
        auth = in.readString();
        passCopyright = in.readInt();
        v = in.readInt();

        timestamp = in.readLong();
        platform = in.readString();
        ok = ParcelTool.readBooleanFromParcel(in);
        localVideoPath = in.readString();
        audioTrack = in.readInt();
    }

    public String getAlbumId()
    {
        return albumId;
    }
    
    public int getAudioTrack() {
        return audioTrack;
    }

    public String getAuth()
    {
        return auth;
    }

    public String getBoss()
    {
        return boss;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public String getCollectionId()
    {
        return collectionId;
    }

    public String getCtype()
    {
        return ctype;
    }

    public String getKey()
    {
        return key;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }
    
    public String getPlatform()
    {
        return platform;
    }

    public String getProgramId()
    {
        return programId;
    }

    public int getResolution()
    {
        return resolution;
    }

    public long getSeekMs()
    {
        return seekMs;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTvId()
    {
        return tvId;
    }

    public int getV()
    {
        return v;
    }

    public int getpassCopyright()
    {
        return passCopyright;
    }

    public boolean isOk()
    {
        return ok;
    }

    public boolean isResult()
    {
        return result;
    }

    /**
     * Fills this instance from a JSON object string and returns it, or returns null when
     * StringUtils2.isEmpty reports the input empty or the JSON cannot be read. A missing key
     * leaves the current field value untouched, except localVideoPath and audioTrack, which fall
     * back to "" and -1. For example, on a fresh instance {"tvId":"7","seekMs":1500} sets tvId to
     * "7" and seekMs to 1500, keeps albumId as "", and sets audioTrack to -1.
     */
    public QimoPushData parseData(String data)
    {
        if (StringUtils2.isEmpty(data))
        {
            return null;
        }
        JSONObject root = null;
        try
        {
            root = new JSONObject(data);
            // The get calls throw JSONException when a present value cannot be converted, such as
            // "result":"maybe"; the catch then returns null, but fields assigned before that key
            // keep their new values.
            if (root.has("result"))
            {
                result = root.getBoolean("result");
            }
            if (root.has("ok"))
            {
                ok = root.getBoolean("ok");
            }
            if (root.has("albumId"))
            {
                albumId = root.getString("albumId");
            }
            if (root.has("tvId"))
            {
                tvId = root.getString("tvId");
            }
            if (root.has("seekMs"))
            {
                seekMs = root.getLong("seekMs");
            }
            if (root.has("resolution"))
            {
                resolution = root.getInt("resolution");
            }
            if (root.has("title"))
            {
                title = root.getString("title");
            }
            if (root.has("collectionId"))
            {
                collectionId = root.getString("collectionId");
            }
            if (root.has("channelId"))
            {
                channelId = root.getString("channelId");
            }
            if (root.has("programId"))
            {
                programId = root.getString("programId");
            }
            if (root.has("boss"))
            {
                boss = root.getString("boss");
            }
            if (root.has("ctype"))
            {
                ctype = root.getString("ctype");
            }
            if (root.has("key"))
            {
                key = root.getString("key");
            }
            if (root.has("auth"))
            {
                auth = root.getString("auth");
            }
            if (root.has("passCopyright"))
            {
                passCopyright = root.getInt("passCopyright");
            }
            if (root.has("v"))
            {
                v = root.getInt("v");
            }
            if (root.has("timestamp"))
            {
                timestamp = root.getLong("timestamp");
            }
            if (root.has("platform"))
            {
                platform = root.getString("platform");
            }
            // The opt calls do not throw, so a missing localVideoPath or a missing or non-numeric
            // audioTrack gives the defaults instead of failing the whole parse.
            localVideoPath = root.optString("localVideoPath", EMPTY_STRING);
            audioTrack = root.optInt("audioTrack", -1);
            return this;

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes every field under the key parseData reads for it, so parsing this output on a fresh
     * instance restores each non-null value. A null string field is dropped from the output,
     * because Android's JSONObject.put removes the key for a null value.
     */
    public String toJson()
    {
        JSONObject root = new JSONObject();
        try
        {
            root.put("result", result);
            root.put("albumId", albumId);
            root.put("tvId", tvId);
            root.put("seekMs", seekMs);
            root.put("resolution", resolution);
            root.put("title", title);
            root.put("collectionId", collectionId);
            root.put("channelId", channelId);
            root.put("programId", programId);
            root.put("boss", boss);
            root.put("ctype", ctype);
            root.put("key", key);
            root.put("auth", auth);
            root.put("passCopyright", passCopyright);
            root.put("v", v);
            root.put("timestamp", timestamp);
            root.put("platform", platform);
            root.put("ok", ok);
            root.put("localVideoPath", localVideoPath);
            root.put("audioTrack", audioTrack);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Must mirror the Parcel constructor's order exactly; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelTool.writeBooleanToParcel(dest, result);
        dest.writeString(albumId);
        dest.writeString(tvId);

        dest.writeLong(seekMs);
        dest.writeInt(resolution);
        dest.writeString(title);
        dest.writeString(collectionId);

        dest.writeString(channelId);
        dest.writeString(programId);
        dest.writeString(boss);
        dest.writeString(ctype);

        dest.writeString(key);
        dest.writeString(auth);
        dest.writeInt(passCopyright);
        dest.writeInt(v);

        dest.writeLong(timestamp);
        dest.writeString(platform);
        ParcelTool.writeBooleanToParcel(dest, ok);
        dest.writeString(localVideoPath);
        dest.writeInt(audioTrack);
    }

    /**
     * Same as the full constructor with localVideoPath set to "". platform comes before timestamp
     * in the argument list, the reverse of the field order.
     */
    public QimoPushData(String albumId,
            String tvId,
            long seekMs,
            int resolution,
            String title,
            String collectionId,
            String channelId,
            String programId,
            String boss,
            String ctype,
            String key,
            String auth,
            int passCopyright,
            int v,
            String platform,
            long timestamp,
            int audioTrack)
    {
        this(albumId, tvId, seekMs, resolution, title, collectionId, channelId,
                programId, boss, ctype, key, auth, passCopyright, v, platform, timestamp,
                EMPTY_STRING, audioTrack);
    }

    /**
     * Stores each argument as given with no null checks; result and ok are not parameters and stay
     * false.
     */
    public QimoPushData(String albumId,
            String tvId,
            long seekMs,
            int resolution,
            String title,
            String collectionId,
            String channelId,
            String programId,
            String boss,
            String ctype,
            String key,
            String auth,
            int passCopyright,
            int v,
            String platform,
            long timestamp,
            String localVideoPath,
            int audioTrack)
    {
        super();
        this.albumId = albumId;
        this.tvId = tvId;
        this.seekMs = seekMs;
        this.resolution = resolution;
        this.title = title;
        this.collectionId = collectionId;
        this.channelId = channelId;
        this.programId = programId;
        this.boss = boss;
        this.ctype = ctype;
        this.key = key;
        this.auth = auth;
        this.passCopyright = passCopyright;
        this.v = v;
        this.platform = platform;
        this.timestamp = timestamp;
        this.localVideoPath = localVideoPath;
        this.audioTrack = audioTrack;
    }

    /**
     * Copies the video details from data when it is non-null; a null data leaves them at their
     * defaults ("" for strings, 0 for numbers, -1 for audioTrack). collectionId is taken from the
     * argument, not from data, and the six caller-supplied values are stored in both cases.
     */
    public QimoPushData(Qimo data, String collectionId,
            String key,
            String auth,
            int passCopyright,
            int v,
            String platform)
    {
        super();
        if (data != null)
        {
            albumId = data.album_id;
            tvId = data.tv_id;
            seekMs = data.getSeekTime();
            resolution = data.getResolution();
            title = data.getVideoName();
            channelId = data.getChannel_id();
            programId = data.getProgram_id();
            boss = data.getBoss();
            ctype = data.getCtype();
            timestamp = data.getBegTimeStamp();
            localVideoPath = data.getLocalPath();
            audioTrack = data.getAudioTrack();
        }
        this.collectionId = collectionId;
        this.key = key;
        this.auth = auth;
        this.passCopyright = passCopyright;
        this.v = v;
        this.platform = platform;
    }

}
