/*
 * View half of a panel: takes its presenter, then shows, hides and releases.
 */
package player.panel2;

public interface PanelView<T> {
    void setPresenter(T presenter);
    void show();
    void hide();
    void release();
    void onActivityResume();

}
