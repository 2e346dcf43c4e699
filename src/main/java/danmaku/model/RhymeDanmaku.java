package danmaku.model;

import app.danmaku.cache.AppContext;

/**
 * A rhyme (punchline) item: a scrolling item with the score it was given and the tag icon shown
 * for a scored one.
 */
public class RhymeDanmaku extends BaseDanmaku2 {
    private String score;
    private String tagIconUrl;

    public RhymeDanmaku() {
    }

    public RhymeDanmaku(AppContext context) {
        super(context);
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTagIconUrl() {
        return tagIconUrl;
    }

    public void setTagIconUrl(String tagIconUrl) {
        this.tagIconUrl = tagIconUrl;
    }
}
