package org.velreren.speaker.net.category.detail.bean;

/**
 * One filter of a category page's tag_list; its name keys the chosen value in
 * CategoryFilterInstance.
 */
public class CategoryDetailFilter {
    private String name;

    public String getName() {
        return name;
    }
}
