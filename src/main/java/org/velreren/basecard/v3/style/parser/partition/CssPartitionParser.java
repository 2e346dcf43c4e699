/*
 * Runs the same CssTokener pass as CssParser, but instead of filling a theme it collects the
 * StyleSet of every named class block into a list, in the order the blocks appear.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.CssTokener;
import org.velreren.basecard.v3.style.parser.ICssTakeListener;
import org.velreren.basecard.v3.utils.CssUtils;

class CssPartitionParser implements ICssTakeListener {
    protected String mCssText;
    protected List<StyleSet> mResultList;

    public CssPartitionParser(String cssText) {
        mCssText = cssText;
    }

    @Override
    public void onCssAttributeTake(StyleSet styleSet, String key, String value) {
        if (styleSet == null) {
            return;
        }
        CssUtils.parseAttribute(styleSet, key, value);
    }

    /**
     * The in and out offsets are not used here.
     */
    @Override
    public void onCssClassTakeEnd(StyleSet styleSet, int in, int out) {
        if (styleSet == null) {
            return;
        }

        // Created lazily, so text with no named block makes parse return null rather than an empty
        // list.
        if (mResultList == null) {
            mResultList = new LinkedList<>();
        }
        mResultList.add(styleSet);
    }


    @Override
    public StyleSet onCssClassTakeStart(String className) {
        return !TextUtils.isEmpty(className) ? new StyleSet(className, null) : null;
    }


    /**
     * Any failure returns null and discards blocks already collected; the exception is logged only
     * when CardContext reports debug and is never thrown.
     */
    public List<StyleSet> parse() {
        CssTokener cssTokener = new CssTokener(mCssText);
        cssTokener.setCssTakeListener(this);
        try {
            cssTokener.start();
            return mResultList;
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLog.e("CssPartitionParser", e);
            }
        }
        return null;
    }
}
