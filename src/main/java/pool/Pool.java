package pool;

/**
 * Pool interface used to acquire and release elements from/to a pool.
 */
public interface Pool<T extends Poolable<T>> {

    /**
     * Releases an element to the pool. Elements can be retrieved later from the pool by
     * calling the <code>acquire()</code> method.
     *
     * @param element
     *            the element to release to the pool
     */

    public void release(final T element);

    /**
     * Returns a new or reused element. Calling this method removes one instance
     * from the pool.
     *
     * @return a new or reused instance from the pool
     */

    public T acquire();
}
