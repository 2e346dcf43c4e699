package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

/**
 * One filter choice of a filter leaf group.
 */
public class FilterLeaf implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String font_color;
    /** "1" when the leaf is selected until the user picks another. */
    public String defaultSelected;
}
