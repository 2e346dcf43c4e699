/*
 * Keeps the checked or unchecked choice for the block's first button group in SharedPreferences.
 * The preference key is named by the card's "sequent_key" kv, and the value is resolved once in
 * the constructor, before any bind. On first sight, when the stored value is 0, it records 1 or -1
 * from the default button's event_key. Later it swaps the group's default button so the shown one
 * agrees with the stored sign. Binding and the one-button, one-meta holder otherwise follow
 * BlockModel.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block389Model extends BlockModel<Block389Model.ViewHolder> {

    public Block389Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        // Without a sequent_key, no preference is read or written and the data's own default
        // button is kept.
        String valueFromKv = block.card.getVauleFromKv("sequent_key");
        if (valueFromKv != null) {
            int value = SharedPreferencesFactory.get(CardContext.getContext(), valueFromKv, 0);
            // 0 is the unset default passed to get; only 1 or -1 are ever written back.
            if (value == 0) {
                // Any event_key other than "checked", including null, is stored as -1.
                if ("checked".equals(CardDataUtils.getDefaultButton(CollectionUtils.get(mBlock.buttonItemArray, 0)).event_key)) {
                    SharedPreferencesFactory.set(CardContext.getContext(), valueFromKv, 1);
                } else {
                    SharedPreferencesFactory.set(CardContext.getContext(), valueFromKv, -1);
                }
            } else {
                // Any positive stored value counts as checked, e.g. stored 1 with default
                // event_key "unchecked" swaps; stored -1 with default "checked" also swaps.
                boolean check = value > 0;
                List<Button> buttons = CollectionUtils.get(mBlock.buttonItemArray, 0);
                Button button = CardDataUtils.getDefaultButton(buttons);
                if (check) {
                    if ("unchecked".equals(button.event_key)) {
                        // The swap makes the group's non-default button the default; when the
                        // default already matches, nothing changes.
                        CardDataUtils.setDefaultButton(buttons, CardDataUtils.getNotDefaultButton(buttons));
                    }
                } else {
                    if ("checked".equals(button.event_key)) {
                        CardDataUtils.setDefaultButton(buttons, CardDataUtils.getNotDefaultButton(buttons));
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId(Block data) {
        return R.layout.block_type_389;
    }

    @Override
    public Block389Model.ViewHolder onCreateViewHolder(View rootView) {
        return new Block389Model.ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper adapter) {
        super.onBindViewData(rowHolder, holder, adapter);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ButtonView button1;
        public MetaView meta1;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            // Assigns both the named field and the base list so callers can use either.
            buttonViewList = new ArrayList<>(1);
            button1 = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(button1);
            return buttonViewList;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            // The single meta view is kept in meta1 as well as in the base list.
            meta1 = (MetaView) findViewById(R.id.meta);
            metaViewList = new ArrayList<>(1);
            metaViewList.add(meta1);
            return metaViewList;
        }

    }
}
