/*
 * View contract for the category list: show a page or open a category's detail.
 */
package org.velreren.speaker.net.category;

public interface ICategoryView {
        public void openCategoryDetail(String name, String categoryID);
        public void onDataChanged(CategoryPage data);
}
