/*
 * Captures the generic type ConcurrentHashMap<String, String> so Gson can read JSON into it.
 */
package org.velreren.android.analytics.pushtransfer;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class ConcurrentStringMapTypeToken extends TypeToken<ConcurrentHashMap<String, String>> {

}
