package org.velreren.basecard.v3.page;

import java.io.Serializable;

/**
 * The look of a page's tab, kept on the page config ({@code getTabStyle()/setTabStyle()}). The
 * configs that hold it are Serializable, so it is too. No caller reads anything from it yet.
 */
public class TabStyle implements Serializable {

    private static final long serialVersionUID = 1L;
}
