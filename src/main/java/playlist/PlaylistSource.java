package playlist;

import java.util.List;

import com.velreren.video.speaker.galroto.v2.bean._B;

/**
 * Gives the cast player the list of videos (episodes) of a play source.
 */
public interface PlaylistSource {
    List<_B> getCardList(int sourceType);
}
