/*
 * Represents a native library file that is already on local storage; its markDownloaded goes
 * straight to markInstalled, with no separate downloaded step.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.security.MD5Algorithm;

import java.io.File;

import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;

/**
 * SoSource backed by a .so file on the local file system; once marked downloaded it counts as installed.
 */
public class ApkSoSource extends LocalSoSource implements Parcelable {

    public ApkSoSource(JSONObject obj) {
        super(obj);
    }

    protected ApkSoSource(Parcel in) {
        super(in);
    }

    @Override
    public void markDownloaded(String reason, LibraryDownloadObj downloadObj) {
        markInstalled(reason);
    }

    public static Creator<ApkSoSource> CREATOR = new Creator<ApkSoSource>() {
        @Override
        public ApkSoSource createFromParcel(Parcel source) {
            return new ApkSoSource(source);
        }

        @Override
        public ApkSoSource[] newArray(int size) {
            return new ApkSoSource[size];
        }
    };

    /**
     * Builds the description from the file itself. The category is the file name with its last
     * three characters removed, so "libfoo.so" gives "libfoo". The MD5 comes from MD5Algorithm
     * applied to the file, and localPath is the absolute path.
     */
    public ApkSoSource(File f, String abi, String listVersion) {
        super(new JSONObject());
        String fileName = f.getName();
        this.category = fileName.substring(0, fileName.length() - ".so".length());
        this.displayName = fileName;
        this.md5 = MD5Algorithm.md5(f);
        this.abiType = abi;
        this.version = listVersion;
        this.localPath = f.getAbsolutePath();
    }
}
