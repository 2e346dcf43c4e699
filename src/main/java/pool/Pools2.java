/*
 * Creates a FinitePool with the given limit; a limit of 0 or less throws.
 */
package pool;

public class Pools2 {
    public static <T extends Poolable<T>> Pool<T> create(final PoolAllocator<T> allocator, final int limit) {
        return new FinitePool<T>(allocator, limit);
    }
}
