/*
 * Converts integer player-type codes 0 to 11 into enum constants, and getValue gives the code
 * back.
 */
package org.velreren.android.corejar.common.model;

public enum PlayerType {
	AT_Unknown(0), AT_IQIYI(1), @Deprecated
	AT_PPS(2), @Deprecated
	AT_M3U8(3), AT_MP4(4), AT_LIVE(5), AT_LOCAL(6), AT_PFVS(7), @Deprecated
	AT_CLOUDVIDEO(8), AT_CLOUDQSV(9), @Deprecated
	AT_HLS(10), AT_RTMP(11);

	private final int value;

	private PlayerType(int value) {
		this.value = value;
	}

	public static PlayerType getObjectByValue(int code) {
		switch (code) {
		case 1:
			return AT_IQIYI;
		case 2:
			return AT_PPS;
		case 3:
			return AT_M3U8;
		case 4:
			return AT_MP4;
		case 5:
			return AT_LIVE;
		case 6:
			return AT_LOCAL;
		case 7:
			return AT_PFVS;
		case 8:
			return AT_CLOUDVIDEO;
		case 9:
			return AT_CLOUDQSV;
		case 10:
			return AT_HLS;
		case 11:
			return AT_RTMP;
		// Code 0 and any value outside 1 to 11 resolve to AT_Unknown. For example, 12 maps to
		// AT_Unknown, whose getValue returns 0.
		default:
			return AT_Unknown;
		}
	}

	public int getValue() {
		return this.value;
	}
}
