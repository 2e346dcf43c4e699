/*
 * Stores and reads a view's StyleRenderRecord under a dedicated keyed view tag. Failures are
 * rethrown in debug builds and otherwise swallowed, in which case a read returns null.
 */
package org.velreren.basecard.v3.style.viewrender;

import androidx.annotation.NonNull;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.card.v3.R;

public class StyleRenderUtils {
    private static int sViewStyleId = R.id.view_style_id;

    public static StyleRenderRecord getRenderRecord(View view) {
        if (view == null) {
            return null;
        }
        try {
            // A missing tag or a value of any other type yields null from the check below.
            Object o = view.getTag(sViewStyleId);
            if(o instanceof StyleRenderRecord) {
                return ((StyleRenderRecord)o);
            }

        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    /**
     * 保存每个被渲染的View的渲染记录
     *
     * @param view       View
     * @param renderRecord 渲染记录
     */
    public static void onViewRender(@NonNull View view, @NonNull StyleRenderRecord renderRecord) {
        try {
            // Attaches the record as the plain debug tag first and then stores it under the keyed
            // tag, where getRenderRecord finds it.
            renderRecord.onDebugRender(view);
            view.setTag(sViewStyleId, renderRecord);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }
}
