package danmaku.model;

public class TopSystemDanmaku extends SystemDanmaku {
    public TopSystemDanmaku(DanmakuContext context) {
        super(context);
    }

    /**
     * Takes all behaviour from SystemDanmaku except its view type, 12 instead of 8.
     */
    @Override
    public int getViewType() {
        return 12;
    }
}
