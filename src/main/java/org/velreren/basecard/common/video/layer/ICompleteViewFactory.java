package org.velreren.basecard.common.video.layer;

import android.content.Context;

/**
 * Makes the completion views of card videos by type.
 */
public interface ICompleteViewFactory {

    <T extends ICompleteViewHolder> T getCompleteViewHolder(int type, Context context);
}
