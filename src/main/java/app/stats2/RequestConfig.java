/*
 * Holds the hosts, URLs, headers and credential strings for a request setup; getters return the
 * live collections, so callers edit them in place.
 */
package app.stats2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestConfig {
  private final List<String> hostList = new ArrayList<>();
  private final List<String> urlList = new ArrayList<>();
  /**
   * Being a ConcurrentHashMap, it rejects null header names and values.
   */
  private final Map<String, String> headerMap = new ConcurrentHashMap<>(); //HTTP请求头部。
  /**
   * The string fields start empty rather than null, though the setters accept null.
   */
  private String key = "";
  private String token = "";
  private String secret = "";

  public final String getToken() {
    return this.token;
  }

  public final List<String> getHostList() {
    return hostList;
  }

  public final List<String> getUrlList() {
    return urlList;
  }

  public final String getSecret() {
    return this.secret;
  }

  public final Map<String, String> getHeaderMap() {
    return this.headerMap;
  }

  public final void setToken(String token) {
    this.token = token;
  }

  public final void setSecret(String secret) {
    this.secret = secret;
  }
}
