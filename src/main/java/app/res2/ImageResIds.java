package app.res2;

/**
 * Not final, so these are not compile-time constants, and readers see the value assigned at
 * runtime.
 */
public final class ImageResIds {

    public static int iconRes = R.drawable.icon;

    public static int imageRes = R.drawable.image;

}
