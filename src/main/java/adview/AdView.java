package adview;

/** The ad countdown layer as its presenter sees it. */
public interface AdView {
    void onLayoutReady();
}
