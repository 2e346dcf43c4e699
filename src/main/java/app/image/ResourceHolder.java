package app.image;

import parser.DataSource;

/**
 * Holds a loader's input (a stream read into memory) until it is released after parsing.
 */
public interface ResourceHolder<T> extends DataSource<T> {
}
