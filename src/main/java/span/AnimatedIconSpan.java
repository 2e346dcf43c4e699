package span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.velreren.danmaku.bullet.ImageDescription;

/**
 * An animated picture (webp) that takes the place of one character of an item's text, with
 * padding and alignment. The bullet engine plays it; the span holds what to play.
 */
public class AnimatedIconSpan extends CharacterStyle {
    private final Context context;
    private final String url;
    private ImageDescription.Padding padding;
    private int alignment;

    public AnimatedIconSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public void setPadding(ImageDescription.Padding padding) {
        this.padding = padding;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
