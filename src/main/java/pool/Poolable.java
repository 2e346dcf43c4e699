package pool;

/**
 * Lets an element link itself into a pool's stack and mark whether it is pooled.
 */
public interface Poolable<T> {
    public void setPooled(final boolean pooled);

    public T getNext();

    public boolean isPooled();

    public void setNext(final T next);
}
