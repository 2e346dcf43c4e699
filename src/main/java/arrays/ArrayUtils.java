package arrays;

public class ArrayUtils {

    /** The only element, or null when the array is empty or has more than one. */
    public static <T> T singleOrNull(T[] array) {
        return array != null && array.length == 1 ? array[0] : null;
    }
}
