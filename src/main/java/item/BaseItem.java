package item;

/**
 * Base of the entries of a voice list result (albums, videos, stars): the id that names the entry
 * on the server. Two entries are the same item when they are of one kind and have one id.
 */
public class BaseItem {

    public String id = "";

    public boolean isSameItem(BaseItem other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return id == null ? other.id == null : id.equals(other.id);
    }
}
