package org.velreren.basecard.v3.data.splitview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What a card, block or element becomes in split-view mode: another class, another type, another
 * icon class, or hidden. The checker, set once at start, says whether split view is on.
 */
public class SplitView implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private static ISplitViewChecker sChecker;

    /**
     * class
     */
    public String _class;

    /**
     * Type
     */
    public int _type;

    /**
     * iconClass
     */
    public String icon_class;

    /**
     * 1 隐藏/0 显示
     */
    public int invisible;

    public static void init(ISplitViewChecker checker) {
        sChecker = checker;
    }

    /**
     * False until a checker is set.
     */
    public static boolean isSupportSplitView() {
        return sChecker != null && sChecker.isSupportSplitView();
    }

    public SplitView() {
    }

    protected SplitView(Parcel in) {
        _class = in.readString();
        _type = in.readInt();
        icon_class = in.readString();
        invisible = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_class);
        dest.writeInt(_type);
        dest.writeString(icon_class);
        dest.writeInt(invisible);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SplitView> CREATOR = new Creator<SplitView>() {
        @Override
        public SplitView createFromParcel(Parcel in) {
            return new SplitView(in);
        }

        @Override
        public SplitView[] newArray(int size) {
            return new SplitView[size];
        }
    };
}
