/*
 * Entry set base whose contains and remove are final and delegate to the abstract matchesEntry and
 * removeEntry, which accept broader entry types.
 */
package util.collections

import kotlin.collections.AbstractMutableSet as BaseMutableSet

public abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V>
    : BaseMutableSet<E>() {
  final override fun contains(element: E): Boolean = matchesEntry(element)

  abstract fun matchesEntry(entry: Map.Entry<out K, out V>): Boolean

  final override fun remove(element: E): Boolean = removeEntry(element)
  abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean
}
