/*
 * Plain holder pairing a key and value string with a PlayerStatistics object in public, mutable
 * fields.
 */
package app.platform;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

public class PlayerStatsHolder {
  public String key;
  public String value;
  public PlayerStatistics statistics;

  public PlayerStatsHolder(String key, String value,PlayerStatistics statistics) {
    this.key = key;
    this.value = value;
    this.statistics = statistics;
  }
}
