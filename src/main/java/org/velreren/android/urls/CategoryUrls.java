package org.velreren.android.urls;

/**
 * Addresses of the category library's card pages.
 */
public final class CategoryUrls {
    private static final String CATEGORY_LIB_BASE_URL = "http://cards.example/views_category/3.0/category_lib?card_v=3.0";

    private CategoryUrls() {
    }

    /** The category library page, before its filter and paging parameters are appended. */
    public static String getCategoryLibBaseUrl() {
        return CATEGORY_LIB_BASE_URL;
    }
}
