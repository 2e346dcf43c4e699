package org.velreren.speaker.net.category;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list: one Item per element of the response's "data" array, in server order.
 */
public class CategoryPage {

    public final List<Item> mCategoryItems = new ArrayList<>();

    /**
     * One category as Gson maps it from its JSON element; no field of it is read yet.
     */
    public static class Item {
    }
}
