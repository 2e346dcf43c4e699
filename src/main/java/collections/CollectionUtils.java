package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** List helpers in the form the Kotlin-made callers use. */
public class CollectionUtils {

    /** The size of a collection, or the default for another iterable. */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    /**
     * The items' texts joined. Bits of mask ask for the default of: 1 separator (", "), 2 prefix
     * (""), 4 postfix (""), 8 limit (-1, none), 16 truncated ("..."), 32 transform (toString).
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, int limit, CharSequence truncated,
                                      Object transform, int mask, Object unused) {
        CharSequence sep = (mask & 1) != 0 ? ", " : separator;
        CharSequence pre = (mask & 2) != 0 ? "" : prefix;
        CharSequence post = (mask & 4) != 0 ? "" : postfix;
        int max = (mask & 8) != 0 ? -1 : limit;
        CharSequence more = (mask & 16) != 0 ? "..." : truncated;
        StringBuilder sb = new StringBuilder(pre);
        int count = 0;
        for (Object item : items) {
            if (++count > 1) {
                sb.append(sep);
            }
            if (max >= 0 && count > max) {
                sb.append(more);
                break;
            }
            sb.append(item);
        }
        return sb.append(post).toString();
    }

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }

    public static <T extends Comparable<? super T>> List<T> sorted(Iterable<T> items) {
        List<T> list = toMutableList(items);
        Collections.sort(list);
        return list;
    }

    public static <T> List<T> toMutableList(Iterable<T> items) {
        List<T> list = items instanceof Collection ? new ArrayList<>((Collection<T>) items) : new ArrayList<>();
        if (!(items instanceof Collection)) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }
}
