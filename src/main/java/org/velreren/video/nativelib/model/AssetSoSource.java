/*
 * Represents a native library packaged in the app assets. Before it is marked downloaded, it makes
 * sure a relative asset path is set.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;

/**
 * SoSource for res in assets.
 * <p>
 * Asset source is a implementation of sos from asset.
 */
public class AssetSoSource extends LocalSoSource implements Parcelable {

    public AssetSoSource(JSONObject obj) {
        super(obj);
    }

    protected AssetSoSource(Parcel in) {
        super(in);
    }

    @Override
    public void markDownloaded(String reason, LibraryDownloadObj downloadObj) {
        // Without a stored path, one is derived from the ABI and display name: abiType "arm64-v8a"
        // and displayName "libfoo.so" give "native_lib/arm64-v8a/libfoo.so".
        if (TextUtils.isEmpty(localPath)) {
            this.localPath = String.format("%s/%s/%s", "native_lib", this.abiType, this.displayName);
        }
        super.markDownloaded(reason, downloadObj);
    }

    public static Creator<AssetSoSource> CREATOR = new Creator<AssetSoSource>() {
        @Override
        public AssetSoSource createFromParcel(Parcel source) {
            return new AssetSoSource(source);
        }

        @Override
        public AssetSoSource[] newArray(int size) {
            return new AssetSoSource[size];
        }
    };

}
