package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group (prefecture) of categories of the category list.
 */
public class CategoryPrefecture implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String numOfRow;
    public List<CategoryExt> catList;
}
