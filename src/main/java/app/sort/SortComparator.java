package app.sort;

import java.util.Comparator;

/**
 * The order of a list of tasks to sort: a comparator over its elements.
 */
public interface SortComparator<T> extends Comparator<T> {
}
