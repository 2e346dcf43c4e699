/*
 * A PlayerInfo2 tip entry holding a label, with fixed type 11 and a fixed timestamp of 3 * 1000.
 */
package player.danmaku;

import player.info.PlayerInfo2;

public class PlayerTipItem implements PlayerInfo2 {
 String label;
  public PlayerTipItem(String title) {
    this.label=title;
  }

  @Override public long getTimestamp() {
    return 3 * 1000;
  }

  public String getLabel() {
    return label;
  }

  @Override public int getType() {
    return 11;
  }


}
