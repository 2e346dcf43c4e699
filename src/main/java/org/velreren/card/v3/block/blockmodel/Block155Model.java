/*
 * Shows a selectable ability block whose buttons switch between a selected and a not-selected
 * look. For each button, bindButton works out whether this block is selected, first from an id
 * saved in shared preferences and otherwise from the block's is_default flag. It then binds only a
 * button whose event_key matches that state and hides the others. The bindIconText override binds
 * the button's events, optional style rendering, and a background image whose corner radii come
 * from the theme's style set.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.unit.Cornering;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block155Model extends BlockModel<Block155Model.ViewHolder> {

    /**
     * Preference key under which the chosen block_id is read; an empty stored value means nothing
     * has been chosen yet.
     */
    public static String KEY_SELECTED_ABILITY = "KEY_SELECTED_ABILITY";
    /**
     * Recomputed on every bindButton call from preferences and the block, so it holds the state
     * worked out for the last button bound.
     */
    private boolean mSelected = false;
    public Block155Model(AbsRowModel block, CardLayout.CardRow row, Block data, BlockParams blockParams) {
        super(block, row, data, blockParams);
    }

    @Override
    public void bindButton(AbsViewHolder holder, Button button, IconTextView view, ICardHelper helper, boolean isDefaultView) {
        // Forces the block root to wrap its content in both directions; skipped when the root or
        // its layout params are missing.
        if (holder.mRootView != null && holder.mRootView.getLayoutParams() != null) {
            holder.mRootView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.mRootView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        String selectedAbilityId = SharedPreferencesFactory.get(CardContext.getContext(), KEY_SELECTED_ABILITY, "");
        //priority to use the one chosen before  which saved in cache
        if (TextUtils.isEmpty(selectedAbilityId)) {
            mSelected = mBlock.is_default == 1;
        } else {
            mSelected = TextUtils.equals(selectedAbilityId, mBlock.block_id);
        }
        // Example: stored id "a" and block_id "a" give mSelected true, so a button with event_key
        // "selected" is bound and one with "not_selected" is hidden; with block_id "b" the roles
        // swap. A button with any other event_key is always hidden.
        if (mSelected ? "selected".equals(button.event_key) : "not_selected".equals(button.event_key)) {
            bindIconText(holder, button, view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, helper, isDefaultView);
        } else {
            ViewUtils.goneView(view.getView());
        }
    }

    @Override
    protected void bindIconText(AbsViewHolder holder, Meta meta, IconTextView view, int deWidth, int deHeight, ICardHelper mCardHelper, boolean isDefaultView) {
        // A null widget leaves nothing to bind; a null meta hides the widget so no stale content
        // shows.
        if (view == null) {
            return;
        }
        ViewGroup iv = view.getView();
        if (meta == null) {
            ViewUtils.goneView(iv);
            return;
        }
        ViewUtils.visibileViews(iv);
        bindElementEvent(holder, iv, meta, null);
        // Style rendering runs only for non-default views and only when a helper with a style
        // renderer is present.
        if (!isDefaultView && mCardHelper != null && mCardHelper.getViewStyleRender() != null) {
            mCardHelper.getViewStyleRender().render(theme, meta.item_class, meta, view, deWidth, deHeight);
        }

        String bgUrl = null;
        if (meta.background != null) {
            bgUrl = meta.background.getUrl();
        }
        float[] rs = null;
        if (!TextUtils.isEmpty(bgUrl) && theme != null) {
            StyleSet ss = meta.getStyleSet(theme);
            if (ss != null) {
                BorderRadius br = ss.getBorderRadius();
                if (br != null && br.getAttribute() != null) {
                    Cornering c = br.getAttribute();
                    // Radii are kept only when the corners differ or share a non-zero radius; all
                    // four corners at 0 leave rs null, so no radii are passed on.
                    if (!c.isCornersIdentical() || c.getTopLeft() != 0) rs = br.getRadii();
                }
            }
        }
        boolean is9Patch = meta.background == null ? false : meta.background.isNinePatch();
        // Called even when bgUrl is null, with is9Patch false when the meta has no background.
        UrlBitmapFatcher.getInstance().setBackgroundDrawable(iv, bgUrl, rs, is9Patch);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_155;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block155Model.ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block155Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            ButtonView iconTextView1 = (ButtonView) this.findViewById(R.id.button1);
            ButtonView iconTextView2 = (ButtonView) this.findViewById(R.id.button2);
            buttonViewList.add(iconTextView1);
            buttonViewList.add(iconTextView2);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initImages() {

        }
    }
}
