/*
 * Receives ready play data and speaker card events, each card event carrying a display size and
 * card item.
 */
package app.playerdialog;

import com.velreren.video.speaker.galroto.v2.bean._B;

import org.teldetix.video.mode.PlayData;

public interface SpeakerCardListener {
    void onPlayDataReady(PlayData playData);

    void onSpeakerCard(int displaySize, _B cardItem);
}
