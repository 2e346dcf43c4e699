package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzBlocks;

/**
 * Makes the Kaizen view of a row's blocks.
 */
public class KzBlocksStubBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzBlocks();
    }
}
