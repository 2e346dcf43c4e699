package app.danmaku.cache;

import android.graphics.Paint;

/**
 * The paint of the danmaku drawer's fills, outlines and borders: anti-aliased.
 */
public class DanmakuPaint extends Paint {
    public DanmakuPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }
}
