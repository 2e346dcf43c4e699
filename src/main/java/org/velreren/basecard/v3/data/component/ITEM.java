package org.velreren.basecard.v3.data.component;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.event.Event;

/**
 * Base of the items of a card (blocks, category groups): their actions, their kv pairs, and the
 * card they belong to, which the parser sets.
 */
public class ITEM implements Serializable {
    private static final long serialVersionUID = 1L;

    public Map<String, Event> actions;

    @SerializedName(value = "other", alternate = {"kv_pair", "kvpairs"})
    public Map<String, String> other;

    /**
     * Set after parsing; not parsed nor parcelled.
     */
    public transient Card card;

    public ITEM() {
    }

    /**
     * Reads what writeToParcel writes: actions, then other.
     */
    @SuppressWarnings("unchecked")
    protected ITEM(Parcel in) {
        actions = in.readHashMap(Event.class.getClassLoader());
        other = in.readHashMap(ITEM.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(actions);
        dest.writeMap(other);
    }

    /**
     * Runs the after-parse step of every action.
     */
    public void afterParser(String name) {
        if (actions != null) {
            for (Event event : actions.values()) {
                if (event != null) {
                    event.afterParser(name);
                }
            }
        }
    }

    /**
     * Items themselves have nothing themed; subclasses refresh their parts first.
     */
    public boolean checkAndRefreshTheme(String theme) {
        return true;
    }
}
