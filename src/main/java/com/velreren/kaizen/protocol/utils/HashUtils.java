/*
 * Hashes a string as a base-92821 polynomial over its chars, letting int overflow wrap; null
 * throws and an empty string gives 0.
 */
package com.velreren.kaizen.protocol.utils;

public final class HashUtils {

    // an odd prime number
    private final static int ODD_PRIME_NUM = 92821;

    public static int hashCode(String string) {
        if (string == null) {
            throw new RuntimeException("string is null can not hashcode !");
        }
        int hashCode = 0;
        int length = string.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // Example for "ab": 0*92821+97 gives 97, then 97*92821+98 gives 9003735.
                hashCode = (hashCode * ODD_PRIME_NUM + string.charAt(i));
            }
        }
        return hashCode;
    }
}
