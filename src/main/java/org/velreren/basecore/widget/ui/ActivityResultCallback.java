/*
 * Empty callback type with no methods; the activity's setter for it does nothing.
 */
package org.velreren.basecore.widget.ui;

public interface ActivityResultCallback {
}
