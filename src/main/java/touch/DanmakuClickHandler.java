/*
 * Turns taps on bullet-engine danmaku into click callbacks. On ACTION_DOWN it asks the
 * BulletEngine for the bullet under the touch and remembers that bullet's danmaku and click-result
 * string. On ACTION_UP it parses the click result as JSON, finds the span at its "index", and
 * either lets the span handle the click or falls back to the view's danmaku click listener. The
 * danmaku and clickResult fields carry state from down to up, so one handler expects each down to
 * precede its up.
 */
package touch;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.RawBullet;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

import app.danmaku.render.DanmakuView2;
import span.BulletSpan;
import danmaku.model.BaseDanmaku;

public class DanmakuClickHandler implements TouchHandler {

  private BulletEngine engine;
  private DanmakuView2 view;
  private BaseDanmaku danmaku;
  private String clickResult;

  private DanmakuClickHandler(DanmakuView2 danmakuView, BulletEngine engine) {
    this.engine = engine;
    view = danmakuView;
  }

  /**
   * Each call returns a new handler bound to the given view and engine; the constructor is
   * private, so this is the only way to get one.
   */
  public synchronized static DanmakuClickHandler create(DanmakuView2 danmakuView,
                                                        BulletEngine engine) {
    return new DanmakuClickHandler(danmakuView, engine);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The engine is hit-tested with y shifted up by the click status height; for example, a
        // touch at y=300 with an offset of 40 is tested at y=260. Views that are not a
        // BulletGLSurfaceView use no offset.
        float heightOffset = 0;
        if (view instanceof BulletGLSurfaceView) {
          heightOffset = ((BulletGLSurfaceView) view).getClickStatusHeight();
          if (view.needsContinuousRender()) {
            ((BulletGLSurfaceView) view).setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
          }
        }
        RawBullet rawBullet = engine.getBulletAt(event.getX(), event.getY() - heightOffset);
        if (rawBullet == null) {
          // Clearing the danmaku here makes the following ACTION_UP return false instead of acting
          // on an earlier hit.
          danmaku = null;
          return false;
        }
        danmaku = (BaseDanmaku) rawBullet.getDanmaku();
        clickResult = rawBullet.getClickResult();
        // Scale factor is the bullet's position times the danmaku's float value.
        danmaku.setScaleFactor(rawBullet.getPosition() * danmaku.getFloatValue());
        return true;
      case MotionEvent.ACTION_UP:
        if (danmaku == null) return false;
        JSONObject jsonObject = null;
        try {
          // Click-result text that is not valid JSON is only printed and leaves jsonObject null,
          // so the up event is reported as not handled.
          jsonObject = new JSONObject(clickResult);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (jsonObject == null) return false;
        // A missing "index" gives -1, which is passed to getSpanAt unchanged.
        int index = jsonObject.optInt("index", -1);
        //判断position
        BulletSpan span = danmaku.getSpanAt(index);
        //返回值有需要替换，没有走默认行为
        if (span != null) {
          // When a span is present and the view is a BulletGLSurfaceView whose resetConfig returns
          // true, a clickable span handles the click and a non-clickable one defers to the
          // listener. For any other view, the span handles the click regardless of its clickable
          // flag.
          if (view instanceof BulletGLSurfaceView && ((BulletGLSurfaceView) view).resetConfig()) {
            if (span.isClickable()) {
              span.bindDanmaku(danmaku);
              span.onClick((View) view, event, clickResult);
            } else {
              if (view.getOnDanmakuClickListener() != null) {
                // The raw click result is stored on the danmaku as its image suffix before the
                // listener sees it.
                danmaku.setImageSuffix(clickResult);
                view.getOnDanmakuClickListener().onDanmakuClick(danmaku);
              }
            }
          } else {
            span.bindDanmaku(danmaku);
            span.onClick((View) view, event, clickResult);
          }
        } else {
          if (view.getOnDanmakuClickListener() != null) {
            danmaku.setImageSuffix(clickResult);
            view.getOnDanmakuClickListener().onDanmakuClick(danmaku);
          }
        }
        // Once a hit was recorded on down, the up event is consumed even when no listener is set.
        return true;
      default:
        break;
    }
    return false;
  }


}
