package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzCommonVideoView;

/**
 * Makes the Kaizen view of a card's common video player.
 */
public class KzCommonVideoViewBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzCommonVideoView();
    }
}
