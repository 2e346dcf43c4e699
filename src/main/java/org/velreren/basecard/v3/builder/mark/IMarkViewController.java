package org.velreren.basecard.v3.builder.mark;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Puts the mark views of an image (its corner labels) into the layout around the image.
 */
public interface IMarkViewController {

    IMarkViewBuilder getMarkViewBuilder();

    /**
     * Shows the given marks (by mark key) over {@code contentView}, inside {@code parent}, and takes
     * away the marks that an earlier call put there and that are no longer given. An empty or null
     * map clears the marks.
     *
     * @param subscriber the holder of the block, whose adapter the marks' events go to; may be null
     */
    void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markModels,
                        CardEventSubscriber subscriber, RelativeLayout parent, View contentView,
                        ResourcesTool resourcesTool, ICardHelper helper);
}
