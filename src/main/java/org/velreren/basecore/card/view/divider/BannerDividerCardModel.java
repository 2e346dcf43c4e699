/*
 * Builds a plain colored View used as a spacer between cards, with its look taken from the
 * Divider's style and theme. On phones, initDefaultBackgroundColor chooses the color, createView
 * reads it through the inherited mDefaultBackColor, and style.size and style.horizontal set the
 * size and orientation. Tablets, detected with PadUtils.isPad(), go through createViewForPad
 * instead, which picks its own color and default thickness and does not read mDefaultBackColor.
 * getModelType splits on the same phone-or-tablet check.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.velreren.baselib.utils.view.ViewUtils;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.ModelHelper;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.utils.PadUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BannerDividerCardModel extends AbstractCardDivider<BannerDividerCardModel.ViewHolder>  {

    public BannerDividerCardModel(Divider divider, CardModelHolder holder) {
        super(divider, holder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin rtp, IDependenceHandler dependence) {
        super.bindViewData(context, holder, rtp, dependence);
    }

    @Override
    protected int initDefaultBackgroundColor() {
        int defaultColor = 0xFFF1F1F1;
        if (mDivider != null) {
            if (mDivider.style != null) {
                defaultColor = mDivider.style.color != 0 ?
                        mDivider.style.color :
                        defaultColor;
            }
            if (!TextUtils.isEmpty(mDivider.divider_theme)) {
                defaultColor = 0;
            }
        }
        return defaultColor;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin rtp) {
        return new ViewHolder(rootView, rtp);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // The tablet check comes first, so nothing below it applies to tablets.
        if (PadUtils.isPad()) {
            return createViewForPad(parent, resourceToolForPlugin);
        }
        View dividerView = new View(parent.getContext());
        // Thickness defaults to 4dp in pixels. A positive style.size replaces it, so size 6
        // becomes dip2px(6), while zero or negative sizes keep the default.
        int defaultValue = ViewUtils.dip2px(parent.getContext(), 4f);
        AbsListView.LayoutParams dividerParam = null;
        if (mDivider != null && mDivider.style != null) {
            if (mDivider.style.size > 0) {
                defaultValue = ViewUtils.dip2px(parent.getContext(), mDivider.style.size);
            }
            // A horizontal style makes a vertical bar: the thickness becomes the width and the
            // height fills the parent. Otherwise the bar spans the full width and the thickness is
            // its height.
            if (mDivider.style.horizontal) {
                dividerParam = new AbsListView.LayoutParams(defaultValue, AbsListView.LayoutParams.MATCH_PARENT);
            } else {
                dividerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, defaultValue);
            }
        }
        // Covers a null divider or null style, giving a full-width bar of the default 4dp.
        if (dividerParam == null) {
            dividerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, defaultValue);
        }
        dividerView.setLayoutParams(dividerParam);

        int color = mDefaultBackColor;
        dividerView.setBackgroundColor(color);
        return dividerView;
    }

    private View createViewForPad(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        View dividerView = new View(parent.getContext());

        // The tablet default thickness is used as a pixel count as it stands, while a positive
        // style.size still goes through dip2px.
        int defaultValue = ModelHelper.CARD_HO_PAD;
        int color = 0xFF141414;
        AbsListView.LayoutParams dividerParam;

        if (mDivider.style == null) {
            dividerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, defaultValue);

            if (!TextUtils.isEmpty(mDivider.divider_theme)) {
                color = Color.parseColor("#17161f");
            }
        } else {
            // Here a nonzero style color wins over the theme color. This is the reverse of the
            // phone path, where a theme forces transparency. With neither set, the opaque dark
            // default stays.
            if (mDivider.style.color != 0) {
                color = mDivider.style.color;
            } else if (!TextUtils.isEmpty(mDivider.divider_theme)) {
                color = Color.parseColor("#17161f");
            }

            if (mDivider.style.size > 0) {
                defaultValue = ViewUtils.dip2px(parent.getContext(), mDivider.style.size);
            }

            if (mDivider.style.horizontal) {
                dividerParam = new AbsListView.LayoutParams(defaultValue, AbsListView.LayoutParams.MATCH_PARENT);
            } else {
                dividerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, defaultValue);
            }
        }
        dividerView.setLayoutParams(dividerParam);
        dividerView.setBackgroundColor(color);
        return dividerView;
    }

    @Override
    public int getModelType() {
        // Phones always report type 1. Tablets pass 1 to getStyleModeType and return what it gives
        // back.
        if (!PadUtils.isPad()) {
            return 1;
        } else {
            return getStyleModeType(1);
        }
    }
}
