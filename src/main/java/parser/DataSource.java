/*
 * Supplies parser input and lets it be released after use.
 */
package parser;

public interface DataSource<T> {
    T get();

    void release();
}
