package org.velreren.basecore.card.model.block;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item._B;

/**
 * One tab of a tabbed card: its title item, its content items and its own footer items.
 */
public class Tab implements Serializable {

    private static final long serialVersionUID = 1L;

    public TabItem tabItem;
    public List<_B> items;
    public List<_B> bottomBanner;
}
