/*
 * Callback whose single method receives whether status bar icons are dark.
 */
package app.statusbar;

public interface DarkIconListener {
    void onDarkIconChanged(boolean isDarkIcon);
}
