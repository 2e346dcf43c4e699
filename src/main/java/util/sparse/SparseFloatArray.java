package util.sparse;

import java.util.Arrays;

/**
 * A growable list of primitive floats, in the order they were appended.
 */
public class SparseFloatArray {

    private float[] values;
    private int size;

    public SparseFloatArray() {
        this(8);
    }

    public SparseFloatArray(int initialCapacity) {
        values = new float[Math.max(1, initialCapacity)];
    }

    public void append(float value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public float get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }
}
