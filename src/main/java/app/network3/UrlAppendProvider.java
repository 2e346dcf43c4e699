/*
 * Supplies a per-URL append value; the lookup ignores its argument.
 */
package app.network3;

import android.util.LruCache;

public class UrlAppendProvider {
  LruCache<String, String> cache = new LruCache<>(20);

  public String getAppendValue(String url) {
    return "";
  }


}
