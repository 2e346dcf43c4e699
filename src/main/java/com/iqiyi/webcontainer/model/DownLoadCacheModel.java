package com.iqiyi.webcontainer.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the web container remembers about app downloads started from pages: the page each download
 * url came from (urlMap) and the app name a page gave for it (nameMap).
 */
public class DownLoadCacheModel {

    public static final Map<String, String> urlMap = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, String> nameMap = Collections.synchronizedMap(new HashMap<>());

    private DownLoadCacheModel() {
    }
}
