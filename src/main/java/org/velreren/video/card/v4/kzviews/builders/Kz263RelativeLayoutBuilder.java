package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.Kz263RelativeLayout;

/**
 * Makes the Kaizen view of the video card 263 layout.
 */
public class Kz263RelativeLayoutBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new Kz263RelativeLayout();
    }
}
