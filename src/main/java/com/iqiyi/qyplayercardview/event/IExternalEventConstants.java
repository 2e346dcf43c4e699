/*
 * Defines the int codes for external events and two payload classes for video changes and hot-play
 * changes. The shown codes cover every value from 0x01 to 0x14 once each, so a new code needs a
 * value above 0x14.
 */
package com.iqiyi.qyplayercardview.event;

public interface IExternalEventConstants {
	public static final int ACTIVITY_RESUME = 0x01;
	public static final int ACTIVITY_PAUSE = 0x02;
	public static final int FULL_EPISODE_BACK = 0x03;
	public static final int PLAYER_PLAY_CHANGE = 0x04;
	public static final int KEY_EVENT_BACK = 0x05;
	public static final int PLAYER_GET_ALBUM_SUCC = 0x06;
	public static final int LIST_SCROLL_STATE_CHANGE = 0x07;
	public static final int COMMENTS_NEXT_PAGE_SUCC = 0x08;
	public static final int PORTRAIT_APP_DOWNLOAD_STATS= 0x09;
	public static final int PORTRAIT_APP_DOWNLOAD_ICON_CHANGE = 0x0A;
	/**
	 * 0X14 is 20, the highest code, even though it is declared between 0x0A and 0x0B.
	 */
	public static final int EPISODE_ADJUST_POSITION = 0X14;
	public static final int FULL_EPISODE_BACK_FROM_POPUPANEL = 0x0B;
	public static final int PORTRAIT_EPISODE_PANEL_SHOW = 0x0C;
	public static final int PORTRAIT_EPISODE_POPUPANEL_CLOSED = 0X0D;
	/**
	 * Hex letters are written in either case here, so 0X0E and 0x0E give the same value.
	 */
	public static final int COMMON_LOADING_RETRY = 0X0E;
	public static final int EPISODE_AD_READY = 0X0F;
	public static final int SHOW_COMMENT_ADD_POP = 0X10;
	public static final int PORTRAIT_AD_SHOW_WEBVIEW_HALF = 0X11;
	public static final int PORTRAIT_AD_SHOWORHIDDEN_NATIVE_VIDEO = 0X12;
	public static final int PORTRAIT_OUT_SITE_VIDEO_RELATED_AD_HIDE = 0X13;

	/**
	 * Has no static modifier, but as a member of an interface it is still implicitly public and
	 * static.
	 */
	public class VideoChangedEventData {
		public String tvId;
		public String albumId;
		public boolean isReqAll;
		public int from;
	}

	/**
	 * The position field starts at -1 rather than 0, so readers can tell "never set" apart from
	 * the first item.
	 */
	public static class HotPlayVideoChangeData {
		public String cardId;
		public int position = -1;
	}
}
