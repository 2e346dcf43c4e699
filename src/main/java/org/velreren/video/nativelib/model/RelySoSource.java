/*
 * Wraps another source and reports a combined state: the wrapped source's progress, held back by
 * the dependencies named in base, which are looked up through LibraryManager. refreshState
 * computes this combined state when a source is rebuilt from cached JSON together with its wrapped
 * source, and notifies listeners when the level changes. setState pushes an explicit state to the
 * wrapped source and then to this one. toString saves the wrapped class name under
 * "self.class.name", and the one-argument JSON constructor reads it back.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import nativelib.LibraryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.state.DownloadFailedState;
import org.velreren.video.nativelib.state.DownloadedState;
import org.velreren.video.nativelib.state.InstallFailedState;
import org.velreren.video.nativelib.state.InstalledState;
import org.velreren.video.nativelib.state.SoState;
import org.velreren.video.nativelib.state.SoStateListener;

/**
 * SoSource wrapping another source; its state also depends on the sources named in base.
 */
public class RelySoSource extends SoSource implements Parcelable, SoStateListener {
    public SoSource wrappedSource;

    public RelySoSource(JSONObject obj) {
        super(obj);
        // The same JSON is handed to SoSourceFactory together with the stored class name to
        // recreate the wrapped source.
        this.wrappedSource = SoSourceFactory.create(obj , obj.optString("self.class.name"));
    }

    @Override
    public void setState(SoState state) {
        wrappedSource.setState(state);
        super.setState(state);
    }

    public RelySoSource(JSONObject obj , SoSource wrappedSource) {
        super(obj);
        this.wrappedSource = wrappedSource;
        refreshState("restore state from cache");
    }

    private void refreshState(String reason) {
        SoState wrappedState = wrappedSource.getState();
        SoState lastState = this.state;
        // The result is Downloaded only if every dependency known to LibraryManager is complete;
        // names it does not know are skipped. If any incomplete dependency is in
        // DownloadFailedState, the result is DownloadFailed; otherwise the previous state is kept.
        if (wrappedState instanceof DownloadedState) {
            boolean isDone = true , hasError = false;
            for (String depend : getDependencyNames()) {
                SoSource depSource = LibraryManager.getInstance().getSoSource(depend);
                if (null != depSource && !depSource.getState().isComplete()) {
                    if (depSource.getState() instanceof DownloadFailedState) {
                        hasError = true;
                    }
                    isDone = false;
                }
            }
            if (isDone) {
                this.state = new DownloadedState(this , reason);
            } else if (hasError) {
                this.state = new DownloadFailedState(this , reason);
            }
        } else if (wrappedState instanceof InstalledState) {
            boolean isDone = true , hasError = false;
            for (String depend : getDependencyNames()) {
                SoSource depSource = LibraryManager.getInstance().getSoSource(depend);
                if (null != depSource && !depSource.getState().isInstalled()) {
                    if (depSource.getState() instanceof InstallFailedState) {
                        hasError = true;
                    }
                    isDone = false;
                }
            }
            if (isDone) {
                this.state = new InstalledState(this , reason);
            } else if (hasError) {
                this.state = new InstallFailedState(this , reason);
            }
        } else {
            this.state = wrappedSource.getState();
        }

        // Listeners hear only about level changes, so swapping in another state of the same level
        // stays silent.
        if (this.state.getLevel() != lastState.getLevel()) {
            notifyListener(this);
        }
    }

    protected RelySoSource(Parcel in) {
        super(in);
        // Read after the SoSource fields, matching writeToParcel, which writes the parent's fields
        // first and the wrapped source last.
        wrappedSource = in.readParcelable(SoSource.class.getClassLoader());
    }

    public static Creator<RelySoSource> CREATOR = new Creator<RelySoSource>() {
        @Override
        public RelySoSource createFromParcel(Parcel source) {
            return new RelySoSource(source);
        }

        @Override
        public RelySoSource[] newArray(int size) {
            return new RelySoSource[size];
        }
    };

    public List<String> getDependencyNames() {
        List<String> list = new ArrayList<>();
        // Splits on commas and drops empty pieces, so "a,,b" yields [a, b]; a null or empty base
        // yields an empty list.
        if (!TextUtils.isEmpty(base)) {
            String[] splitArr = base.split(",");
            for (String name : splitArr) {
                if (!TextUtils.isEmpty(name)) {
                    list.add(name);
                }
            }
        }
        return list;
    }

    @Override
    public boolean accepts(SoSource subSource) {
        for (String name : getDependencyNames()) {
            if (TextUtils.equals(name, subSource.category)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String toString() {
        try {
            // Adds the wrapped class name to the parent's JSON; if that fails, the parent's string
            // is returned without it.
            JSONObject jsonObject = new JSONObject(super.toString());
            jsonObject.put("self.class.name" , null == wrappedSource ? "" : wrappedSource.getClass().getName());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wrappedSource, flags);
    }
}
