package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzViewIndicater;

/**
 * Makes the Kaizen view of a page indicator.
 */
public class KzViewIndicaterBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzViewIndicater();
    }
}
