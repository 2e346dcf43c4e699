package danmaku.listener;

import android.view.View;
import app.ui.theme.BaseTheme;
import java.util.List;

/**
 * A styleable control that shows text: adds the text settings (font, lines, alignment, scale).
 * Token, mode, theme, version and sizes default to no-ops for text controls that ignore them.
 */
public interface QYTextStyleable extends QYStyleable {

    @Override
    default void setToken(BaseTheme token) {
    }

    @Override
    default void setQyMode(int mode) {
    }

    @Override
    default void setQyVersion(int version) {
    }

    @Override
    default void setSizes(int sizes) {
    }

    default void setQyTheme(int theme) {
    }

    void setQyAllowScale(boolean allowScale);

    void setQyEldersMode(boolean eldersMode);

    void setQyFont(int font);

    void setQyLineBreakMode(int mode);

    void setQyLineSpacing(int lineSpacing);

    void setQyNumberOfLines(int lines);

    void setQyScale(int scale);

    void setQyStatic(boolean isStatic);

    void setQyTextAlign(int textAlign);

    void setQyType(int type);

    void setQyVariant(int variant);

    void setSpans(List<Object> spans);

    void setSuffix(View suffix);
}
