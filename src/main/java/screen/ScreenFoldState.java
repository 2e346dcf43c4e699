package screen;

/** Whether the device was found to have a foldable screen: 1 yes, 0 no, as FoldScreenConfig decided. */
public class ScreenFoldState {
    public static volatile int foldScreenFlag;

    private ScreenFoldState() {
    }
}
