package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.velreren.basecard.common.statics.CardResourcesTool;

/**
 * A row of selectable tabs. Implemented by {@link FixedTabIndicator} and {@link SimpleTabIndicator}.
 */
public interface ITabIndicator {

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    void addTab(TabView tab);

    void clearAllTabs();

    void setSelectedTab(int position);

    /**
     * One tab of an indicator. Subclasses inflate their content into this frame, looking
     * resources up by name through {@link #mResourceTool}, and react to selection in
     * {@link #onSelectedChanged(boolean)}.
     */
    abstract class TabView extends FrameLayout {

        protected CardResourcesTool mResourceTool;

        public TabView(Context context) {
            super(context);
            init(context);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            mResourceTool = new CardResourcesTool(context);
        }

        @Override
        public void setSelected(boolean selected) {
            boolean changed = selected != isSelected();
            super.setSelected(selected);
            if (changed) {
                onSelectedChanged(selected);
            }
        }

        /**
         * Called when the selected state of this tab changes.
         */
        protected void onSelectedChanged(boolean selected) {
        }
    }

    interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabUnSelected(TabView tab);
    }

    interface OnItemClickListener {
        void onItemClick(TabView tab, int position);
    }
}
