package org.velreren.basecard.v3.video.comment;

import java.io.Serializable;

/**
 * One comment shown scrolling over a feed video: its text and the avatar icon of its writer.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content;
    public String icon;
    public String uid;
}
