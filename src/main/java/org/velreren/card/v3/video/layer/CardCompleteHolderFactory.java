/*
 * Creates the end-of-playback layer holder for a requested view type. Each integer from 1 to 8
 * selects one concrete AbsCompleteViewHolder subclass, which is built with the given Context and
 * returned through the ICompleteViewHolder interface.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;

import org.velreren.basecard.common.video.layer.AbsCompleteViewFactory;
import org.velreren.basecard.common.video.layer.ICompleteViewHolder;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;

/**
 * @description 卡片化完播层工厂类
 */

public class CardCompleteHolderFactory extends AbsCompleteViewFactory {
    /**
     * A viewType outside 1 to 8 falls through the default branch, and the method then returns
     * null, so callers must handle a null holder. For example, 4 yields CompleteShareHolder, whose
     * getViewType returns 4, and 6 yields CompleteShortToLongHolder, which returns 6.
     */
    @Override
    public ICompleteViewHolder createViewHolder(int viewType, Context context) {
        AbsCompleteViewHolder completeView = null;
        switch (viewType) {
            case 1:
                completeView = new CompleteWithPaoPaoHolder(context);
                break;
            case 2:
                completeView = new CompleteWithAdDetailHolder(context);
                break;
            case 3:
                completeView = new CompleteWithAdShareHolder(context);
                break;
            case 4:
                completeView = new CompleteShareHolder(context);
                break;
            case 5:
                completeView = new CompleteWithLocalSiteHolder(context);
                break;
            case 6:
                completeView = new CompleteShortToLongHolder(context);
                break;
            case 7:
                completeView = new CompleteWithAdDownloadHolder(context);
                break;
            case 8:
                completeView = new CompleteWithHotspotHolder(context);
                break;
            default :
                break;
        }

        return completeView;
    }
}
