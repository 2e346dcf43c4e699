/*
 * Footer row that shows a single logo image, with no model holder and a view type taken from the
 * logo row type. In isTwMode it returns a ratio-keeping image with a fixed drawable; otherwise it
 * returns a drawee image with top and bottom margins and the current logo resource. setLogoImage
 * can be called before or after the view exists and changes the logo either way.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.KeepRatioImageView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

/**
 * 功能：this type cards are used for foot-logo.
 */
public class LogoFootRowModel extends AbsViewModel {
    /**
     * Set only on the non-isTwMode path; in isTwMode it stays null, so setLogoImage only stores
     * the resource.
     */
    private ImageView mLogoImage;
    private boolean isTwMode = false;
    /**
     * Resource applied when the non-isTwMode view is created; it can be changed by setLogoImage
     * before creation.
     */
    private Integer mLogoResource = R.drawable.qiyi_banner_logo_new;

    public LogoFootRowModel(boolean isTwMode) {
        this.isTwMode = isTwMode;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        // This branch ignores mLogoResource and always shows its own drawable, with a fixed height
        // ratio passed to KeepRatioImageView.
        if (isTwMode) {
            KeepRatioImageView keepRatioImageView = new KeepRatioImageView(parent.getContext());
            keepRatioImageView.setHeightRatio(0.26642984f);
            keepRatioImageView.setImageResource(R.drawable.qiyi_banner_logo_tw);
            return keepRatioImageView;
        }

        // Each call creates a new view and replaces mLogoImage, so setLogoImage reaches only the
        // most recently created one.
        mLogoImage = new QiyiDraweeView(parent.getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Margins of 48dp on top and 36dp on the bottom space the logo; width matches the parent
        // and height wraps the image.
        marginLayoutParams.bottomMargin = ConfigUtils.dp2px(36);
        marginLayoutParams.topMargin = ConfigUtils.dp2px(48);
        mLogoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mLogoImage.setLayoutParams(marginLayoutParams);
        mLogoImage.setImageResource(mLogoResource);
        return mLogoImage;
    }


    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Returns this for chaining. Once a view exists the image is set on it directly and
     * mLogoResource is left unchanged, so a view created afterwards shows the earlier resource.
     */
    public LogoFootRowModel setLogoImage(int logoImage) {
        if (mLogoImage != null) {
            mLogoImage.setImageResource(logoImage);
        } else {
            mLogoResource = logoImage;
        }
        return this;
    }

}
