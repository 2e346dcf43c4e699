package org.teldetix.video.playernetwork.httprequest;

/**
 * A player request that asks the network layer to add its security parameters.
 */
public class PlayerRequestSafeImpl<T> extends PlayerRequestImpl<T> {
    @Override
    public boolean autoAddNetSecurityParams() {
        return true;
    }
}
