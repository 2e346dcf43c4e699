// Stand-in for the native ad engine's slot delegate: told when a page slot's ad JSON is ready or failed; the stand-in engine serves no ad, so it is never called.
package com.norvabex.cupid;

public interface IAdJsonDelegate {

    void OnSlotReady(String adJson);

    void OnSlotFailed(int slotId, long errorCode);
}
