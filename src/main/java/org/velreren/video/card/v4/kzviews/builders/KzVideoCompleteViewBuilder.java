package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzVideoCompleteView;

/**
 * Makes the Kaizen view of a card video's completion view.
 */
public class KzVideoCompleteViewBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzVideoCompleteView();
    }
}
