package app.ui.theme;

/**
 * One text style of the theme: the text size it takes at each screen size (ComponentStyleDefaults
 * keeps these as UISize tokens).
 */
public final class TextStyle {
    private final UISize size;

    public TextStyle(UISize size) {
        this.size = size;
    }

    public UISize getSize() {
        return size;
    }
}
