/*
 * Serves playlist cards by passing the index to PlayerUtils.getVideoList and returning its list
 * unchanged.
 */
package app.galroto;

import app.cast.PlayerUtils;
import com.velreren.video.speaker.galroto.v2.bean._B;

import java.util.List;

import playlist.PlaylistSource;

public class GalroToProvider implements PlaylistSource
{
    @Override
    public List<_B> getCardList(int index) {
        return PlayerUtils.getVideoList(index);
    }
}
