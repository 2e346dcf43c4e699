package app.ticket;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Data source CloudTicketLayer reads for its caid, s2 and s3 extras and for the tv id.
 */
public interface ExtraInfoProvider {
    PlayerInfo getPlayerInfo();

    String getExtra(String key);
}
