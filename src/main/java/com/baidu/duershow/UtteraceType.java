/*
 * String constants naming the kinds of UI-controller entries; a value goes into an entry's type
 * field, and ButtonUtterace and EpisodeUtterace use BUTTON and VIDEO.
 */
package com.baidu.duershow;

public interface UtteraceType {
	String SCROLL = "scroll";
	String STEP = "step";
	String SELECT = "select";
	String LINK = "link";
	String TAB = "tab";
	String PAGER = "pager";
	String BUTTON = "button";
	String INPUT = "input";
	String MUSIC = "music";
	String VIDEO = "video";
	String VIDEO_PLAYER = "video_player";
	String AUDIO_PLAYER = "audio_player";
	String READ_MESSAGE = "read_message";
	String VIEW_PHOTO = "view_photo";
	String SEND_MESSAGE = "send_message";
	String CALL_PHONE = "call_phone";
	String SMARTHOME_CONTROL = "smarthome_control";

}
