/*
 * Adds an apigraykey header to requests whose host is on a configured comma-separated white list.
 * init must run first, because it loads both the key and the list from configuration.
 */
package com.velreren.video.speaker.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.net.Request;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.StringUtils2;

public class ApiGrayUtils {
    private static String apiGrayKey = "";
    private static final List<String> GRAY_WHITE_LIST = new ArrayList<>();

    public static void init(){
        apiGrayKey = SpeakerConfigUtils.getApiGray();
        String grayWhiteList = SpeakerConfigUtils.getGrayWhiteList();
        // An empty configured list leaves the previous entries in place instead of clearing them.
        if (!StringUtils2.isEmptyString(grayWhiteList)) {
            GRAY_WHITE_LIST.clear();
            Collections.addAll(GRAY_WHITE_LIST, grayWhiteList.split(","));
        }
    }

    public static void addApiGrayKey(Request<?> request) {
        // The host must equal a list entry exactly, and an empty key adds no header even for
        // listed hosts.
        if (GRAY_WHITE_LIST.contains(request.getHost()) && !StringUtils2.isEmptyString(apiGrayKey)) {
            request.addHeader("apigraykey", apiGrayKey);
        }
    }
}
