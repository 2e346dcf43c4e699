/*
 * Orders two nullable Comparables. Identical references give 0, null sorts before non-null, and
 * other pairs use left.compareTo(right).
 */
package compare;

class BaseCompare {
    public static <T extends Comparable<?>> int compareNullable(T left, T right) {
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return ((Comparable) left).compareTo(right);
    }
}
