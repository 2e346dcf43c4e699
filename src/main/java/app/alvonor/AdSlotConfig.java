/*
 * Parses a JSON object into a name plus an ordered list of named string slots, and compares two
 * parsed configs field by field. parse fills the public fields in place, and matches then compares
 * slot lists in order, so the same slots in a different order do not match.
 */
package app.alvonor;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSlotConfig {

    public String name;

    public List<Slot> slots;

    /**
     * A missing "name", or a missing slot "name" or "value", becomes an empty string, and array
     * entries that are not objects are skipped. If "slots" is absent, the slots field keeps
     * whatever it held before. Malformed text throws JSONException.
     */
    public void parse(String text) throws JSONException {
        JSONObject object = new JSONObject(text);
        name = object.optString("name", "");
        JSONArray array = object.optJSONArray("slots");
        if (array != null) {
            List<Slot> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.optJSONObject(i);
                if (temp != null) {
                    Slot slot = new Slot();
                    slot.name = temp.optString("name", "");
                    slot.value = temp.optString("value", "");
                    list.add(slot);
                }
            }
            this.slots = list;
        }
    }

    public boolean matches(AdSlotConfig adSlotConfig) {
        if (adSlotConfig == null) {
            return false;
        }
        if (!StringUtil.isEqual(name, adSlotConfig.name)) {
            return false;
        }
        // Two null lists match, but a null list and a non-null one do not, even if the non-null
        // list is empty.
        if (slots != null || adSlotConfig.slots != null) {
            if (slots == null || adSlotConfig.slots == null) {
                return false;
            }
            if (slots.size() != adSlotConfig.slots.size()) {
                return false;
            }

            // Compares position by position, so [a, b] against [b, a] returns false.
            for (int i = 0; i < slots.size(); i++) {
                if (!slots.get(i).matches(adSlotConfig.slots.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    public class Slot {
        public String name;

        public String value;

        public Slot() {
        }

        public boolean matches(Slot slot) {
            if (slot == null) {
                return false;
            }

            if (!StringUtil.isEqual(this.name, slot.name)) {
                return false;
            }

            if (!StringUtil.isEqual(this.value, slot.value)) {
                return false;
            }

            return true;
        }
    }
}
