package clicktag;

/**
 * Told when the element registered under its tag is clicked in a web page.
 */
public abstract class ClickTagListener {
    private final String tag;

    public ClickTagListener(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public abstract void hasclick();
}
