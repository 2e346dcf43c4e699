package pool;

/**
 * Callbacks that FinitePool runs when it frees, creates or hands out an element.
 */
public interface PoolAllocator<T extends Poolable<T>> {
  void free(T element);

  T allocate();

  void removeFromPool(T element);
}
