/*
 * Keeps builders for blocks and for block presenters keyed by an int type, with the same layout
 * for both kinds: an explicit map, an ordered list of registries, and a cache in front of them. A
 * lookup tries the cache, then the map, then each registry in insertion order, and caches whatever
 * it finds. A miss returns null and caches nothing, so the registries are asked again on the next
 * call. Every method is synchronized on the instance, so adds, removals and lookups from different
 * threads do not interleave.
 */
package org.velreren.basecard.v3.builder.block;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuidlerRegistry;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuilder;
import org.velreren.basecard.v3.cache.DynamicCache;

public class DefaultBlockBuilderManager implements IBlockBuilderManager {
    /**
     * Caches hold resolved lookups and direct registrations; clearCache empties them but leaves
     * the maps and registry lists, so later lookups rebuild the cache from those.
     */
    private DynamicCache<IBlockBuilder> mBlockBuilderCache = new DynamicCache<>(0, new DynamicCache.IArrayCreator<IBlockBuilder>() {
        
        @Override
        public IBlockBuilder[] createArray(int size) {
            return new IBlockBuilder[size];
        }
    });
    private DynamicCache<IBlockPresenterBuilder> mBlockPresneterBuilderCache = new DynamicCache<>(0, new DynamicCache.IArrayCreator<IBlockPresenterBuilder>() {
        
        @Override
        public IBlockPresenterBuilder[] createArray(int size) {
            return new IBlockPresenterBuilder[size];
        }
    });
    private List<IBlockBuilderRegistry> mBlockBuilderRegistryList;
    private SparseArray<IBlockBuilder> mRegistedBuilders;
    
    private List<IBlockPresenterBuidlerRegistry> mBlockPresenterBuilderRegistryList;
    private SparseArray<IBlockPresenterBuilder> mBlockPresenterBuilders;
    
    public DefaultBlockBuilderManager() {
        mRegistedBuilders = new SparseArray<>();
        mBlockBuilderRegistryList = new ArrayList<>();
        
        mBlockPresenterBuilders = new SparseArray<>();
        mBlockPresenterBuilderRegistryList = new ArrayList<>();
        
        CardLog.debug("DefaultBlockBuilderManager","oncreate");
    }

    @Override
    public synchronized void addBlockBuilder(int modelType, IBlockBuilder builder) {
        // A null block builder is ignored here, while addBlockPresenterBuilder stores a null
        // without checking.
        if (builder == null) {
            return;
        }
        mRegistedBuilders.put(modelType, builder);
        mBlockBuilderCache.put(modelType, builder);
    }

    @Override
    public synchronized void addBlockBuilderRegistry(IBlockBuilderRegistry registry) {
        mBlockBuilderRegistryList.add(registry);
    }
    
    @Override
    public synchronized void addBlockPresenterBuilder(int viewType, IBlockPresenterBuilder builder) {
        mBlockPresenterBuilders.put(viewType, builder);
        mBlockPresneterBuilderCache.put(viewType, builder);
    }
    
    @Override
    public synchronized void addBlockPresenterBuilderRegistry(IBlockPresenterBuidlerRegistry registry) {
        mBlockPresenterBuilderRegistryList.add(registry);
    }

    @Override
    public synchronized void clearCache() {
        mBlockBuilderCache.clear();
        mBlockPresneterBuilderCache.clear();
    }

    @Override
    public synchronized IBlockBuilder getBlockBuilder(int modelType) {
        IBlockBuilder builder = mBlockBuilderCache.get(modelType);
        if (builder != null) {
            return builder;
        }
        builder = mRegistedBuilders.get(modelType);
        if (builder == null) {
            // Example: with no cached or registered builder for type 7 and registries A then B, if
            // A returns null and B returns a builder, B's builder is returned and cached under 7,
            // and the next call hits the cache without asking A or B.
            for (int i = 0, size = mBlockBuilderRegistryList.size(); i < size; i++) {
                builder = mBlockBuilderRegistryList.get(i).getBlockBuilder(modelType);
                if (builder != null) {
                    break;
                }
            }
        }
        if (builder != null) {
            mBlockBuilderCache.put(modelType, builder);
        }
        return builder;
    }
    
    @Override
    public synchronized IBlockPresenterBuilder getBlockPresenterBuilder(int modelType) {
        IBlockPresenterBuilder builder = mBlockPresneterBuilderCache.get(modelType);
        if (builder != null) {
            return builder;
        }
        builder = mBlockPresenterBuilders.get(modelType);
        if (builder == null) {
            for (int i = 0, size = mBlockPresenterBuilderRegistryList.size(); i < size; i++) {
                builder = mBlockPresenterBuilderRegistryList.get(i).getBlockPresenterBuidler(modelType);
                if (builder != null) {
                    break;
                }
            }
        }
        if (builder != null) {
            mBlockPresneterBuilderCache.put(modelType, builder);
        }
        return builder;
    }
    
    @Override
    public synchronized void removeBlockBuilder(int modelType) {
        mRegistedBuilders.remove(modelType);
        // Nulls the cache slot as well, so a builder cached earlier does not keep answering; the
        // next lookup for this type falls through to the registries.
        mBlockBuilderCache.put(modelType, null);
    }
    
    @Override
    public synchronized void removeBlockBuilderRegistry(IBlockBuilderRegistry registry) {
        if (registry != null) {
            // Only the list changes; builders already cached from this registry stay until
            // clearCache or a removal of their type.
            mBlockBuilderRegistryList.remove(registry);
        }
    }

    @Override
    public synchronized void removeBlockPresenterBuilder(int modelType) {
        mBlockPresenterBuilders.remove(modelType);
        // Same as removeBlockBuilder: the map entry is dropped and the cache slot is nulled.
        mBlockPresneterBuilderCache.put(modelType, null);
    }

    @Override
    public synchronized void removeBlockPresenterBuilderRegistry(IBlockPresenterBuidlerRegistry registry) {
        if (registry != null) {
            mBlockPresenterBuilderRegistryList.remove(registry);
        }
        
    }
}
