/*
 * Gives the process one CardHome, created on first use, which owns a single Initializer that
 * getInitializer hands out.
 */
package org.velreren.basecard.common;

import androidx.annotation.NonNull;

import org.velreren.basecard.common.init.Initializer;

public class CardHome {
    Initializer initializer = new Initializer();

    private CardHome() {

    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the CardHome
     * is not built before then.
     */
    private static class LazyLoader {
        static CardHome instance = new CardHome();
    }

    @NonNull
    public static CardHome getInstance() {
        return LazyLoader.instance;
    }

    @NonNull
    public Initializer getInitializer() {
        return initializer;
    }
}
