package app.network3;

import android.util.LruCache;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

public class UrlAppendProvider implements DefaultCacheKeyFactory.IUrlAppendAcquirer {
  LruCache<String, String> cache = new LruCache<>(20);

  /**
   * Ignores the URL and returns the same empty suffix every time.
   */
  @Override
  public String getAppendValue(String url) {
    return "";
  }


}
