/*
 * Declares lookup of a ResourceStore by name, plus store-name listings, both overall and for a
 * configured store.
 */
package storage.resource;

public interface StoreRegistry {
    ResourceStore getStore(String name);

    String[] listStoresFor(String configuredStore);

    String[] listStores();
}
