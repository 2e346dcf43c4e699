/*
 * Generic callback through which an implementation receives a view of type T.
 */
package com.iqiyi.videoview;

public interface ViewBinder<T> {
    void setView(T view);
}
