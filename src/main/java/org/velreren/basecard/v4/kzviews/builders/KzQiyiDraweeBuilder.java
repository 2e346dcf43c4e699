package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.basecard.v4.kzviews.KzQiyiDraweeView;

/**
 * Makes the Kaizen view of a card image (QiyiDraweeView) element.
 */
public class KzQiyiDraweeBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzQiyiDraweeView();
    }
}
