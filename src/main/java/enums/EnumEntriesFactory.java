package enums;

import java.util.AbstractList;
import java.util.RandomAccess;

/** Makes the read-only list of an enum's constants, in declaration order. */
public class EnumEntriesFactory {

    public static <E extends Enum<E>> EnumList<E> create(E[] values) {
        return new Entries<>(values.clone());
    }

    private static final class Entries<E extends Enum<E>> extends AbstractList<E> implements EnumList<E>, RandomAccess {
        private final E[] values;

        Entries(E[] values) {
            this.values = values;
        }

        @Override
        public E get(int index) {
            return values[index];
        }

        @Override
        public int size() {
            return values.length;
        }

        /** An enum constant is found by its ordinal, without a scan. */
        @Override
        public boolean contains(Object o) {
            if (!(o instanceof Enum)) {
                return false;
            }
            int ordinal = ((Enum<?>) o).ordinal();
            return ordinal < values.length && values[ordinal] == o;
        }

        @Override
        public int indexOf(Object o) {
            return contains(o) ? ((Enum<?>) o).ordinal() : -1;
        }

        @Override
        public int lastIndexOf(Object o) {
            return indexOf(o);
        }
    }
}
