/*
 * Extends the focus-group banner row with a background image behind its gallery. Binding first
 * runs the parent's block binding. It then sizes the background and the gallery margins from the
 * card's key-value pairs, and loads the background URL from show_control into the image view. The
 * view holder adds that background view, looked up by id in the layout this row returns.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

/**
 * 带背景的banner卡片
 */
public class FocusGroupWithBgGifRowModel extends FocusGroupRowModel<FocusGroupWithBgGifRowModel.ViewHolderWithBgGif> {
    /**
     * Captured once from the model holder at construction; binding reads its kvPair and
     * show_control on every bind.
     */
    private Card mCard;

    public FocusGroupWithBgGifRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int modelType, RowModelType rowModelType, List list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, modelType, rowModelType, list, cardRow);
        mCard = cardModelHolder.getCard();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_with_bg_gif;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolderWithBgGif holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
        // Without a card, only the parent's block binding applies.
        if (mCard == null) {
            return;
        }
        if (mCard.kvPair != null) {
            // 297 is passed as the fallback to toInt when card_height is absent. The result is in
            // dp, so "200" becomes dip2px(200) pixels for the background height.
            int rawHeight = 297;
            rawHeight = StringUtils.toInt((Object) mCard.kvPair.get("card_height"), rawHeight);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.mBackground.getLayoutParams();
            lp.height = ConfigUtils.dip2px(rawHeight);
            holder.mBackground.setLayoutParams(lp);
            // gallery_margin falls back to 12 dp. It is applied to the left, right and bottom
            // margins, while the existing top margin is kept.
            int rawMargin = StringUtils.toInt((Object) mCard.kvPair.get("gallery_margin"), 12);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)holder.galleryView.getLayoutParams();
            lp2.setMargins(ConfigUtils.dip2px((float) rawMargin), lp2.topMargin, ConfigUtils.dip2px((float) rawMargin), ConfigUtils.dip2px((float) rawMargin));
        }
        // The background is loaded only when a non-empty URL is present. The URL reaches the
        // loader through the view's tag, since loadImage receives only the view.
        if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String bg = mCard.show_control.background.getUrl();
            holder.mBackground.setTag(bg);
            ImageLoader.loadImage(holder.mBackground);
        }

    }



    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public ViewHolderWithBgGif onCreateViewHolder(View convertView) {
        return new ViewHolderWithBgGif(convertView);
    }


    public static class ViewHolderWithBgGif extends ViewHolder {

        QiyiDraweeView mBackground;

        public ViewHolderWithBgGif(View rootView) {
            super(rootView);
            // focus_bg must exist in row_focus_group_with_bg_gif, or the cast yields a null
            // background and binding fails on getLayoutParams.
            mBackground = (QiyiDraweeView) findViewById(R.id.focus_bg);
        }

    }

}
