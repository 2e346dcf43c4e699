package org.velreren.basecore.card.exception.detail;

import org.velreren.basecore.card.model.item._B;

/**
 * Snapshot of a _B item for exception reports: the meta texts plus its id, type and image.
 */
class ItemB extends ItemInfo<_B>
{
    public String _id;

    public int ctype;

    public int stype;

    public String img;

    public int show_order;

    public ItemB(_B item)
    {
        super(item);
        _id = item._id;
        ctype = item.ctype;
        stype = item.stype;
        img = item.img;
        show_order = item.show_order;
    }
}
