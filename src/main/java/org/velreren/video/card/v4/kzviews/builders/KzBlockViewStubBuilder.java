package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzBlockViewStub;

/**
 * Makes the Kaizen view of a block placeholder (a stub inflated with one block).
 */
public class KzBlockViewStubBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzBlockViewStub();
    }
}
