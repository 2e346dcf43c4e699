package danmaku.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.danmaku.span.AdListenerBridge;

/**
 * A picture inside an item's text (an emoji, an avatar, a logo), scaled to the text size: as tall
 * as the size, as wide as its aspect gives.
 */
public class StyledImageSpan extends AdListenerBridge {
    public StyledImageSpan(Context context, Bitmap bitmap, float textSize) {
        super(scaled(context, bitmap, textSize));
    }

    private static BitmapDrawable scaled(Context context, Bitmap bitmap, float textSize) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int height = Math.max(1, (int) textSize);
        int width = bitmap == null || bitmap.getHeight() == 0 ? height
                : Math.max(1, (int) (textSize * bitmap.getWidth() / bitmap.getHeight()));
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
