/*
 * Base listener for page requests that asks for its callbacks on the main thread; subclasses
 * supply the handlers.
 */
package org.velreren.basecard.v3.ajax.request;

import org.velreren.basecard.common.ajax.IRequestListener;
import org.velreren.basecard.v3.data.Page;

public abstract class CardV3PageRequestListener implements IRequestListener<Page, CardV3PageRequest> {
    @Override
    public boolean callBackOnMainThread() {
        return true;
    }
}
