/*
 * Shows a horizontally scrolling list of blocks with the last block detached and pinned at the
 * row's right edge, vertically centred over the list. When the card's kvPair has "show_shadow" set
 * to "1", that block is wrapped with a left shadow image in a 53dp container, and the list gets
 * matching right padding. The right block's view and holder are created once per row holder and
 * rebound on each bind. onCreateViewHolder also records, in shared preferences under
 * "circle_sub_update_uid", the uids of blocks whose default "user" button carries the "has_update"
 * event key.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.R;

/**
 * horizontal scroll block list row model
 */
public class HorizontalScrollWithRightFloatRowModel extends HorizontalScrollRowModel<HorizontalScrollWithRightFloatRowModel.ViewHolder> {
    /**
     * Last block model, removed from mAbsBlockModelList on the first extractDisplayBlocks call and
     * kept for all later binds.
     */
    AbsBlockModel rightModel;

    public HorizontalScrollWithRightFloatRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int offset, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, mode, blockBuilderFactory, offset, rowModelType, list, cardRow);
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        // The guard stops later calls from removing more blocks. On the first call the list needs
        // at least one model for remove(size - 1).
        if (rightModel == null) {
            int size = mAbsBlockModelList.size();
            rightModel = mAbsBlockModelList.remove(size - 1);
        }
        return mAbsBlockModelList;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_horizontal_scroll_with_right_float;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder rowViewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(rowViewHolder, helper);
        // Built only on the first bind of each row holder; after that the existing rightViewholder
        // is just rebound.
        if (rowViewHolder.rightViewholder == null) {
            View rightView = rightModel.createView((ViewGroup) rowViewHolder.mRootView);
            // The placement rules and the 47dp width apply only when createView already gave the
            // view layout params. The block model is given the same pixel width through
            // setBlockWidth.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.width = ConfigUtils.dip2px(47);
                rightModel.setBlockWidth(params.width);
            }
            CardModelHolder cardModelHolder = getCardHolder();
            Card card = null;
            if (cardModelHolder != null) {
                card = cardModelHolder.getCard();
            }
            // The shadow wrapper is used only when the card holder, its card and kvPair all exist
            // and "show_shadow" is exactly "1". Any other value adds the right view straight to
            // the root.
            if (card != null && card.kvPair != null && "1".equals(card.kvPair.get("show_shadow"))) {
                RelativeLayout relativeLayout = new RelativeLayout(rowViewHolder.mRootView.getContext());


                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ConfigUtils.dip2px(53), ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                ImageView leftImageView = new ImageView(rowViewHolder.mRootView.getContext());
                leftImageView.setId(R.id.left_shadow);
                leftImageView.setImageResource(R.drawable.left_shadow);
                RelativeLayout.LayoutParams leftShadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftShadowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                leftShadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // The shadow image gets the id R.id.left_shadow so the right view can be placed to
                // its right with RIGHT_OF. Both sit inside the 53dp container aligned to the
                // parent's right.
                relativeLayout.addView(leftImageView, leftShadowParams);

                if (params != null) {
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.left_shadow);
                }
                relativeLayout.addView(rightView);
                // Right padding equal to the container's 53dp lets the list content end before the
                // overlay.
                rowViewHolder.recyclerView.setPadding(0, 0, ConfigUtils.dip2px(53), 0);
                ((ViewGroup) rowViewHolder.mRootView).addView(relativeLayout, relativeLayoutParams);
            } else {
                ((ViewGroup) rowViewHolder.mRootView).addView(rightView);
            }

            // Shares the row's adapter with the right block's holder.
            rowViewHolder.rightViewholder = rightModel.createViewHolder(rightView);
            rowViewHolder.rightViewholder.setAdapter(rowViewHolder.getAdapter());
        }
        rightModel.bindViewData(rowViewHolder, rowViewHolder.rightViewholder, helper);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (CollectionUtils.isNullOrEmpty(mBlockList)) {
            return null;
        }
        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        // Recomputes the stored update uids each time a row holder is created, before the holder
        // itself is built.
        initUpdateUid(view.getContext());
        return new ViewHolder(view);
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        // Applies mBackColor through setRowBackground.
        setRowBackground(holder, mBackColor);
    }

    /**
     * Replaces the inherited recycler view's layout manager with a horizontal LinearLayoutManager,
     * and holds the right block's holder.
     */
    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        BlockViewHolder rightViewholder;

        public ViewHolder(View rootView) {
            super(rootView);
            layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }


    /**
     * 保存有更新的用户 id
     */
    private void initUpdateUid(Context context) {

        // The preference is left untouched when there are no blocks or when no block has a
        // buttonItemMap.
        List<Block> list = mBlockList;
        if (list == null) {
            return;
        }

        List<String> uidList = new ArrayList<>();
        for (Block block : list) {
            if (block.buttonItemMap != null) {
                List<Button> subButtons = block.buttonItemMap.get("user");

                // Starts from a fresh Button, whose event_key is the one compared when no "user"
                // button has is_default "1". If several buttons are defaults, the last one in the
                // list is used.
                Button selected = new Button();
                for (Button btn : subButtons != null ? subButtons : new ArrayList<Button>()) {
                    if ("1".equals(btn.is_default)) {
                        selected = btn;
                    }
                }

                boolean hasUpdate = "has_update".equals(selected.event_key);
                if (block.other != null && block.other.get("uid") != null && hasUpdate) {
                    uidList.add(block.other.get("uid"));
                }

                // uidList collects uids across all blocks, and the preference is rewritten after
                // every block with a buttonItemMap. The final value therefore holds every
                // collected uid, or an empty string when none was found.
                if (CollectionUtils.isNullOrEmpty(uidList) || uidList.size() <= 0) {

                    SharedPreferencesFactory.set(context, "circle_sub_update_uid", "");
                    continue;
                }

                // Joins the uids with commas and strips the trailing one: ["u1", "u2"] builds
                // "u1,u2," and becomes "u1,u2".
                String uIdStr = "";
                for (String uid : uidList) {
                    uIdStr = uIdStr + uid + ",";
                }
                uIdStr = uIdStr.substring(0, uIdStr.length() - 1);
                SharedPreferencesFactory.set(context, "circle_sub_update_uid", uIdStr);
            }

        }
    }

}
