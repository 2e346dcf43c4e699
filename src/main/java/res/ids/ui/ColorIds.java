/*
 * Holds one colour resource id in a non-final static int.
 */
package res.ids.ui;

/**
 * 布局资源ID
 */
public final class ColorIds {

    public static int accentColorId = 2131492946;

}
