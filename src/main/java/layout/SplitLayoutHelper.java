package layout;

/**
 * Keeps the width of the split screen's right panel, as last laid out.
 */
public class SplitLayoutHelper {

    private static int panelWidth;

    /** Forgets the last width while a new one is worked out. */
    public static void prepare() {
        panelWidth = 0;
    }

    static void setPanelWidth(int width) {
        panelWidth = width;
    }

    public static int getPanelWidth() {
        return panelWidth;
    }
}
