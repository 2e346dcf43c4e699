/*
 * Keeps released elements in an intrusive linked stack capped at limit, and reuses them on acquire
 * before allocating new ones.
 */
package pool;

class FinitePool<T extends Poolable<T>> implements Pool<T> {
    private T head;
    private final PoolAllocator<T> allocator;
    private final boolean unlimited;
    private final int limit;
    private int poolSize;

    FinitePool(PoolAllocator<T> allocator, int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("The pool limit must be > 0");
        }
        this.allocator = allocator;
        this.limit = limit;
        this.unlimited = false;
    }

    @Override
    public void release(T element) {
        // Releasing an element twice is reported and ignored, so no element is linked in twice.
        if (element.isPooled()) {
            System.out.print("[FinitePool] Element is already in pool: " + element);
            return;
        }
        // unlimited is always false here. With limit 2, releasing three elements links only the
        // first two, but the allocator's free runs for all three.
        if (unlimited || poolSize < limit) {
            poolSize++;
            element.setNext(head);
            element.setPooled(true);
            head = element;
        }
        allocator.free(element);
    }

    @Override
    public T acquire() {
        T element = head;
        if (element != null) {
            head = element.getNext();
            poolSize--;
        } else {
            element = allocator.allocate();
        }
        // A null from allocate is passed straight through.
        if (element != null) {
            element.setNext(null);
            element.setPooled(false);
            allocator.removeFromPool(element);
        }
        return element;
    }
}
