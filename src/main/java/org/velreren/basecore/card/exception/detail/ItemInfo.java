/*
 * Captures the text of an item's first two meta entries for exception reports. Entries that are
 * missing or null leave the corresponding field null.
 */
package org.velreren.basecore.card.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.TEXT;

class ItemInfo<T extends _ITEM>
{
    public String text1;

    public String text2;

    /**
     * The item must be non-null; item.meta is dereferenced immediately.
     */
    public ItemInfo(T item)
    {

        if (CollectionUtils.size(item.meta) > 0) {
            TEXT t = item.meta.get(0);
            if (t != null) {
                text1 = t.text;
            }
        }
        // With one meta entry only text1 is set; text2 needs at least two entries.
        if (CollectionUtils.size(item.meta) > 1) {
            TEXT t = item.meta.get(1);
            if (t != null) {
                text2 = t.text;
            }
        }
    }
}
