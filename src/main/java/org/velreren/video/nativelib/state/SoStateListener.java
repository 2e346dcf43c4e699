/*
 * Contract for callbacks told about a source, with a source filter and an active check.
 */
package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

public interface SoStateListener {
    
    void notifyListener(SoSource source);
    
    boolean accepts(SoSource checkSource);

    boolean isActive();
}
