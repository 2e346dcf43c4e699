package base;

/** Marks a type that Kotlin code sees as a read-only collection. */
public interface BaseType {
}
