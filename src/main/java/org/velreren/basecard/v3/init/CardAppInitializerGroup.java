package org.velreren.basecard.v3.init;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs initializers in the order they were added.
 */
public class CardAppInitializerGroup implements ICardAppInitializer {

    private final List<ICardAppInitializer> mInitializers = new ArrayList<>();

    /**
     * A null array and null entries are skipped.
     */
    public void addAll(ICardAppInitializer[] initializers) {
        if (initializers == null) {
            return;
        }
        for (ICardAppInitializer initializer : initializers) {
            if (initializer != null) {
                mInitializers.add(initializer);
            }
        }
    }

    @Override
    public void init(BaseCardApplication baseCardApplication) {
        for (ICardAppInitializer initializer : mInitializers) {
            initializer.init(baseCardApplication);
        }
    }
}
