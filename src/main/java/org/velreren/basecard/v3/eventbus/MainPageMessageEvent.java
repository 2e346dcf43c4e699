/*
 * Message event for the main page, carrying paging and scroll offsets, mask colours and fractions,
 * red-dot and focus-shade actions, and a free-form extra map. Senders set one of the action
 * constants plus whichever fields it uses. Unlike the chained events here, the setters return
 * void, so each value is set in its own statement. Some getters replace missing values: getId
 * gives an empty string for null, getShaderImageList an empty list, and the typed extra getters
 * -1.
 */
package org.velreren.basecard.v3.eventbus;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageMessageEvent extends BaseMessageEvent<MainPageMessageEvent> {

    public static final String INIT_SELECT_PAGE = "INIT_SELECT_PAGE";
    public static final String INIT_PAGE = "INIT_PAGE";
    public static final String EVENT_TYPE_CHANGE_FOCUS_MASK = "EVENT_TYPE_CHANGE_FOCUS_MASK";
    public static final String EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET = "EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET";
    public static final String EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET = "EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET";
    public static final String EVENT_TYPE_CHANGE_MASK_VIEW_TYPE = "EVENT_TYPE_CHANGE_MASK_VIEW_TYPE";
    public static final String EVENT_TYPE_CHANGE_MASK_ALPHA = "EVENT_TYPE_CHANGE_MASK_ALPHA";
    public static final String EVENT_TYPE_REMOVE_PLUS_ICON_RED_DOT = "EVENT_TYPE_REMOVE_PLUS_ICON_RED_DOT";
    public static final String SHOW_CATEGORY_RED_DOT = "SHOW_CATEGORY_RED_DOT";
    public static final String HIDE_CATEGORY_RED_DOT = "HIDE_CATEGORY_RED_DOT";
    public static final String EVENT_TYPE_FOCUS_SHADE_LINKAGE_INIT = "EVENT_TYPE_FOCUS_SHADE_LINKAGE_INIT";
    public static final String EVENT_TYPE_FOCUS_SHADE_LINKAGE_SELECTED = "EVENT_TYPE_FOCUS_SHADE_LINKAGE_SELECTED";
    public static final String EVENT_TYPE_FOCUS_SHADE_LINKAGE_HIDE = "EVENT_TYPE_FOCUS_SHADE_LINKAGE_HIDE";
    public static final String EVENT_TYPE_FOCUS_SHADE_LINKAGE_SHOW = "EVENT_TYPE_FOCUS_SHADE_LINKAGE_SHOW";
    public static final String EVENT_TYPE_FOCUS_SHADE_LINKAGE_SCROLL = "EVENT_TYPE_FOCUS_SHADE_LINKAGE_SCROLL";
    private int position;
    private int positionOffsetPixels;
    /**
     * Both fractions start at -1 rather than 0, so a receiver can tell a fraction that was never
     * set from a real value of zero.
     */
    private float fraction = -1;
    private float yFraction = -1;
    /**
     * Boxed so it can stay null until setColor is called; until then getColor returns null, and
     * callers must check before unboxing.
     */
    private Integer color;
    private int width;
    private int startColor;
    private int endColor;
    private boolean isSolid;
    private int scrollX;
    private int pageMargin;
    private String id;
    private float positionOffset;
    private int type;
    private ArrayList<String> shaderImageList;

    /**
     * Created with the event and never replaced, so putExtra always has a map; a repeated key
     * overwrites the earlier value.
     */
    private HashMap<String, Object> extraMap = new HashMap<>();

    public Integer getColor() {
        return color;
    }

    public int getEndColor() {
        return endColor;
    }
    public Object getExtra(String key) {
        return extraMap.get(key);
    }

    /**
     * Converts the stored value with StringUtils.toFloat, passing -1 as the fallback. A null key,
     * or a NumberFormatException from the conversion, also yields -1.
     */
    public float getFloatExtraInfo(String key) {
        float result = -1;
        try {
            if (extraMap != null && key != null) {
                result = StringUtils.toFloat(extraMap.get(key), -1f);
            }
        } catch (NumberFormatException e){
            result = -1;
        }
        return result;
    }

    public float getFraction() {
        return fraction;
    }

    public String getId() {
        // Null becomes an empty string, so callers can compare or concatenate without a null
        // check.
        return id == null ? "" : id;
    }

    /**
     * Integer counterpart of getFloatExtraInfo, using StringUtils.toInt and giving the same -1 for
     * a null key or a NumberFormatException.
     */
    public int getIntExtraInfo(String key) {
        int result = -1;
        try {
            if (extraMap != null && key != null) {
                result = StringUtils.toInt(extraMap.get(key), -1);
            }
        } catch (NumberFormatException e){
            result = -1;
        }
        return result;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public int getPosition() {
        return position;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public int getPositionOffsetPixels() {
        return positionOffsetPixels;
    }

    public int getScrollX() {
        return scrollX;
    }

    public ArrayList<String> getShaderImageList() {
        // A null list yields a new empty list that is not stored, so adding to it does not change
        // the event; call setShaderImageList to keep a list.
        return shaderImageList == null ? new ArrayList<String>() : shaderImageList;
    }

    public int getStartColor() {
        return startColor;
    }

    /**
     * Only a null key gives an empty string. An absent key returns null, and a present value is
     * cast to String.
     */
    public String getStrExtraInfo(String key) {
        if (extraMap != null && key != null) {
            return (String)extraMap.get(key);
        } else {
            return "";
        }
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public float getYFraction() {
        return yFraction;
    }

    public boolean isSolid() {
        return isSolid;
    }

    public void putExtra(String key, Object value) {
        extraMap.put(key, value);
    }
    /**
     * The int is boxed into color, so after this call getColor no longer returns null.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionOffset(float positionOffset) {
        this.positionOffset = positionOffset;
    }

    public void setPositionOffsetPixels(int positionOffsetPixels) {
        this.positionOffsetPixels = positionOffsetPixels;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setShaderImageList(ArrayList<String> shaderImageList) {
        this.shaderImageList = shaderImageList;
    }

    public void setSolid(boolean solid) {
        isSolid = solid;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYFraction(float yFraction) {
        this.yFraction = yFraction;
    }
}
