package org.velreren.basecard.common.utils;

/**
 * Makes sure the card library is initialized before it is used: guarantee starts the
 * initialization when it has not finished, and its status tells whether it has.
 */
public interface CardContextGuard {

    enum Status {
        NONE,
        DONE
    }

    Status getStatus();

    void updateStatus(Status status);

    void guarantee();
}
