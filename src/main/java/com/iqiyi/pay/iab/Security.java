package com.iqiyi.pay.iab;

import java.util.UUID;

/**
 * Billing security helpers.
 */
public class Security {

    private Security() {
    }

    /** A fresh random payload that ties a purchase flow to its result. */
    public static String generateDeveloperPayload() {
        return UUID.randomUUID().toString();
    }
}
