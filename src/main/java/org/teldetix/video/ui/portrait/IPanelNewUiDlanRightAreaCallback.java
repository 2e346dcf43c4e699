/*
 * Declares codes 0x100 to 0x105, which a panel item sends as what to callbackBussiness, with the
 * payload in objs.
 */
package org.teldetix.video.ui.portrait;

public interface IPanelNewUiDlanRightAreaCallback {
	/**右area隐藏之前请求*/
	int WHAT_ON_REQUEST_HIDE_RIGHT_AREA = 0x100;

	int WHAT_ON_CHANGE_CODE_RATE = 0x101;

	int WHAT_ON_CHANGE_AUDIO_TRACK = 0x102;

	int WHAT_SHOW_SECOND_LAND_RIGHT_PANEL = 0x103;

	int WHAT_CAST_BTN_CLICKED = 0x104;

	int WHAT_CAST_DIRECT_MSG = 0x105;

	void callbackBussiness(int what, Object... objs);

}
