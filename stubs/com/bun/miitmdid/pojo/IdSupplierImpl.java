// Stand-in for a device-id SDK's empty id holder: no id, not supported.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public boolean isSupportRequestOAIDPermission() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
