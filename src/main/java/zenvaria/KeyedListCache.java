/*
 * A list cache in which addOrReplaceAll keeps one entry per key, as supplied by the subclass's
 * getKey: it overwrites items whose key already exists and appends the rest. Lookups by key and
 * containment checks scan the list linearly through indexOfKey.
 */
package zenvaria;

import java.util.ArrayList;
import java.util.List;

public abstract class KeyedListCache<T> implements Keyed<T> {
    protected ArrayList<T> items = new ArrayList();

    protected KeyedListCache() {
    }

    public synchronized void addOrReplaceAll(List<T> list) {
        if ((list != null) && (list.size() != 0))
            for (int i = 0; i < list.size(); i++) {
                T item = list.get(i);
                // Existing [a1] plus [a2, b1], where a1 and a2 share key "a", gives [a2, b1].
                // Stored items need non-null keys, because indexOfKey calls equals on them.
                int index = indexOfKey(getKey(item));
                if (index == -1)
                    this.items.add(item);
                else
                    setItemAt(index, item);
            }
    }

    public synchronized void clearItems() {
        this.items.clear();
    }

    /**
     * Compares keys rather than object equality, so a different object with the same key counts as
     * contained.
     */
    public boolean containsItem(T item) {
        boolean found = false;
        if (item == null)
            return false;
        String key = getKey(item);
        for (int j = 0; ; j++) {
            if (j >= size())
                break;
            if (getKey(getItemAt(j)).equals(key)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public List<T> copyItems() {
        // A shallow snapshot the caller can iterate while the cache changes; getItems returns the
        // live list instead.
        return new ArrayList(this.items);
    }

    public synchronized void removeItems(List<T> list) {
        // removeAll matches items with equals, not by key.
        this.items.removeAll(list);
    }

    public synchronized void removeByKeys(List<String> keys) {
        if ((keys != null) && (keys.size() != 0)) {
            // Collects the matches first and then removes them in one call; unknown keys are
            // skipped.
            ArrayList<T> toRemove = new ArrayList<T>();
            for (int i = 0; ; i++) {
                if (i >= keys.size()) {
                    removeItems(toRemove);
                    break;
                }
                T item = getItemByKey(keys.get(i));
                if (item != null)
                    toRemove.add(item);
            }
        }

    }

    public T getItemAt(int index) {
        if ((this.items == null) || (this.items.isEmpty()))
            return null;
        if (index < this.items.size())
            return this.items.get(index);
        return null;
    }

    public List<T> getItems() {
        return this.items;
    }

    public T getItemByKey(String key) {
        T item = null;
        int index = indexOfKey(key);
        if (index != -1)
            item = getItemAt(index);
        return item;
    }

    public int indexOfKey(String key) {
        for (int i = 0; i < size(); i++)
            if (getKey(getItemAt(i)).equals(key))
                return i;
        return -1;
    }

    public void setItemAt(int index, T item) {
        this.items.set(index, item);
    }

    public int size() {
        return this.items.size();
    }
}
