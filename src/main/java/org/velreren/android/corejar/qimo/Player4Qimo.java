/*
 * Keeps one process-wide BasePlayerAgent4Qimo in a static field, null until setPlayerAgent is
 * called.
 */
package org.velreren.android.corejar.qimo;

public class Player4Qimo {
	static BasePlayerAgent4Qimo  playerAgent;

	public static BasePlayerAgent4Qimo getPlayerAgent() {
		return playerAgent;
	}

	public static void setPlayerAgent(BasePlayerAgent4Qimo playerAgent) {
		Player4Qimo.playerAgent = playerAgent;
	}

}
