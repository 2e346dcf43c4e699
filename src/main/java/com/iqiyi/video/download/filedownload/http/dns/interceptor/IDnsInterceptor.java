package com.iqiyi.video.download.filedownload.http.dns.interceptor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host's HTTP DNS settings for the download engine: the DNS server addresses to ask, per
 * mobile operator ("cmcc", "cucc", "ctcc", "unknown"). Setting one turns IP-direct downloads on.
 */
public interface IDnsInterceptor {
    /** The server addresses per operator; null or empty to use the local table. */
    HashMap<String, ArrayList<String>> getDnsIpMap();
}
