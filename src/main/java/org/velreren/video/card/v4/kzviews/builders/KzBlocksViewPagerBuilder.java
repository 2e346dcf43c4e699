package org.velreren.video.card.v4.kzviews.builders;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

import org.velreren.video.card.v4.kzviews.KzBlocksViewPager;

/**
 * Makes the Kaizen view of a row's blocks as pages.
 */
public class KzBlocksViewPagerBuilder implements IKaizenViewBuilder {

    @Override
    public IKaizenView build() {
        return new KzBlocksViewPager();
    }
}
