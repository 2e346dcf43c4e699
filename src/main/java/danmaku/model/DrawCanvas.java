package danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A drawing target of type T (CanvasTarget wraps an android Canvas) that the renderers draw items
 * on: the canvas calls they use, plus the size limits of the target.
 */
public interface DrawCanvas<T> {
    void setCanvas(T canvas);

    void setBitmap(Bitmap bitmap);

    void setDensity(int density);

    int save();

    void restore();

    void translate(float x, float y);

    void concatMatrix(float[] matrixValues);

    void clear();

    void drawText(CharSequence text, int start, int end, float left, float top, Paint paint);

    void drawBitmap(Bitmap bitmap, float left, float top, Paint paint);

    void drawBitmapRect(Bitmap source, Rect src, Rect dst);

    void drawRoundRect(RectF rect, float rx, float ry, Paint paint);

    int getWidth();

    int getHeight();

    int getMaxBitmapWidth();

    int getMaxBitmapHeight();
}
