/*
 * Holds the metadata of one downloadable native library package, its local download and install
 * details and a current state object, and moves all of it through JSON and through Android
 * Parcels. Both constructors read every field and then run initialize, which guarantees a non-null
 * state and normalized values. markDownloaded, markInstalled and setState replace the state and
 * then report to the transient state listener, so the listener only sees the object after the
 * switch. toJson, writeToParcel and the two constructors must be kept in step: a field added to
 * one needs adding to its counterpart, in the same order for the Parcel pair.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import nativeutil.VersionComparator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;
import org.velreren.video.nativelib.state.DownloadedState;
import org.velreren.video.nativelib.state.InitialState;
import org.velreren.video.nativelib.state.InstalledState;
import org.velreren.video.nativelib.state.SoState;
import org.velreren.video.nativelib.state.SoStateFactory;
import org.velreren.video.nativelib.state.SoStateListener;

public abstract class SoSource implements Parcelable, Serializable, Comparable<SoSource> {
    public String base = "";
    public String category;
    public String className;
    public String description;
    /**
     * Stored under c_dl_at; defaults to 1 both here and in the JSON constructor when the key is
     * missing.
     */
    public int downloadAt = 1;
    public int downloadMn = 0;
    public String downloadUrl;
    public int errorCode = 0;
    public long fileSize;
    public String fileType = "zip";
    public int forceUpdate;
    public String grayVersion;
    public int fromType;
    public String hostVersion;
    public String installDir;
    public String localPath;
    public String localVersion;
    public String md5;
    /**
     * The field default is 1, but the JSON constructor reads an absent priority as 0 because its
     * optInt call has no fallback.
     */
    public int priority = 1;
    public String sourceId;
    public String displayName;
    public String abiType;
    public String version;
    /**
     * Transient and absent from both the JSON and the Parcel form, so a copy rebuilt from either
     * starts with no listener and notifyListener does nothing for it.
     */
    protected transient SoStateListener stateListener;
    /**
     * Serialized under files_md5; loading from JSON drops entries whose key or value is empty,
     * while loading from a Parcel drops only null keys.
     */
    public Map<String, String> filesMd5 = new HashMap<>();
    protected LibraryDownloadObj downloadObj;
    /**
     * Never null once a constructor has run, because initialize installs an InitialState when
     * nothing was restored.
     */
    protected SoState state;

    /**
     * Runs last in both constructors so it sees the loaded values. With forceUpdate equal to 1, a
     * localVersion that compareVersion ranks below version is overwritten with version. setSource
     * is called in every case, so a state restored by SoStateFactory or created here points at
     * this instance.
     */
    private void initialize() {
        if (TextUtils.isEmpty(className)) {
            className = getClass().getName();
        }
        if (forceUpdate == 1 && VersionComparator.compareVersion(localVersion, version) < 0) {
            localVersion = version;
        }
        // normalize ABI names written with underscores
        if (TextUtils.equals("arm64_v8a", abiType)) {
            abiType = "arm64-v8a";
        } else if (TextUtils.equals("armeabi_v7a", abiType)) {
            abiType = "armeabi-v7a";
        }
        if (state == null) {
            state = new InitialState(this, "init state");
        }
        state.setSource(this);
    }

    /**
     * Returns fallback when it has text, otherwise the reason of the current state, so the new
     * state keeps the old description. Needs state to be non-null, which the constructors ensure.
     */
    private String nameOrDefault(String fallback) {
        if (TextUtils.isEmpty(fallback)) {
            fallback = state.reason;
        }
        return fallback;
    }

    /**
     * Notifies every time, even if the source was already installed, unlike setState which
     * notifies only on a level change.
     */
    public void markInstalled(String stateDesc) {
        state = new InstalledState(this, nameOrDefault(stateDesc));
        notifyListener(this);
    }

    /**
     * The passed state is rebuilt through SoStateFactory from its own JSON so the stored copy is
     * bound to this source; when the factory returns null the passed object is kept as is. The
     * listener fires only when getLevel differs from the previous state's, so swapping to another
     * state of the same level is silent. The argument must be non-null.
     */
    public void setState(SoState state) {
        SoState old = this.state;
        SoState soState = SoStateFactory.create(this, state.toJson());
        if (soState == null) {
            soState = state;
        }
        this.state = soState;
        if (old.getLevel() != this.state.getLevel()) {
            notifyListener(this);
        }
    }

    /**
     * Keys here are the ones the JSON constructor reads. A JSONException stops filling and the
     * object is returned with what was added so far. org.json's put with a null value removes the
     * key, so null string fields are left out.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("class.name", TextUtils.isEmpty(className) ? getClass().getName() : className);
            jsonObj.put("id", sourceId);
            jsonObj.put("cat", category);
            jsonObj.put("name", displayName);
            jsonObj.put("desc", description);
            jsonObj.put("url", downloadUrl);
            jsonObj.put("size", fileSize);
            jsonObj.put("md5", md5);
            jsonObj.put("type", abiType);
            jsonObj.put("ver", version);
            jsonObj.put("gray_ver", grayVersion);
            jsonObj.put("l_ver", localVersion);
            jsonObj.put("h_ver", hostVersion);
            jsonObj.put("base", base);
            jsonObj.put("force_update", forceUpdate);
            jsonObj.put("c_dl_mn", downloadMn);
            jsonObj.put("c_dl_at", downloadAt);
            jsonObj.put("priority", priority);
            jsonObj.put("from_type", fromType);
            jsonObj.put("file_type", fileType);
            jsonObj.put("local_path", localPath);
            jsonObj.put("error_code", errorCode);
            jsonObj.put("install_dir", installDir);

            JSONObject fileObj = new JSONObject();
            Set<Map.Entry<String, String>> entrySet = filesMd5.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String k = entry.getKey();
                String v = entry.getValue();
                // Each entry is guarded on its own, so one failing entry is skipped instead of
                // ending the whole export.
                try {
                    fileObj.put(k, v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonObj.put("files_md5", fileObj);

            LibraryDownloadObj downloadObj = this.downloadObj;
            // An empty string means no download object; the JSON constructor reads this key with
            // optJSONObject, which yields null for a string, so downloadObj stays null after a
            // round trip.
            jsonObj.put("download_obj", downloadObj == null ? "" : downloadObj.toJson());

            SoState state = this.state;
            // Same empty-string convention; on reading back, the missing state object leads
            // initialize to create an InitialState.
            jsonObj.put("lib_state", state == null ? "" : state.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 将状态(更新)信息广播给监听者
     */
    public void notifyListener(SoSource source) {
        // Nothing is sent when no listener is set or when the listener's accepts rejects the
        // source.
        if (stateListener != null && stateListener.accepts(source)) {
            stateListener.notifyListener(source);
        }
    }

    @Override
    public int compareTo(SoSource o) {
        // Ordering is defined entirely by VersionComparator.compareSources, not by any field here.
        return VersionComparator.compareSources(this, o);
    }

    @Override
    public String toString() {
        // Produces the full JSON text, including the nested download object and state.
        return toJson().toString();
    }

    public SoState getState() {
        return state;
    }

    /**
     * The download object's own path, when non-empty, replaces localPath; the path argument only
     * becomes the state's description, falling back to the current state's reason when empty.
     */
    public void markDownloaded(String path, LibraryDownloadObj obj) {
        downloadObj = obj;
        if (obj != null && !TextUtils.isEmpty(obj.downloadPath)) {
            localPath = obj.downloadPath;
        }
        state = new DownloadedState(this, nameOrDefault(path));
        notifyListener(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly, since Parcel
        // values carry no names.
        dest.writeString(className);
        dest.writeString(sourceId);
        dest.writeString(category);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeLong(fileSize);
        dest.writeString(md5);
        dest.writeString(abiType);
        dest.writeString(version);
        dest.writeString(grayVersion);
        dest.writeString(localVersion);
        dest.writeString(hostVersion);
        dest.writeString(base);
        dest.writeInt(forceUpdate);
        dest.writeInt(downloadMn);
        dest.writeInt(downloadAt);
        dest.writeInt(priority);
        dest.writeInt(fromType);
        dest.writeString(fileType);
        dest.writeString(localPath);
        dest.writeInt(errorCode);
        dest.writeString(installDir);

        // The count goes first so the reader knows how many key and value pairs follow.
        dest.writeInt(filesMd5.size());
        for (Map.Entry<String, String> entry : filesMd5.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // writeParcelable records the object's class name with its data and also accepts a null
        // downloadObj.
        dest.writeParcelable(downloadObj, 0);
        SoState state = this.state;
        // The state travels as JSON text and is rebuilt by SoStateFactory on the reading side;
        // null marks no state.
        dest.writeString(state == null ? null : state.toJson().toString());
    }

    protected SoSource(Parcel in) {
        className = in.readString();
        sourceId = in.readString();
        category = in.readString();
        displayName = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        fileSize = in.readLong();
        md5 = in.readString();
        abiType = in.readString();
        version = in.readString();
        grayVersion = in.readString();
        localVersion = in.readString();
        hostVersion = in.readString();
        base = in.readString();
        forceUpdate = in.readInt();
        downloadMn = in.readInt();
        downloadAt = in.readInt();
        priority = in.readInt();
        fromType = in.readInt();
        fileType = in.readString();
        localPath = in.readString();
        errorCode = in.readInt();
        installDir = in.readString();

        int fileCount = in.readInt();
        // Reads at most fileCount pairs and stops early if the Parcel runs out of data.
        for (int i = 0; i < fileCount && in.dataAvail() > 0; i++) {
            String key = in.readString();
            String value = in.readString();
            if (key != null) {
                filesMd5.put(key, value);
            }
        }
        // Uses LibraryDownloadObj's class loader to resolve the class name written by
        // writeParcelable.
        downloadObj = in.readParcelable(LibraryDownloadObj.class.getClassLoader());
        String stateJson = in.readString();
        // Empty or null text leaves state null, and a JSON parse error is printed and also leaves
        // it null; initialize then supplies an InitialState.
        if (!TextUtils.isEmpty(stateJson)) {
            try {
                state = SoStateFactory.create(this, new JSONObject(stateJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        initialize();
    }

    /**
     * Missing keys get defaults: empty strings for most text fields, armeabi for type, zip for
     * file_type, 1 for c_dl_at and from_type, and 0 for the other numbers.
     */
    public SoSource(JSONObject jsonObject) {
        // An absent class.name reads as an empty string, which initialize replaces with the
        // runtime class name.
        className = jsonObject.optString("class.name");
        sourceId = jsonObject.optString("id");
        category = jsonObject.optString("cat");
        displayName = jsonObject.optString("name");
        description = jsonObject.optString("desc");
        downloadUrl = jsonObject.optString("url");
        fileSize = jsonObject.optLong("size");
        md5 = jsonObject.optString("md5");
        // An absent type becomes armeabi, which initialize leaves unchanged; only the underscore
        // spellings of the two arm ABIs are rewritten.
        abiType = jsonObject.optString("type", "armeabi");
        version = jsonObject.optString("ver");
        grayVersion = jsonObject.optString("gray_ver");
        localVersion = jsonObject.optString("l_ver");
        hostVersion = jsonObject.optString("h_ver");
        base = jsonObject.optString("base");
        forceUpdate = jsonObject.optInt("force_update");
        downloadMn = jsonObject.optInt("c_dl_mn");
        downloadAt = jsonObject.optInt("c_dl_at", 1);
        priority = jsonObject.optInt("priority");
        fromType = jsonObject.optInt("from_type", 1);
        fileType = jsonObject.optString("file_type", "zip");
        localPath = jsonObject.optString("local_path");
        errorCode = jsonObject.optInt("error_code");
        installDir = jsonObject.optString("install_dir");

        org.json.JSONObject fileMd5Obj = jsonObject.optJSONObject("files_md5");
        if (fileMd5Obj != null) {
            String key;
            Iterator<String> keys = fileMd5Obj.keys();
            while (keys.hasNext()) {
                key = keys.next();
                String value = fileMd5Obj.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                filesMd5.put(key, value);
            }
        }

        // Only a nested JSON object is accepted; the empty string that toJson writes for no
        // download object yields null here.
        org.json.JSONObject downloadJson = jsonObject.optJSONObject("download_obj");
        if (downloadJson != null) {
            downloadObj = new LibraryDownloadObj(this, downloadJson);
        }

        org.json.JSONObject stateJson = jsonObject.optJSONObject("lib_state");
        if (stateJson != null) {
            // SoStateFactory may return null, in which case initialize falls back to an
            // InitialState.
            state = SoStateFactory.create(this, stateJson);
        }

        initialize();
    }
}
