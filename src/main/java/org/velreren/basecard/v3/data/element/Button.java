/*
 * A Meta element for a clickable button that adds a default flag and an event key. The flag is
 * stored as the string "1" or "0". An emptiness test checks its text, icon and background, and its
 * Parcel form appends both strings after the Meta state.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Button extends Meta implements Parcelable, Serializable {
    private static final long    serialVersionUID = 1L;

    public String                is_default;
    public String event_key;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: Meta state first, then is_default, then event_key, which is exactly the
        // order the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(is_default);
        dest.writeString(event_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel in) {
            return new Button(in);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    public Button() {
    }

    protected Button(Parcel in) {
        super(in);
        is_default = in.readString();
        event_key = in.readString();
    }

    public boolean isDefault() {
        // Comparing from the literal side means a null flag or "0" both give false; only exactly
        // "1" counts.
        return "1".equals(is_default);
    }

    @Override
    public boolean isEmpty() {
        // Starts true and is cleared by the first check that finds content, and && then skips the
        // rest; e.g. empty text with icon "a.png" returns false without reading background.
        // TextUtils.isEmpty treats both null and "" as no icon.
        boolean result = true;
        result = result && this.isEmptyText();
        result = result && TextUtils.isEmpty(this.getIconUrl());
        result = result && this.background == null;
        return result;
    }

    public void makeDefault(boolean is){
        // Writes the same "1"/"0" encoding that isDefault reads back.
        is_default = (is) ? "1" : "0";
    }
}
