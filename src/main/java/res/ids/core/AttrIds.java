/*
 * Holds two attribute resource ids as static int fields.
 */
package res.ids.core;

/**
 * 属性资源ID
 */
public final class AttrIds {

    public static int styleAttrId = 2130771990;

    public static int colorAttrId = 2130771991;

}
