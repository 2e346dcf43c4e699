package callback;

/** Clicks on a title bar. */
public interface TitleBarListener {

    void onBackClick();
}
