package org.velreren.basecore.card.exception.detail;

import org.velreren.basecore.card.model.item._AD;

/**
 * Snapshot of an _AD item for exception reports: the meta texts plus its id, slot, type and name.
 */
class ItemAD extends ItemInfo<_AD>
{
    public int id;

    public int slot_id;

    public int type;

    public String ad_name;

    public ItemAD(_AD item)
    {
        super(item);
        id = item.id;
        slot_id = item.slot_id;
        type = item.type;
        ad_name = item.ad_name;
    }
}
