/*
 * Binds a block with three metas and a subscribe button, and can change the follower count shown
 * in its last meta. Only the first group in the block's button map drives the button's text,
 * subscribed state and click event; the generic button and image binding is left empty.
 * handleFollowerNum edits the meta data in place, so the new count appears on the next bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.FilmSubscribeButton;
import org.velreren.video.card.R;

public class Block210Model extends BlockModel {

    public Block210Model(AbsRowModel model, CardLayout.CardRow row, Block blockData, BlockParams params) {
            super(model, row, blockData, params);
        }

        @Override
        public int getLayoutId(Block block) {
            return R.layout.block_type_210;
        }

        @Override
        public ViewHolder onCreateViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        protected void bindButtonList(BlockViewHolder holder, Block block, int position, ICardHelper iCardHelper) {
            bindSubscribeButton((ViewHolder) holder, block, position, iCardHelper);
        }

        protected void bindSubscribeButton(ViewHolder holder, Block block, int position,
                                                         ICardHelper iCardHelper) {
            Iterator<Map.Entry<String, List<Button>>> iterator = null;
            LinkedHashMap<String, List<Button>> buttonItemMap = block.buttonItemMap;
            if (!CollectionUtils.isNullOrEmpty(buttonItemMap)) {
                // The map is a LinkedHashMap, so the first entry is the first group inserted. Any
                // later groups are ignored.
                iterator = buttonItemMap.entrySet().iterator();
            }
            // If the map is null or empty, the button is left exactly as it was, toast text
            // included.
            if (null != iterator) {
                Map.Entry<String, List<Button>> btns = iterator.next();
                Button button = getDefaultButton(
                        btns.getValue());
                // The toast text is cleared before the state is set.
                holder.subscribeButton.setToastText("");
                if (null != button) {
                    // An event_key of "collected" shows the selected text in the subscribed state;
                    // any other key shows the normal text in the unsubscribed state.
                    if ("collected".equals(button.event_key)) {
                        holder.subscribeButton.setSelectedText(button.text);
                        holder.subscribeButton.setSubscribeState(true);
                    } else {
                        holder.subscribeButton.setNormalText(button.text);
                        holder.subscribeButton.setSubscribeState(false);
                    }
                    holder.bindEvent(holder.subscribeButton, this, button, button.getClickEvent(), null, "click_event");
                }
            }
        }

        public void handleFollowerNum(boolean isAdd) {
            // The follower text sits in the last meta. The text is split on "人", and a leading
            // integer is adjusted only while it is between 0 and 9999. Example: "123人关注" splits to
            // ["123","关注"], and adding gives "124人关注". Text whose first piece is not an integer,
            // or whose count is 10000 or more, is left unchanged.
            if (!CollectionUtils.isNullOrEmpty(mBlock.metaItemList)) {
                int fansIndex = mBlock.metaItemList.size() - 1;
                Meta follower = mBlock.metaItemList.get(fansIndex);
                if (!TextUtils.isEmpty(follower.text)) {
                    String[] list = follower.text.split("人");
                    if (StringUtils.isInteger(list[0])) {
                        int fanNum = StringUtils.parseInt(list[0], -1);
                        if (fanNum >= 0 && fanNum < 10000) {
                            if (isAdd) {
                                fanNum++;
                            } else {
                                fanNum--;
                            }
                            list[0] = String.valueOf(fanNum);
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < list.length; i++) {
                                // "人" is put back between pieces but not after the last one, which
                                // rebuilds the original separators.
                                sb.append((i == list.length - 1) ? list[i] : list[i] + "人");
                            }
                            follower.text = sb.toString();
                        }
                    }
                }
            }
        }

        /**
         * An inner class, so it can reach the enclosing model.
         */
        public class ViewHolder extends BlockModel.ViewHolder {

            FilmSubscribeButton subscribeButton;

            public ViewHolder(View view) {
                super(view);
                subscribeButton = (FilmSubscribeButton) findViewById(R.id.btn);
            }

            @Override
            protected void initMetas() {
                // Three meta slots in display order; they match the meta1 to meta3 ids in the
                // layout.
                metaViewList = new ArrayList<>();
                metaViewList.add((MetaView) findViewById(R.id.meta1));
                metaViewList.add((MetaView) findViewById(R.id.meta2));
                metaViewList.add((MetaView) findViewById(R.id.meta3));
            }

            /**
             * Empty: the subscribe button is handled by bindSubscribeButton, not by the generic
             * button list.
             */
            @Override
            protected void initButtons() {

            }

            /**
             * Empty: this layout binds no images.
             */
            @Override
            protected void initImages() {

            }

        }
}
