/*
 * Abstract base whose onStart hook does nothing unless a subclass overrides it.
 */
package org.velreren.android.coreplayer.pridavia;

public abstract class LoadTaskBase {

    public void onStart() {
    }
}
