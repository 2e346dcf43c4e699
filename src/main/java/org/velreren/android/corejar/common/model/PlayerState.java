/*
 * Converts between integer player-state codes and enum constants in both directions.
 */
package org.velreren.android.corejar.common.model;

public enum PlayerState {
	PS_Idle(0), PS_Playing(1), PS_Paused(2), PS_Stopped(3);

	private final int value;

	private PlayerState(int value) {
		this.value = value;
	}

	public static PlayerState getObjectByValue(int code) {
		switch (code) {
		case 1:
			return PS_Playing;
		case 2:
			return PS_Paused;
		case 3:
			return PS_Stopped;
		// Code 0 and any unlisted value, such as -1 or 4, map to PS_Idle.
		default:
			return PS_Idle;
		}
	}

	public int getValue() {
		return this.value;
	}
}
