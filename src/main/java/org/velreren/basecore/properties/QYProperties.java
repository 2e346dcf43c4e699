package org.velreren.basecore.properties;

/**
 * The client mode as the base-core layer sees it. org.velreren.context.property.QYProperties
 * forwards its mode here, so both report the same client mode. 0: phone (until set), 1: pad.
 */
public class QYProperties {

    private static volatile int clientMode;

    private QYProperties() {
    }

    public static void setClientMode(int mode) {
        clientMode = mode;
    }

    public static boolean isClientPad() {
        return clientMode == 1;
    }
}
