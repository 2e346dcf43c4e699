package adblock;

/** The ad block layer as its presenter sees it. */
public interface AdBlockView {
    void onLayoutReady();
}
