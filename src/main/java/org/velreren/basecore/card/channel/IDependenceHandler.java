package org.velreren.basecore.card.channel;

import android.os.Bundle;

/**
 * Lets card code ask its host for data it can't reach itself (area mode, play object, ...): the
 * action names what is asked, args carries the parameters, and the result comes back as a Bundle.
 */
public interface IDependenceHandler {

    Bundle pull(String action, Bundle args);
}
