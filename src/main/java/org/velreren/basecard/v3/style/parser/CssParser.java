/*
 * Turns CSS-like text into a Theme by acting as the listener for a CssTokener. parse creates the
 * tokener, registers this object and runs it. The tokener then calls onCssClassTakeStart,
 * onCssAttributeTake for each key:value pair, and onCssClassTakeEnd for every '.name{...}' block
 * it reads. Each finished StyleSet goes into the result theme. That theme is either the one given
 * to the constructor or, from the first ended block on, the theme ThemeCenter holds for the
 * built-in layout name. While index recording is on, the end offset of each block is kept for
 * getIndexerList.
 */
package org.velreren.basecard.v3.style.parser;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CssUtils;

public class CssParser implements ICssTakeListener {
    protected String mCssText;
    protected Theme mResultTheme;
    protected boolean mRecordIndex = true;
    /**
     * Null until the first block with a non-negative start and an end past it is recorded; holds
     * end offsets in the order blocks are read.
     */
    protected List<Integer> mIndexerList;

    public CssParser(String cssText) {
        mCssText = cssText;
    }

    public CssParser(String cssText, Theme theme) {
        this(cssText);
        mResultTheme = theme;
    }


    public List<Integer> getIndexerList() {
        return mIndexerList;
    }

    public void onCssAttributeTake(StyleSet styleSet, String key, String value) {
        if (styleSet == null) {
            return;
        }
        CssUtils.parseAttribute(styleSet, key, value);
    }

    /**
     * in is the offset just past the '.' and out the offset just past the closing '}'; for the
     * text ".a{color:red}" that is in = 1 and out = 13, and 13 is what gets recorded.
     */
    public void onCssClassTakeEnd(StyleSet styleSet, int in, int out) {
        if (styleSet == null) {
            return;
        }
        // A parser built without a theme only gets one here, once a named block has ended.
        if (mResultTheme == null) {
            mResultTheme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }
        mResultTheme.putStyleSet(styleSet);
        if (mRecordIndex && in >= 0 && out > in) {
            if (mIndexerList == null) {
                mIndexerList = new LinkedList<>();
            }
            mIndexerList.add(out);
        }
    }

    /**
     * A null or empty class name yields no StyleSet, and the null checks in the other two
     * callbacks then drop that block's attributes and its end.
     */
    public StyleSet onCssClassTakeStart(String className) {
        return !TextUtils.isEmpty(className) ? new StyleSet(className, null) : null;
    }


    /**
     * Returns null when the text has no named block and no theme was supplied. A tokenizer failure
     * is rethrown wrapped in CardRuntimeException when CardContext reports debug. Otherwise it is
     * only logged and null is returned, even if the theme already holds some style sets.
     */
    public Theme parse() {
        CssTokener cssTokener = new CssTokener(mCssText);
        cssTokener.setCssTakeListener(this);
        try {
            cssTokener.start();
            return mResultTheme;
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLog.e("CssParser.parse", e);
            }
        }
        return null;
    }

    public void recordIndex(boolean recordIndex){
        mRecordIndex = recordIndex;
    }
}
