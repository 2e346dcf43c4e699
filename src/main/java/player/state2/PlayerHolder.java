/*
 * Shares one BaselineVPlayer through a static field. Before setPlayer or after clearPlayer,
 * getPlayer returns null.
 */
package player.state2;

import com.velreren.vertical.player.baseline.BaselineVPlayer;

public class PlayerHolder {

    private static BaselineVPlayer player;

    public static BaselineVPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(BaselineVPlayer player) {
        PlayerHolder.player = player;
    }

    public static void clearPlayer() {
        PlayerHolder.player = null;
    }

}
