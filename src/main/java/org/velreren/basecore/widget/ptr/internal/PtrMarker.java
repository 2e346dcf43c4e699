/*
 * Declares no methods; it only marks the types that implement it.
 */
package org.velreren.basecore.widget.ptr.internal;

public interface PtrMarker {

}
