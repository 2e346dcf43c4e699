package app.danmaku.cache;

/**
 * The drawer a renderer starts with: plain text, outlined when the item asks for it.
 */
public class BasePanel extends BaseTextStyler {
    public BasePanel(float lineWidth) {
        super(lineWidth);
    }
}
