/*
 * Supplies the string key that identifies an item, which is used for lookups and replacement.
 */
package zenvaria;

public interface Keyed<T> {
    String getKey(T item);
}
