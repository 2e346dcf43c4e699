package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.basecard.v4.kzviews.KzMetaView;

/**
 * Makes the Kaizen view of a card meta (icon and text) element.
 */
public class KzMetaViewBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzMetaView();
    }
}
