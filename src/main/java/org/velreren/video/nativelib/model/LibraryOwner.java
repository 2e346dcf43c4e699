/*
 * Groups the versions of one library under a package name and picks the one to use.
 * getPreferredSource and findByName both scan the sources list from the end, so later entries take
 * precedence. clone writes the owner to a Parcel and reads it back, so the copy holds separately
 * rebuilt sources.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.state.InstalledState;

/**
 * This model means a independent part of lib collection. it could have different versions
 */
public class LibraryOwner implements Parcelable, Serializable, Cloneable {
    //package name
    private String packageName;
    private volatile List<SoSource> sources = new CopyOnWriteArrayList<>();
    private Comparator<SoSource> comparator = new SourceComparator();

    @Override
    protected LibraryOwner clone() {
        // The write leaves the cursor at the end, so it must be rewound to 0 before reading; the
        // parcel is recycled even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new LibraryOwner(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Implements Serializable so that this field does not stop LibraryOwner from being
     * Java-serialized; the ordering itself comes from SoSource.compareTo.
     */
    private static class SourceComparator implements Comparator<SoSource>, Serializable {
        @Override
        public int compare(SoSource lhs, SoSource rhs) {
            return lhs.compareTo(rhs);
        }
    }

    /**
     * Matches the argument against each source's version, not its name, and returns the last
     * matching entry, or null when none match.
     */
    public SoSource findByName(String display) {
        for (int i = sources.size() - 1; i >= 0; i--) {
            SoSource tempSource = sources.get(i);
            if (TextUtils.equals(tempSource.version, display)) {
                return tempSource;
            }
        }
        return null;
    }

    /**
     * Chooses the newest installed source, or the newest source if none is installed.
     */
    public SoSource getPreferredSource() {
        if (sources.size() != 0) {
            SoSource newestSource = sources.get(sources.size() - 1);
            SoSource target = null;
            // target is set only once, so the backward scan keeps the installed source with the
            // highest index. With states [installed, installed, pending] it returns index 1; with
            // none installed it returns the last entry.
            for (int i = sources.size() - 1; i >= 0; i--) {
                SoSource tempSource = sources.get(i);
                if (tempSource.getState() instanceof InstalledState) {
                    if (null == target) {
                        target = tempSource;
                    }
                }
            }
            if (target != null) {
                return target;
            }
            return newestSource;
        }
        return null;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pkg", packageName);
            JSONArray soJo = new JSONArray();
            for (SoSource soSource : sources) {
                // Each source is added as its string form, so libs is an array of JSON strings,
                // not nested objects.
                soJo.put(soSource.toString());
            }
            jo.put("libs", soJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static Creator<LibraryOwner> CREATOR = new Creator<LibraryOwner>() {
        @Override
        public LibraryOwner createFromParcel(Parcel source) {
            return new LibraryOwner(source);
        }

        @Override
        public LibraryOwner[] newArray(int size) {
            return new LibraryOwner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeList(sources);
    }

    private LibraryOwner(Parcel in) {
        packageName = in.readString();
        // Field initialisers run before this body, so readList fills the existing copy-on-write
        // list in the order it was written.
        in.readList(sources, SoSource.class.getClassLoader());
    }


}
