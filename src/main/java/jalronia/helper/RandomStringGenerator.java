/*
 * Builds random alphanumeric strings through a shared singleton instance.
 */
package jalronia.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.random.Random;
import collections.CollectionUtils;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class RandomStringGenerator {
    public static final RandomStringGenerator instance = new RandomStringGenerator();

    private RandomStringGenerator() {
    }

    /**
     * One character is drawn from the 62-character alphabet for each value in 1..i, so
     * randomString(8) yields eight characters; for i below 1 the range is empty and an empty
     * string comes back. The characters are joined with an empty separator.
     */
    public final String randomString(int i) {
        Iterable<Integer> range = new IntRange(1, i);
        Collection arrayList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(range, 10));
        Iterator<Integer> it = range.iterator();
        while (it.hasNext()) {
            ((IntIterator) it).nextInt();
            arrayList.add(StringsKt.random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", Random.Default));
        }
        return CollectionUtils.joinToString(arrayList, "", null, null, 0, null, null, 62, null);
    }
}
