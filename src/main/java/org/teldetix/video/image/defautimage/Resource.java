/*
 * Holds one value of type T, null until set, for same-package code.
 */
package org.teldetix.video.image.defautimage;

public class Resource<T> {
    private T resource;

    T getResource() {
        return resource;
    }

    void setResource(T resource) {
        this.resource = resource;
    }
}
