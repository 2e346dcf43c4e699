/*
 * Font sizes for response layouts: large screens use 16 for both body and title text, while other
 * screens use 18 for body and 24 for titles.
 */
package app.response;

import org.velreren.speaker.util.ScreenUtils2;

public final class LayoutSizes {

    public static final LayoutSizes INSTANCE = new LayoutSizes();

    public static int getBodySize() {
        return ScreenUtils2.isLargeScreen() ? 16 : 18;
    }

    public static int getTitleSize() {
        return ScreenUtils2.isLargeScreen() ? 16 : 24;
    }

    private LayoutSizes() {
    }
}
