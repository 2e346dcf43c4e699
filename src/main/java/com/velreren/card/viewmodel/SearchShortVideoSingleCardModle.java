/*
 * Binds a single short-video search card: the first block gives the poster, the title (meta 0) and
 * up to two meta lines (meta 1 and 2), and each meta line can show left and right icons whose
 * names DynamicIconResolver turns into cached URLs. Marks are laid over the poster through
 * setMarks. Clicks on the whole card and on the poster share the first block's click data but
 * carry different bundles, which initExtra builds only on the search page. A title containing
 * "<<<" is set again after the loop as highlighted text, which replaces the plain title.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchShortVideoSingleCardModle extends AbstractCardItem<SearchShortVideoSingleCardModle.ViewHolder> {


    public SearchShortVideoSingleCardModle(CardStatistics cardStatistics, List<_B> cardItemModels, CardModelHolder cardModelHolder) {
        super(cardStatistics, cardItemModels, cardModelHolder);
        initExtra();
    }

    /**
     * bundle1 goes with root-view clicks ("1-2"), bundle2 with poster clicks ("1-1"); both stay
     * null outside the search page.
     */
    Bundle bundle1;
    Bundle bundle2;

    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-2");
            // With ptype 5 this yields "1-5-2", and bundle2 gets "1-5-1".
            bundle1.putString("s_ptype", "1-" + ptype + "-2");
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-1");
            bundle2.putString("s_ptype", "1-" + ptype + "-1");
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B block = mBList.get(0);
        setPoster(block, viewHolder.mImage);

        if (CollectionUtils.valid(block.meta)) {
            // Lines without data are hidden before the loop: one entry (title only) hides both
            // meta lines and their icons, and two entries hide only the second line. With three or
            // more entries the loop sets every visibility itself.
            if (block.meta.size() == 1) {
                viewHolder.mMeta[0].setVisibility(View.GONE);

                viewHolder.mLImg[0].setVisibility(View.GONE);
                viewHolder.mRImg[0].setVisibility(View.GONE);

                viewHolder.mMeta[1].setVisibility(View.GONE);

                viewHolder.mLImg[1].setVisibility(View.GONE);
                viewHolder.mRImg[1].setVisibility(View.GONE);
            } else if (block.meta.size() == 2) {
                viewHolder.mMeta[1].setVisibility(View.GONE);

                viewHolder.mLImg[1].setVisibility(View.GONE);
                viewHolder.mRImg[1].setVisibility(View.GONE);
            }

            // The bound mMeta.length + 1 = 3 covers the title plus two meta lines, so with 5
            // entries only indices 0 to 2 are bound.
            for (int i = 0; i < block.meta.size() && i < viewHolder.mMeta.length + 1; i++) {
                final TEXT text = block.meta.get(i);
                TextView currentTextView;

                if (i == 0) {
                    currentTextView = viewHolder.mTitle;
                } else {
                    // Meta entry i maps to mMeta[i - 1] and to icon slot i - 1.
                    currentTextView = viewHolder.mMeta[i - 1];
                }

                if (text != null) {
                    if (text.text != null && !text.text.equals("")) {
                        currentTextView.setText(text.text);
                        // A max_line of 0 or less leaves the view's current line limit in place.
                        if (text.max_line > 0) {
                            setMaxLine(currentTextView, text.max_line);
                        }
                        currentTextView.setVisibility(View.VISIBLE);
                    } else {
                        // Empty or null text hides only the text view; the icons for that line are
                        // still handled below.
                        currentTextView.setVisibility(View.GONE);
                    }

                    String lUrl = "";
                    String rUrl = "";
                    if (i != 0) {
                        // The right icon comes from r_n and the left icon from n, each resolved
                        // with the traditional-Chinese flag; a missing name leaves the URL empty.
                        if (text.extra_type == 3 && text.extra != null) {
                            if (!TextUtils.isEmpty(text.extra.r_n)) {
                                rUrl = DynamicIconResolver.getIconCachedUrl(context, text.extra.r_n, isTraditionalChinese());
                            }
                            if (!TextUtils.isEmpty(text.extra.n)) {
                                lUrl = DynamicIconResolver.getIconCachedUrl(context, text.extra.n, isTraditionalChinese());
                            }
                            // An empty URL makes setMetaImage hide that icon, so a line can show
                            // one icon, both or neither.
                            setMetaImage(rUrl, viewHolder.mRImg[i - 1]);
                            setMetaImage(lUrl, viewHolder.mLImg[i - 1]);
                        } else {
                            viewHolder.mLImg[i - 1].setVisibility(View.GONE);
                            viewHolder.mRImg[i - 1].setVisibility(View.GONE);
                        }
                    }
                }
            }

            // 高亮
            if (block.meta.get(0) != null && !StringUtils.isEmptyStr(block.meta.get(0).text) && block.meta.get(0).text.contains("<<<")) {
                // This runs after the loop, so the highlighted title overwrites the plain text the
                // loop set for meta 0.
                SpannableString spannableString = TitleFlashLightTool.getTitleFlashLightSp(block.meta.get(0).text);
                viewHolder.mTitle.setText(spannableString);
            }
        }

        // The root view is cast to RelativeLayout, so the inflated layout's root must be one.
        setMarks(this, viewHolder, block, (RelativeLayout) viewHolder.mRootView, viewHolder.mImage, resourceToolForPlugin, dependence);

        // Root clicks carry bundle1 and poster clicks carry bundle2, both with the first block's
        // click data.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle1);
        viewHolder.bindClickData(viewHolder.mImage, getClickData(0), bundle2);
    }


    @Override
    public SearchShortVideoSingleCardModle.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new SearchShortVideoSingleCardModle.ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_short_video_single_layout");
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mImage;
        TextView mTitle;
        /**
         * Index 0 and 1 match the ids ending in 1 and 2, for the text lines and for both icon
         * arrays.
         */
        TextView[] mMeta = new TextView[2];

        ImageView[] mLImg = new ImageView[2];
        ImageView[] mRImg = new ImageView[2];

        ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            mImage = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("phone_search_result_image"));
            mTitle = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("phone_search_result_title"));

            for (int i = 0; i < 2; i++) {
                mMeta[i] = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("phone_search_result_meta" + (i + 1)));

                mLImg[i] = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("phone_l_img_" + (i + 1)));
                mRImg[i] = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("phone_r_img_" + (i + 1)));
            }
        }
    }


    /**
     * The URL is handed to the loader only through the view's tag, so the tag must be set before
     * loadImage; an empty or null URL hides the image.
     */
    public void setMetaImage(String url, ImageView imageView) {
        if (url != null && !url.equals("")) {
            imageView.setTag(url);
            ImageLoader.loadImage(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getModelType() {
        // Always 93, with no pad variant.
        return 93;
    }
}
