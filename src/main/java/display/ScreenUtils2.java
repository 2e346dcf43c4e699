package display;

import android.content.Context;

/** Screen width and the large-screen choices of the pay panels. */
public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return io.ScreenUtils2.getScreenWidth(context);
    }

    /** On a large screen a single row of items fills the panel's height. */
    public static boolean shouldFillItemHeight() {
        return org.velreren.speaker.util.ScreenUtils2.isLargeScreen();
    }

    /** Large screens show bigger text. */
    public static boolean shouldEnlargeText() {
        return org.velreren.speaker.util.ScreenUtils2.isLargeScreen();
    }
}
