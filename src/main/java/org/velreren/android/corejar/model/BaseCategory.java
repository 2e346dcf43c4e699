package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A category: its id (also as a number) and name, the filter id string and the sort.
 */
public class BaseCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A tab of a category page. */
    public static class CatTab implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public int is_default;
        public int interfaceType;
        public String page_st;
    }

    public int _id;
    public String mCategoryId;
    public String mCategoryName;
    public String mSort;

    public BaseCategory(String id, String name) {
        this.mCategoryId = id;
        this.mCategoryName = name;
    }

    public BaseCategory setDefaultSort(String defaultSort) {
        this.mSort = defaultSort;
        return this;
    }
}
