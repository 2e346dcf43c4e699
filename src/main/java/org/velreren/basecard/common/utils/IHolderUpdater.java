package org.velreren.basecard.common.utils;

import android.os.Bundle;
import android.view.View;

/**
 * A card holder that updates itself when an event answers (e.g. a vote went through); true when
 * it handled the event.
 */
public interface IHolderUpdater {

    boolean update(String eventName, View buttonView, Object payload, Bundle extra);
}
