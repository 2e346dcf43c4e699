/*
 * A shared singleton that picks a video view builder for a view type. The superclass is asked
 * first, then types 21 and 25 get fixed builders. Any other type falls back to a class registered
 * through setVideoViewBuilder, which is created by reflection.
 */
package org.velreren.basecard.v3.video;

import android.util.SparseArray;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.ICardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.TwoProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.view.impl.BaseCardVideoViewFactory;
import org.velreren.basecard.v3.video.builder.WithRecommendVideoViewBuilder;

public class CardVideoViewFactory extends BaseCardVideoViewFactory {
    private static final String TAG = "CardVideoViewFactory";
    private static CardVideoViewFactory sInstance = new CardVideoViewFactory();
    /**
     * Static, so registrations are shared by every caller of the singleton. The initial capacity
     * is 4.
     */
    private static SparseArray<Class<? extends ICardVideoViewBuilder>> sBuilder = new SparseArray<>(4);

    public static CardVideoViewFactory getInstance() {
        return sInstance;
    }

    @Override
    protected ICardVideoViewBuilder getBuilder(int videoViewType) {
        ICardVideoViewBuilder builder = super.getBuilder(videoViewType);
        // Types 21 and 25 get a new builder each call, and registered classes for them are never
        // consulted.
        if (builder == null) {
            switch (videoViewType) {
                case 21:
                    return new TwoProgressBarCardVideoViewBuilder();
                case 25:
                    return new WithRecommendVideoViewBuilder();
                default:
                    break;
            }
        }
        if (builder == null) {
            Class<? extends ICardVideoViewBuilder> clazz = sBuilder.get(videoViewType);
            if (clazz != null) {
                try {
                    // Requires a public no-argument constructor. On failure it throws in debug
                    // builds, and otherwise logs and returns null.
                    builder = clazz.getConstructor().newInstance();
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new CardRuntimeException(e);
                    }
                    CardLog.d(TAG, e);
                }
            }
        }
        return builder;
    }

    public void setVideoViewBuilder(int videoViewType, Class<? extends ICardVideoViewBuilder> builder) {
        // A later registration for the same type replaces the earlier one.
        sBuilder.put(videoViewType, builder);
    }
}
