/*
 * Serializable banner data holding an effective flag and the class and URL strings for a banner
 * and its separator.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

public class Banner implements Serializable {

    public int effective;
    public String banner_class;
    public String separator_url;
    public String separator_class;
}
