/*
 * Attaches a KzViewHolder to a View under a keyed tag and reads it back; exceptions are rethrown
 * only in debug mode and swallowed otherwise.
 */
package com.velreren.kaizen.kzview.record;

import androidx.annotation.NonNull;
import android.view.View;

import com.velreren.kaizen.kzview.KzContext;
import com.velreren.kaizen.kzview.R;

public class KzViewHolderUtils {

    /**
     * Key for the keyed View tag, so the record does not clash with the view's plain tag.
     */
    private static int sViewRecordId = R.id.view_record_id;

    public static KzViewHolder getKzViewHolder(View view) {
        if (view == null) {
            return null;
        }

        try {
            Object viewParent = view.getTag(sViewRecordId);
            // A null view, no tag, or a tag of another type all yield null.
            if (viewParent instanceof KzViewHolder) {
                return (KzViewHolder) viewParent;
            }
        } catch (Exception e) {
            if (KzContext.isDebug()) {
                throw e;
            }
        }

        return null;
    }

    public static void setKzViewHolder(@NonNull View view, @NonNull KzViewHolder viewParent) {
        try {
            view.setTag(sViewRecordId, viewParent);
        } catch (Exception e) {
            if (KzContext.isDebug()) {
                throw e;
            }
        }
    }
}
