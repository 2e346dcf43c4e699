package org.velreren.basecard.common.video.model;

/**
 * A player state event sent to the video view and its layers: what names the event, the args and
 * obj carry its values (arg1/arg2 positions or codes, arg3 the buffered length).
 */
public class CardVideoPlayerAction {

    public int what;
    public int arg1;
    public int arg2;
    public long arg3;
    public Object obj;
}
