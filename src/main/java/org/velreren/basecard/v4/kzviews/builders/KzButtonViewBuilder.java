package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.basecard.v4.kzviews.KzButtonView;

/**
 * Makes the Kaizen view of a card button element.
 */
public class KzButtonViewBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzButtonView();
    }
}
