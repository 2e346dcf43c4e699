package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzVideoWindowManager;

/**
 * Makes the Kaizen view of a card's video window manager.
 */
public class KzVideoWindowManagerBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzVideoWindowManager();
    }
}
