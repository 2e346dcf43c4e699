/*
 * Names four database operation kinds: add, delete, update and query.
 */
package org.velreren.video.utils;

public enum DBOperationType {
    ADD,
    DELETE,
    UPDATE,
    QUERY
}
