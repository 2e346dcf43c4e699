/*
 * Holds the package name, version and file locations of a component apk, together with its
 * activity names and dependency components. It can cross process boundaries as a Parcel or be
 * serialized.
 */
package com.iqiyi.dynamic.component.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Component implements Parcelable, Serializable {
    private static final long serialVersionUID = 4040286040938936484L;
    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel in) {
            return new Component(in);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };
    public String pkgName;
    public String version;
    public String nativeLibraryPath;
    public String filePath;

    public List<String> activities = new ArrayList<>();
    /**
     * Returned live by getDependencies, so adding to it changes this component; LoadedComponent
     * walks it recursively for class loaders and asset paths.
     */
    private List<Component> dependencies = new ArrayList<>();

    public Component() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them. nativeLibraryPath, activities
     * and dependencies are not parceled, so they come back as null or empty lists.
     */
    Component(Parcel in) {
        pkgName = in.readString();
        version = in.readString();
        filePath = in.readString();
    }

    public void addDependency(Component component) {
        dependencies.add(component);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Component> getDependencies() {
        return dependencies;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(pkgName);
        dest.writeString(version);
        dest.writeString(filePath);
    }
}
