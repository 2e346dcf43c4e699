package com.velreren.kaizen.kzview.builders;

import android.util.SparseArray;

import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.kzviews.KzFlexLayout;
import com.velreren.kaizen.kzview.kzviews.KzFrameLayout;
import com.velreren.kaizen.kzview.kzviews.KzHScrollView;
import com.velreren.kaizen.kzview.kzviews.KzImageView;
import com.velreren.kaizen.kzview.kzviews.KzLinearLayout;
import com.velreren.kaizen.kzview.kzviews.KzRelativeLayout;
import com.velreren.kaizen.kzview.kzviews.KzTextView;

/**
 * The builders of the Kaizen views by view code: the built-in views (0 to 7; 8 is the include
 * tag) and the ones that the app registers.
 */
public final class KzBuilders {

    private KzBuilders() {
    }

    public static final class KzViews {

        private static final SparseArray<IKaizenViewBuilder> BUILDERS = new SparseArray<>(32);

        private KzViews() {
        }

        /** Registers the built-in views; a code that has a builder keeps it. */
        public static synchronized void initialize() {
            putIfAbsent(0, KaizenView::new);
            putIfAbsent(1, KzLinearLayout::new);
            putIfAbsent(2, KzRelativeLayout::new);
            putIfAbsent(3, KzFrameLayout::new);
            putIfAbsent(4, KzTextView::new);
            putIfAbsent(5, KzImageView::new);
            putIfAbsent(6, KzHScrollView::new);
            putIfAbsent(7, KzFlexLayout::new);
        }

        /** A builder for the code; it replaces one registered before. */
        public static synchronized void registerKzViewBuilder(int type, IKaizenViewBuilder builder) {
            BUILDERS.put(type, builder);
        }

        public static SparseArray<IKaizenViewBuilder> getBuilders() {
            return BUILDERS;
        }

        private static void putIfAbsent(int type, IKaizenViewBuilder builder) {
            if (BUILDERS.get(type) == null) {
                BUILDERS.put(type, builder);
            }
        }
    }
}
