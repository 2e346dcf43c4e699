/*
 * Presenter contract for the category list: reload data or open one category.
 */
package org.velreren.speaker.net.category;

public interface ICategoryPresenter {
    public void openCategory(String name, String categoryID);
    public void refreshData();
}
