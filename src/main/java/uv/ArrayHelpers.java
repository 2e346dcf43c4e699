package uv;

import java.util.ArrayList;
import java.util.List;

/** Array helpers. */
public final class ArrayHelpers {

    private ArrayHelpers() {
    }

    /** The array's non-null elements, in order; an empty list for a null array. */
    public static <T> List<T> nonNullList(T[] elements) {
        List<T> out = new ArrayList<>();
        if (elements == null) {
            return out;
        }
        for (T element : elements) {
            if (element != null) {
                out.add(element);
            }
        }
        return out;
    }
}
