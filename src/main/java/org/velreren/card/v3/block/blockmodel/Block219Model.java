/*
 * Builds a row of tabs inside a LinearLayout from the block's buttons and images. Buttons are
 * taken in groups of four, one group per tab. The selected tab shows buttons 0 and 2 of its group
 * and every other tab shows 1 and 3, and each tab's image is visible only when it is selected. Tab
 * views are kept across binds and dropped only when the card id changes. setSelectedIndex records
 * the selected tab and flips the default flag of the buttons keyed by the new and old index; the
 * tabs show the new choice on the next bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block219Model extends BlockModel<Block219Model.ViewHolder> {
    private static final int BUTTON_GROUP_SIZE = 4;
    /**
     * Index of the selected tab as a string, compared with each tab's loop index; it starts on the
     * first tab.
     */
    private String mCurrentSelectedIndex = "0";
    private ResourcesToolForPlugin mResourcesToolForPlugin;

    public Block219Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);

        String cardIdStyleTop = "R:4517704612-tab";
        String cardIdStyleBottom = "R:487906012-tab";

        // The divider line shows only for these two card ids and is hidden for every other card.
        if (cardIdStyleTop.equals(mBlock.card.id) || cardIdStyleBottom.equals(mBlock.card.id)) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }

        if (viewHolder.mTabIndicator != null) {
            Context context = viewHolder.mRootView.getContext();
            // The indicator's tag holds the id of the card whose tabs it currently contains.
            String tag = (String) viewHolder.mTabIndicator.getTag();

            // A holder reused for another card drops its old tab views; a null tag means no tabs
            // were built yet.
            if (tag != null && !tag.equals(mBlock.card.id)) {
                viewHolder.mTabIndicator.removeAllViews();
            }

            viewHolder.mTabIndicator.setTag(mBlock.card.id);

            int count;
            List<Button> buttonItemList = mBlock.buttonItemList;
            List<Image> imageItemList = mBlock.imageItemList;

            Map<Integer, List<Button>> buttonGroupMap = new LinkedHashMap<>();

            // Without both buttons and images, no tab is bound.
            if (!CollectionUtils.valid(buttonItemList) || !CollectionUtils.valid(imageItemList)) {
                return;
            }

            // Integer division drops a partial group, so 10 buttons give 2 tabs and the last 2
            // buttons go unused.
            count = buttonItemList.size() / BUTTON_GROUP_SIZE;
            for (int i = 0; i < count; i++) {
                List<Button> buttonList = buttonGroupMap.get(i);
                if (buttonList == null) {
                    // subList is a view over the block's list covering buttons 4i to 4i+3.
                    buttonList = buttonItemList.subList(i * BUTTON_GROUP_SIZE, (i + 1) * BUTTON_GROUP_SIZE);
                    buttonGroupMap.put(i, buttonList);
                }

                boolean selected = mCurrentSelectedIndex.equals(String.valueOf(i));
                Button btnLeft = buttonList.get(selected ? 0 : 1);
                Button btnRight = buttonList.get(selected ? 2 : 3);
                // Tabs beyond the image list reuse the first image, so with one image and three
                // tabs, tabs 1 and 2 both show image 0.
                Image image = imageItemList.size() > i ? imageItemList.get(i) : imageItemList.get(0);

                // Reuses the existing tab view at this index and inflates one only when the row
                // has fewer children.
                View childView = viewHolder.mTabIndicator.getChildAt(i);
                if (childView == null) {
                    childView = createTabView(context, viewHolder.mTabIndicator);
                }

                refreshButton(viewHolder, cardHelper, childView, btnLeft, btnRight, image, selected);
            }
        }
    }

    private View createTabView(Context context, LinearLayout parent) {
        if (null == mResourcesToolForPlugin) {
            mResourcesToolForPlugin = CardContext.getResourcesTool();
        }
        View childView = createViewFromLayoutFile(context, R.layout.block_type_219_sub);
        // Appending puts the new view at index i, since the loop visits tabs in order and the
        // earlier indices already exist.
        parent.addView(childView);
        return childView;
    }

    private void refreshButton(AbsViewHolder viewHolder, ICardHelper cardHelper, View crtlView, Button btnLeft, Button btnRight, Image image, boolean selected) {
        ButtonView buttonViewFirst = (ButtonView) crtlView.findViewById(R.id.block_219_icon);
        ButtonView buttonViewSecond = (ButtonView) crtlView.findViewById(R.id.block_219_text);
        QiyiDraweeView imageView = (QiyiDraweeView) crtlView.findViewById(R.id.block_219_tab);

        if (buttonViewFirst != null) {
            bindButton(viewHolder, btnLeft, buttonViewFirst, cardHelper, false);
            bindElementEvent(viewHolder, buttonViewFirst, btnLeft);
        }
        if (buttonViewSecond != null) {
            bindButton(viewHolder, btnRight, buttonViewSecond, cardHelper, false);
            bindElementEvent(viewHolder, buttonViewSecond, btnRight);
        }

        if (imageView != null) {
            bindImage(image, imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper);
            // INVISIBLE keeps the image's space, so tab widths stay the same whichever tab is
            // selected.
            imageView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_219;
    }

    public void setSelectedIndex(String selectedIndex) {
        if (!TextUtils.isEmpty(selectedIndex)) {
            // Only the part before the first underscore is used, so "2_1" selects tab "2". An
            // input like "_1" yields an empty index and changes nothing.
            String[] indexStr = selectedIndex.split("_");
            if (indexStr.length > 0) {
                String index = indexStr[0];
                if (!TextUtils.isEmpty(index)) {
                    // Flips the new group's buttons, then the old group's, and the two flips
                    // cancel out when both indices are equal. Moving from "0" to "2" flips the
                    // buttons under "2_0", "2_1", "0_0" and "0_1".
                    updateButtonStatus(index);
                    updateButtonStatus(mCurrentSelectedIndex);
                    mCurrentSelectedIndex = index;
                }
            }
        }
    }

    private void updateButtonStatus(String index) {
        // Keys are the index plus "_0" or "_1", and a missing key is skipped.
        List<Button> btnListLeft = mBlock.buttonItemMap.get(index + "_0");
        List<Button> btnListRight = mBlock.buttonItemMap.get(index + "_1");

        if (btnListLeft != null) {
            for (Button button : btnListLeft) {
                // Toggles rather than sets, so calling twice for the same index restores the
                // original flags.
                button.makeDefault(!button.isDefault());
            }
        }

        if (btnListRight != null) {
            for (Button button : btnListRight) {
                button.makeDefault(!button.isDefault());
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        LinearLayout mTabIndicator;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            mTabIndicator = (LinearLayout) findViewById(R.id.block_219_tabs);
            divider = findViewById(R.id.line);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
        }
    }
}
