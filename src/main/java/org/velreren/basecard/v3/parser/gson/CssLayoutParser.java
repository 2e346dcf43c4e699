/*
 * Gson-based parser for CssLayout responses, plugged into BaseCssParser through its hook methods.
 * It chooses the theme, checks that a response is usable, and re-parses row definitions once
 * parsing is done.
 */
package org.velreren.basecard.v3.parser.gson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.PartTheme;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CssUtils;

public class CssLayoutParser extends BaseCssParser<CssLayout> {

    /**
     * Returns null for an empty name. The built-in layout name resolves to the shared theme from
     * ThemeCenter. Any other name gets a new PartTheme tied to its url.
     */
    @Nullable
    @Override
    Theme createTheme(String layoutName, String url) {
        if (TextUtils.isEmpty(layoutName)) {
            return null;
        }
        return TextUtils.equals(LayoutLoader.getBuiltInLayoutName(), layoutName) ? ThemeCenter.getInstance().getTheme(layoutName) : new PartTheme(layoutName, url);
    }

    @Override
    protected void doMore(@NonNull CssLayout data) {
        super.doMore(data);
        // Runs after the base post-processing, so rows are re-parsed on the data as the base class
        // left it.
        CssUtils.reParseRow(data);
    }

    @Override
    protected Class<CssLayout> genericType() {
        return CssLayout.class;
    }

    @Override
    protected boolean valid(CssLayout data) {
        // A response is accepted only when it exists, carries data and has code 0.
        return data != null
                && data.data != null
                && data.code == 0;
    }

    /**
     * Returns this so the call can be chained while building the parser.
     */
    public CssLayoutParser setFrom(String from) {
        mFrom = from;
        return this;
    }
}
