/*
 * Hit-tests taps against the danmakus the view currently reports as visible, without the bullet
 * engine. On ACTION_DOWN it collects every enabled visible danmaku whose rectangle contains the
 * touch point into lastDanmakus. On ACTION_UP it sends that whole list to the view's click
 * listener and then sends its first entry as a single click. The hits from the down are kept in a
 * field, so the up acts on what was under the finger at press time. Both events return true only
 * when that list is non-empty.
 */
package touch;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.danmaku.cache.DanmakuArrayList;
import app.danmaku.render.DanmakuView2;
import app.log3.DisplayUtil;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;

/**
 * The danmaku click handler without using bullet rendering engine.
 */
public class VisibleDanmakuTouchHandler implements TouchHandler {

    private DanmakuView2 view;
    /**
     * Hits from the latest ACTION_DOWN; replaced on every down and read on up. Null means the down
     * fell inside the excluded square.
     */
    private DanmakuList lastDanmakus;

    /**
     * Both rectangles are allocated once per handler and reset on every hit test.
     */
    private RectF hitRect;
    private RectF clickRect;

    private VisibleDanmakuTouchHandler(DanmakuView2 danmakuView) {
        this.view = danmakuView;
        this.hitRect = new RectF();
        this.clickRect = new RectF();
    }

    /**
     * Returns null for an empty list instead of calling first().
     */
    private BaseDanmaku firstDanmaku(DanmakuList danmakus) {
        BaseDanmaku danmaku = null;
        if (false == danmakus.isEmpty()) {
            danmaku = danmakus.first();
        }
        return danmaku;
    }

  public synchronized static VisibleDanmakuTouchHandler create(DanmakuView2 danmakuView) {
    return new VisibleDanmakuTouchHandler(danmakuView);
  }

    private void notifyDanmakus(DanmakuList danmakus) {
        // Without a listener, the hits are dropped without any callback.
        if (null != view.getOnDanmakuClickListener()) {
            view.getOnDanmakuClickListener().onDanmakuListClick(danmakus);
        }
    }

    private void notifyDanmaku(BaseDanmaku danmaku) {
        if (null != view.getOnDanmakuClickListener()) {
            view.getOnDanmakuClickListener().onDanmakuClick(danmaku);
        }
    }

    /**
     * Returns null when the point lies inside the excluded square and an empty list when nothing
     * matches. Otherwise it returns all matching danmakus in the order of the visible list.
     */
    private DanmakuList collectDanmakusAt(float x, float y) {
        DanmakuList danmakuList = DanmakuArrayList.create();

        hitRect.setEmpty();

        clickRect.setEmpty();
        // A square spanning 10dp to 50dp on both axes, converted to pixels, is excluded from hit
        // testing; for example, a tap at 30dp by 30dp returns null before any danmaku is checked.
        clickRect.set(DisplayUtil.dipToPxAppContext(10.0F), DisplayUtil.dipToPxAppContext(10.0F), DisplayUtil.dipToPxAppContext(50.0F), DisplayUtil.dipToPxAppContext(50.0F));
        if(clickRect.contains(x, y)){
            return null;
        }

        DanmakuList visibleDanmakus = view.getCurrentVisibleDanmakus();
        if (null != visibleDanmakus && ! visibleDanmakus.isEmpty()) {

            for (DanmakuIterator it = visibleDanmakus.iterator(); it.hasNext(); ) {
                BaseDanmaku danmaku = it.next();

                // Null entries and danmakus without the enabled flag are skipped.
                if (null == danmaku || ! danmaku.isEnabledFlag()) {
                    continue;
                }

                // The hit rectangle takes its left, top, right and bottom from these four danmaku
                // values, in this order.
                hitRect.set(danmaku.getHeight(), danmaku.getTextAlpha(),
                        danmaku.getDisplayWidth(), danmaku.getPadding());
                if (hitRect.contains(x, y)) {
                    danmakuList.add(danmaku);
                }
            }
        }

        return danmakuList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean conteia = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDanmakus = collectDanmakusAt(event.getX(), event.getY());
                if (null == lastDanmakus || lastDanmakus.isEmpty()) {
                    conteia = false;
                } else {
                    conteia = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up with no recorded hits, including one after a down in the excluded square,
                // triggers no callback and is not consumed.
                if (null == lastDanmakus || lastDanmakus.isEmpty()) {
                    conteia = false;
                    break;
                }
                // The listener gets the full list first and then its first element, so a listener
                // that implements both callbacks sees two notifications for one tap.
                notifyDanmakus(lastDanmakus);
                BaseDanmaku firstDanmaku = firstDanmaku(lastDanmakus);
                if (null != firstDanmaku) {
                    notifyDanmaku(firstDanmaku);
                }
                conteia = true;
                break;
            default:
                break;
        }

        return conteia;
    }

}
