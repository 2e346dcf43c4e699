package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import danmaku.model.BaseDanmaku;

/**
 * A tappable range in an item's text. The bullet engine reports which character was tapped; the
 * item maps it to its span (BaseDanmaku.getSpanAt) and the touch handler binds the item and calls
 * onClick. A span whose position is fixed keeps its own character position (moved by addOffset)
 * instead of following the item's removed characters.
 */
public class BulletSpan extends ClickableSpan {
    private BaseDanmaku danmaku;
    private boolean positionFixed;
    private int position;
    private boolean clickable = true;

    public BulletSpan() {
    }

    public BulletSpan(int position) {
        this.positionFixed = true;
        this.position = position;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }

    public void bindDanmaku(BaseDanmaku danmaku) {
        this.danmaku = danmaku;
    }

    public BaseDanmaku getDanmaku() {
        return danmaku;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isPositionFixed() {
        return positionFixed;
    }

    public int getPosition() {
        return position;
    }

    public void addOffset(int offset) {
        position += offset;
    }

    /**
     * A tap with the engine's click result: handled by onSpanClick.
     */
    public void onClick(View widget, MotionEvent event, String clickResult) {
        onSpanClick(widget, event, clickResult);
    }

    /**
     * By default a tap is a plain click.
     */
    public void onSpanClick(View widget, MotionEvent event, String clickResult) {
        onClick(widget);
    }

    public void onClick(View widget) {
    }
}
