package org.velreren.android.analytics.utils;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gson reads the map's key and value types from this subclass's generic superclass.
 */
public final class StringMapTypeToken extends TypeToken<ConcurrentHashMap<String, String>> {
    //Temporary class is useful for preserving generic type information because of Java's
    // type erasure
    StringMapTypeToken() {
    }
}
