/*
 * Holds two layout resource ids as non-final static int fields.
 */
package res.ids.core;

/**
 * 布局资源ID
 */
public final class LayoutIds {

    public static int mainLayoutId = 2131493111;

    public static int itemLayoutId = 2131493123;

}
