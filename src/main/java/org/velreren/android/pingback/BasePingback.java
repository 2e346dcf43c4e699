package org.velreren.android.pingback;

import java.io.Serializable;

/**
 * What a pingback factory makes: a pingback that can be sent.
 */
public abstract class BasePingback implements Serializable {

    public abstract void send();
}
