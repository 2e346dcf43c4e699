package util.sparse;

import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * Values kept by int position (a SparseArray), plus the positions last selected, newest last, at
 * most as many as the capacity given.
 */
public class SelectionHistory<T> extends SparseArray<T> {
    private final int historySize;
    private final ArrayDeque<Integer> selected = new ArrayDeque<>();

    public SelectionHistory() {
        this(10);
    }

    public SelectionHistory(int capacity) {
        super(capacity);
        this.historySize = Math.max(1, capacity);
    }

    /** Notes that the position was selected; the oldest note goes once the history is full. */
    public void record(int position) {
        synchronized (selected) {
            selected.remove(position);
            selected.addLast(position);
            while (selected.size() > historySize) {
                selected.removeFirst();
            }
        }
    }
}
