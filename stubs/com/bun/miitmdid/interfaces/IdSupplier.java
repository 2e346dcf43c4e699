// Stand-in for a device-id SDK's id holder.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
