/*
 * Plain holder of four public strings for an item, with an empty constructor and one that sets all
 * fields in the order name, description, url, cover.
 */
package item;

public class ItemInfo extends BaseItem {

    public String name;
    public String description;
    public String url;
    public String cover;

    public ItemInfo() {
    }

    public ItemInfo(String name, String description, String url, String cover) {
        this.name = name;
        this.url = url;
        this.cover = cover;
        this.description = description;
    }
}
