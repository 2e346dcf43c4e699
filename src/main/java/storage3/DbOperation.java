/*
 * Names four kinds of database operation: add, delete, update, query.
 */
package storage3;

public enum DbOperation {
    ADD,
    DELETE,
    UPDATE,
    QUERY
}
