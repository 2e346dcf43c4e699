/*
 * Serializable holder for one style's name, value and texts, with its colours stored as a JSON
 * string and turned into opaque ARGB ints on each getColors call; the two text getters return an
 * empty string in place of null.
 */
package danmaku.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

import app.log3.StringUtil;

public class DanmakuStyle implements Serializable {
    String name;
    int value;
    String colorsJson;
    String primaryText;
    String secondaryText;
    String extraText;

    /**
     * Parses each entry as hexadecimal and forces the alpha byte to 0xff; example: ["ff0000"]
     * gives 0xffff0000. Empty JSON gives an empty array, malformed JSON prints its stack trace and
     * also gives an empty array, and a non-hex entry throws NumberFormatException, which is not
     * caught here.
     */
    public int[] getColors() {
        if (TextUtils.isEmpty(colorsJson)) {
            return new int[0];
        }
        try {
            final JSONArray colors = new JSONArray(colorsJson);
            final int[] arraycolor = new int[colors.length()];
            final int hex = 0xff;
            for (int i = 0; i < colors.length(); i++) {
                arraycolor[i] = Integer.parseInt(colors.optString(i), 16) | (hex << 24);
            }
            return arraycolor;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    public String getName() {
        return name;
    }

    public String getSecondaryText() {
        return StringUtil.nullToEmpty(secondaryText);
    }

    public String getPrimaryText() {
        return StringUtil.nullToEmpty(primaryText);
    }

    public int getValue() {
        return value;
    }

    public void setColorsJson(String colorsJson) {
        this.colorsJson = colorsJson;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
