/*
 * Builds and binds a card that shows up to two landscape posters side by side, each with a title
 * and either a subtitle or an uploader row beneath it. createView picks one of two view trees from
 * the first entry's card bg_mode. The ViewHolder then finds each half's widgets by id and stores
 * them in a SubViewHolder. prepareData caches meta_num, and bindViewData uses the value it last
 * stored to decide how many text rows each half shows before it wires poster, meta text, marks and
 * clicks. Click EventData objects are kept per slot in eventDatas and reused across binds. An
 * optional Bundle, built once in the constructor, goes with every slot click.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 两个横图
 */
public class TwoHoriImagesCardModel extends AbstractCardItem<TwoHoriImagesCardModel.ViewHolder> {

    /**
     * One click payload per slot (index 0 left, 1 right). Each is created the first time its slot
     * needs a subtitle or uploader click, and later binds refill it in place rather than
     * allocating a new one.
     */
    private EventData[] eventDatas = new EventData[2];
    /**
     * meta_num copied from the first entry's card by prepareData. It stays 0 until a card supplies
     * a value, and 0 hides all text under the posters.
     */
    private int mMetaNum;
    /**
     * Extra click parameters. Non-null only when initExtra saw isInSearchPage set; otherwise null
     * is what gets passed with each slot click.
     */
    private Bundle bundle;

    public TwoHoriImagesCardModel(CardStatistics statistics,
                                  List<_B> b, CardModelHolder modelHolder) {
        super(statistics, b, modelHolder);
        // Runs after the super constructor, so it reads isInSearchPage and ptype as the superclass
        // left them. The bundle is not rebuilt if those values change later.
        initExtra();
    }


    /**
     * Chooses the layout from the first entry's card. bg_mode "1" selects the Qx tree; an empty
     * list, a null card, an empty bg_mode or any other value falls back to the default tree. Both
     * trees give the two halves the same ids, so the ViewHolder works with either.
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        String bgMode = "";
        if (CollectionUtils.valid(mBList)) {
            Card card = mBList.get(0).card;
            if (card != null && !StringUtils.isEmpty(card.bg_mode)) {
                bgMode = card.bg_mode;
            }
        }
        View __view;
        if ("1".equals(bgMode)) {
            __view = createCardTwoHoriImagesQx(parent);
        } else {
            __view = createCardTwoHoriImages(parent);
        }
        return __view;
    }

    @Override
    public int getModelType() {
        return 27;
    }

    /**
     * Refreshes mMetaNum from the first entry's card. With an empty list or a null card the
     * previous value is kept, so a reused model keeps its old meta_num.
     */
    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        if (CollectionUtils.valid(mBList)) {
            Card card = this.mBList.get(0).card;
            if (card != null) {
                mMetaNum = card.meta_num;
            }
        }
    }

    /**
     * Binds exactly two slots: slot i takes mBList entry i, entries beyond the second are ignored,
     * and a slot without an entry is made INVISIBLE. For each bound slot it sets the poster,
     * decides text visibility from mMetaNum, fills the meta text, may swap the subtitle for an
     * uploader row, and wires clicks.
     */
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler mDependence) {
        super.bindViewData(context, holder, resourceTool, mDependence);
        // The -23 horizontal values are passed to the inherited setPadding as they are. This
        // happens before the empty-list check, so the root gets them even when nothing is bound.
        setPadding(context, holder.mRootView, -23, 0, -23, 0);
        // When the list is reported empty, both slots keep whatever visibility and content they
        // had from a previous bind.
        if (StringUtils.isEmpty(this.mBList)) {
            return;
        }
        for (int i = 0 ; i < 2 ; i ++) {
            SubViewHolder subViewHolder = holder.subViewHolders[i];
            if (i < mBList.size()) {
                subViewHolder.mLayout.setVisibility(View.VISIBLE);
                _B item = mBList.get(i);

                setPoster(item, subViewHolder.mPoster);

                // meta_num=1 时主标题最多显示2行，meta_num 不为0时都显示主标题
                if (mMetaNum == 1) {
                    setMaxLine(subViewHolder.mMetaTitle, 2);
                    subViewHolder.mMetaTitle.setVisibility(View.VISIBLE);
                    subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                    subViewHolder.mUploaderLayout.setVisibility(View.GONE);
                } else {
                    // Any value other than 0 and 1, for example 2 or 3, takes this branch: one
                    // title line plus a visible subtitle. The uploader row always starts hidden
                    // here and is only revealed further down, for extra_type 6.
                    if(mMetaNum != 0){
                        setMaxLine(subViewHolder.mMetaTitle, 1);
                        subViewHolder.mMetaTitle.setVisibility(View.VISIBLE);
                        subViewHolder.mMetaSubTitle.setVisibility(View.VISIBLE);
                        subViewHolder.mUploaderLayout.setVisibility(View.GONE);
                    }else{
                        // meta_num 0 hides all three text rows, but setMeta below is still called
                        // with both views.
                        subViewHolder.mMetaTitle.setVisibility(View.GONE);
                        subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                        subViewHolder.mUploaderLayout.setVisibility(View.GONE);
                    }

                }

                if (mMetaNum == 1) {
                    // Only the title is passed when meta_num is 1, so setMeta never writes the
                    // subtitle that was just hidden.
                    setMeta(item, resourceTool, new TextView[]{subViewHolder.mMetaTitle});
                } else {
                    setMeta(item, resourceTool, new TextView[]{subViewHolder.mMetaTitle, subViewHolder.mMetaSubTitle});
                    // The meta box height is chosen from the subtitle's visibility after setMeta
                    // has run: 45dp for a title alone, 60dp when a subtitle shows. The Qx tree has
                    // no meta_layout, so metaLayout is null there and the height is left alone.
                    if(subViewHolder.metaLayout != null && subViewHolder.metaLayout.getLayoutParams() != null) {
                        // 根据描述的有无改变上级layout的高度
                        if (subViewHolder.mMetaSubTitle.getVisibility() == View.GONE) {
                            subViewHolder.metaLayout.getLayoutParams().height = UIUtils.dip2px(45);
                        } else {
                            subViewHolder.metaLayout.getLayoutParams().height = UIUtils.dip2px(60);
                        }
                        subViewHolder.metaLayout.requestLayout();
                    }
                    // Only reached when a second meta entry exists and the subtitle is still
                    // visible, which also means the height above was already set to 60dp.
                    // Switching to the uploader row below does not recompute it.
                    if (item.meta != null && item.meta.size() > 1 && subViewHolder.mMetaSubTitle.getVisibility() == View.VISIBLE) {
                        TEXT text = item.meta.get(1);
                        // extra_type 为6时显示订阅者信息
                        if (text.extra_type == 6) {
                            subViewHolder.mUploaderLayout.setVisibility(View.VISIBLE);
                            subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                            // Runs after the visibility switch and fills avatar and name from
                            // text.extra, so a type 6 entry needs a non-null extra.
                            setMetaSubscription(text, subViewHolder);
                        } else {
                            subViewHolder.mUploaderLayout.setVisibility(View.GONE);
                            subViewHolder.mMetaSubTitle.setVisibility(View.VISIBLE);
                            // A plain subtitle is made non-clickable, so it does not act as a
                            // separate tap target.
                            subViewHolder.mMetaSubTitle.setClickable(false);
                        }
                        // extra_type 为5或6时设置描述的点击事件：有 button 事件时用该事件，否则用描述本身
                        if (text.extra_type == 5 || text.extra_type == 6) {
                            // The "button" entry of extra_events wins when present. With no map,
                            // or no such key, the text entry itself becomes the click data.
                            EVENT event = (item.extra_events == null) ? null : item.extra_events.get("button");
                            if (event != null) {
                                // Created once per slot. Later binds overwrite the fields of the
                                // same object, so the cached payload follows the entry currently
                                // bound to that slot.
                                if (eventDatas[i] == null) {
                                    eventDatas[i] = new EventData(this, item, event);
                                    eventDatas[i].setCardStatistics(mStatistics);
                                }
                                eventDatas[i].event = event;
                                eventDatas[i].data = item;
                                // The uploader row and the subtitle share one payload, so
                                // whichever of them is on screen triggers the same event.
                                holder.bindClickData(subViewHolder.mUploaderLayout, eventDatas[i]);
                                holder.bindClickData(subViewHolder.mMetaSubTitle, eventDatas[i]);
                            } else {
                                if (eventDatas[i] == null) {
                                    eventDatas[i] = new EventData(this, text);
                                    eventDatas[i].setCardStatistics(mStatistics);
                                }
                                eventDatas[i].data = text;
                                holder.bindClickData(subViewHolder.mUploaderLayout, eventDatas[i], 3);
                                holder.bindClickData(subViewHolder.mMetaSubTitle, eventDatas[i], 3);
                            }
                        }
                    }
                }

                // setMarks gets this slot's layout and poster, so the marks are placed inside that
                // half.
                setMarks(this, holder, item, subViewHolder.mLayout, subViewHolder.mPoster, resourceTool, mDependence);
                // The whole-slot click uses getClickData with the slot index, plus the search-page
                // bundle when initExtra built one; otherwise the bundle is null.
                holder.bindClickData(subViewHolder.mLayout, getClickData(i), bundle);
            } else {
                subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                subViewHolder.mMetaTitle.setVisibility(View.GONE);
                subViewHolder.mLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds one half of the default tree: a 101dp poster, a 40dp gradient laid over its bottom
     * edge, and a 60dp vertical box below holding title, subtitle and a hidden uploader row. Sizes
     * come from TypedValue.applyDimension, so at density 3.0 the poster is 303px tall and the text
     * box 180px.
     */
    private View createUnitHoriImageTopTextBottom(Context context) {
        Resources resources = context.getResources();
        RelativeLayout layout = new RelativeLayout(context);

        QiyiDraweeView poster = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 101.f, resources.getDisplayMetrics()));
        poster.setId(R.id.poster);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.getHierarchy().setPlaceholderImage(R.drawable.df_1, ScalingUtils.ScaleType.FIT_XY);
        poster.setPressedStateOverlayColor(resources.getColor(R.color.card_poster_mask_black_alpha_40));
        poster.setLayoutParams(params);
        layout.addView(poster);

        // Added after the poster and aligned to its bottom, so it draws on top of the lower 40dp
        // of the image.
        View view = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.f, resources.getDisplayMetrics()));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        view.setBackgroundResource(R.drawable.poster_gradient);
        view.setLayoutParams(layoutParams);
        layout.addView(view);

        LinearLayout metaLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.f, resources.getDisplayMetrics()));
        // This is the view bindViewData resizes between 45dp and 60dp. The holder looks it up
        // through R.id directly, not by name through the resource tool.
        metaLayout.setId(R.id.meta_layout);
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.poster);
        metaLayout.setOrientation(LinearLayout.VERTICAL);
        metaLayout.setLayoutParams(layoutParams2);
        layout.addView(metaLayout);

        TextView metaTitle = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaTitle.setId(R.id.meta_title);
        metaTitle.setTextAppearance(context, R.style.MetaTitle);
        layoutParams1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, resources.getDisplayMetrics());
        metaTitle.setEllipsize(TextUtils.TruncateAt.END);
        metaTitle.setIncludeFontPadding(true);
        // Starts at one line; bindViewData raises the limit to two through setMaxLine when
        // meta_num is 1.
        metaTitle.setMaxLines(1);
        metaTitle.setSingleLine(false);
        metaTitle.setLayoutParams(layoutParams1);
        metaLayout.addView(metaTitle);
        // Title padding is 12dp on both sides, while the subtitle below keeps only 6dp on the
        // right.
        metaTitle.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 12, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 12, resources.getDisplayMetrics()), 0);


        TextView metaSubTitle = new TextView(context);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaSubTitle.setId(R.id.meta_sub_title);
        metaSubTitle.setTextAppearance(context, R.style.MetaSubTitle);
        layoutParams11.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, resources.getDisplayMetrics());
        metaSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        metaSubTitle.setIncludeFontPadding(true);
        metaSubTitle.setMaxLines(1);
        metaSubTitle.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics()));
        metaSubTitle.setLayoutParams(layoutParams11);
        metaLayout.addView(metaSubTitle);
        metaSubTitle.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 12, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 6, resources.getDisplayMetrics()), 0);


        // The uploader row starts GONE and is shown only when a second meta entry has extra_type
        // 6. It sits in the same vertical box as the subtitle, which is hidden at that time.
        RelativeLayout uploaderLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        uploaderLayout.setId(R.id.uploader_user_info);
        layoutParams3.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics());
        uploaderLayout.setVisibility(View.GONE);
        uploaderLayout.setLayoutParams(layoutParams3);
        metaLayout.addView(uploaderLayout);
        uploaderLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 12, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 12, resources.getDisplayMetrics()), 0);


        // A 25dp square avatar rounded to a circle. An existing RoundingParams from the hierarchy
        // is reused when there is one, otherwise a new one is created, so any other rounding
        // settings already on the hierarchy are kept.
        QiyiDraweeView subcribeLogo = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, resources.getDisplayMetrics()));
        subcribeLogo.setId(R.id.uploader_avatar);
        subcribeLogo.setBackgroundResource(R.drawable.face_icon_subscribe);
        subcribeLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RoundingParams roundingParams = subcribeLogo.getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(true);
        subcribeLogo.getHierarchy().setRoundingParams(roundingParams);
        subcribeLogo.setLayoutParams(layoutParams4);
        uploaderLayout.addView(subcribeLogo);

        TextView uploaderName = new TextView(context);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        uploaderName.setId(R.id.uploader_name);
        uploaderName.setTextAppearance(context, R.style.MetaTitle);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, resources.getDisplayMetrics());
        // Resolves against the avatar's id within uploaderLayout, which is why the avatar's id is
        // set above.
        nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.uploader_avatar);
        uploaderName.setLayoutParams(nameParams);
        uploaderLayout.addView(uploaderName);
        return layout;
    }

    /**
     * Default two-column row. Both halves get width 0 and weight 1, so LinearLayout splits the
     * remaining width equally after margins; a 1dp right margin on the first half forms the gap.
     */
    private View createCardTwoHoriImages(ViewGroup parent) {
        Context context = ContextUtils.getOriginalContext(parent.getContext());
        Resources resources = context.getResources();
        LinearLayout layout = new LinearLayout(context, null, R.style.CardModelBase);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(ViewUtils.generateDefaultLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //视频集锦横图1/2
        View popup = createUnitHoriImageTopTextBottom(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, resources.getDisplayMetrics()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The two halves share every inner id, so only these outer ids let the ViewHolder tell
        // them apart before it searches inside each one.
        popup.setId(R.id.poster_layout_1);
        layoutParams1.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        layoutParams1.weight = 1;
        popup.setLayoutParams(layoutParams1);
        layout.addView(popup);

        //视频集锦横图2/2
        popup = createUnitHoriImageTopTextBottom(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, resources.getDisplayMetrics()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setId(R.id.poster_layout_2);
        layoutParams2.weight = 1;
        popup.setLayoutParams(layoutParams2);
        layout.addView(popup);


        return layout;
    }

    /**
     * 奇秀横排模版
     */
    private View createCardTwoHoriImagesQx(ViewGroup parent) {
        // Qx row: a filled background, card_padding_horizontal on both sides, and 3dp on each
        // half's inner edge, giving a 6dp gap in total.
        Context context = ContextUtils.getOriginalContext(parent.getContext());
        Resources resources = context.getResources();
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(resources.getColor(R.color.qixiu_bg));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding((int) resources.getDimension(R.dimen.card_padding_horizontal), 0, (int) resources.getDimension(R.dimen.card_padding_horizontal), 0);
        layout.setLayoutParams(ViewUtils.generateDefaultLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //视频集锦横图1/2
        View popup = createUnitHoriImageTopTextBottomQx(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, resources.getDisplayMetrics()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setId(R.id.poster_layout_1);
        layoutParams1.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        layoutParams1.weight = 1;
        popup.setLayoutParams(layoutParams1);
        layout.addView(popup);

        //视频集锦横图2/2
        popup = createUnitHoriImageTopTextBottomQx(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, resources.getDisplayMetrics()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setId(R.id.poster_layout_2);
        layoutParams2.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        layoutParams2.weight = 1;
        popup.setLayoutParams(layoutParams2);
        layout.addView(popup);
        return layout;
    }

    /**
     * Builds one Qx half as a flat RelativeLayout: poster, title below it, then subtitle and
     * uploader row both placed under the title. bindViewData hides the subtitle whenever it shows
     * the uploader row. This tree has no meta_layout, so the holder's metaLayout is null for it.
     */
    private View createUnitHoriImageTopTextBottomQx(Context context) {
        Resources resources = context.getResources();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(resources.getColor(R.color.qixiu_bg));

        QiyiDraweeView poster = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        poster.setId(R.id.poster);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.getHierarchy().setPlaceholderImage(R.drawable.phone_category_detail_rec_horizontal_big_default_qx, ScalingUtils.ScaleType.CENTER_CROP);
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(poster.getHierarchy(), resources.getDrawable(R.color.card_poster_mask_black_alpha_40));
        // Height comes from the aspect ratio rather than a fixed size. With ratio 1.724, a
        // 500px-wide poster is about 290px tall (500 / 1.724).
        poster.setAspectRatio(1.724f);
        poster.setLayoutParams(params);
        layout.addView(poster);

        TextView metaTitle = new TextView(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaTitle.setId(R.id.meta_title);
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.poster);
        layoutParams1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
        metaTitle.setSingleLine(true);
        metaTitle.setTextColor(resources.getColor(R.color.qixiu_bg_meta));
        // The dimension is read in pixels, truncated to int and passed with COMPLEX_UNIT_PX, so no
        // further density scaling is applied.
        metaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) resources.getDimension(R.dimen.card_text_size_13dp));
        metaTitle.setLayoutParams(layoutParams1);
        layout.addView(metaTitle);

        TextView metaSubTitle = new TextView(context);
        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaSubTitle.setId(R.id.meta_sub_title);
        layoutParams11.addRule(RelativeLayout.BELOW, R.id.meta_title);
        layoutParams11.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        metaSubTitle.setSingleLine(true);
        metaSubTitle.setTextColor(resources.getColor(R.color.qixiu_bg_meta));
        metaSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) resources.getDimension(R.dimen.card_text_size_11dp));
        metaSubTitle.setLayoutParams(layoutParams11);
        layout.addView(metaSubTitle);

        RelativeLayout lowerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lowerLayout.setId(R.id.uploader_user_info);
        // Placed below the title like the subtitle, so the two occupy the same spot and depend on
        // bindViewData hiding one of them.
        layoutParams01.addRule(RelativeLayout.BELOW, R.id.meta_title);
        layoutParams01.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        lowerLayout.setVisibility(View.GONE);
        lowerLayout.setLayoutParams(layoutParams01);
        layout.addView(lowerLayout);

        QiyiDraweeView subcribeLogo = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()));
        subcribeLogo.setId(R.id.uploader_avatar);
        subcribeLogo.setBackgroundResource(R.drawable.face_icon_xlarge);
        subcribeLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RoundingParams roundingParams = subcribeLogo.getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(true);
        subcribeLogo.getHierarchy().setRoundingParams(roundingParams);
        subcribeLogo.setLayoutParams(layoutParams4);
        lowerLayout.addView(subcribeLogo);

        TextView uploaderName = new TextView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        uploaderName.setId(R.id.uploader_name);
        uploaderName.setTextAppearance(context, R.style.MetaTitle);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams2.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.uploader_avatar);
        uploaderName.setLayoutParams(layoutParams2);
        lowerLayout.addView(uploaderName);

        return layout;
    }


    /**
     * Only on a search page: fills the bundle with fixed click keys and an s_ptype built from
     * ptype. For example, a ptype of 5 gives "1-5-1". Off a search page the bundle stays null.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE","1-16-1");
            bundle.putString("CLICK_CPOS","1");
            bundle.putString("s_ptype","1-" + ptype + "-1");
        }
    }

    /**
     * Either tree from createView can be wrapped, because both expose poster_layout_1 and
     * poster_layout_2.
     */
    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Ids live in static fields and are resolved by name through resourceTool when a holder is
     * built. A value of 0 marks an unresolved id, so a lookup that returned 0 is simply repeated
     * by the next holder.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private static int sId_poster_layout_1;
        private static int sId_poster_layout_2;
        private static int sId_poster;
        private static int sId_meta_title;
        private static int sId_meta_sub_title;
        private static int sId_uploader_user_info;
        private static int sId_uploader_avatar;
        private static int sId_uploader_name;

        /**
         * Index 0 is the left half and 1 the right, matching the eventDatas slots and the mBList
         * indices used in bindViewData.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[2];

        ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            if (sId_poster_layout_1 == 0)
                sId_poster_layout_1 = resourceTool.getResourceIdForID("poster_layout_1");

            if (sId_poster_layout_2 == 0)
                sId_poster_layout_2 = resourceTool.getResourceIdForID("poster_layout_2");

            if (sId_poster == 0)
                sId_poster = resourceTool.getResourceIdForID("poster");

            if (sId_meta_title == 0)
                sId_meta_title = resourceTool.getResourceIdForID("meta_title");

            if (sId_meta_sub_title == 0)
                sId_meta_sub_title = resourceTool.getResourceIdForID("meta_sub_title");

            if (sId_uploader_user_info == 0)
                sId_uploader_user_info = resourceTool.getResourceIdForID("uploader_user_info");

            if (sId_uploader_avatar == 0)
                sId_uploader_avatar = resourceTool.getResourceIdForID("uploader_avatar");

            if (sId_uploader_name == 0)
                sId_uploader_name = resourceTool.getResourceIdForID("uploader_name");

            subViewHolders[0] = new SubViewHolder();
            subViewHolders[1] = new SubViewHolder();
            // poster image 以两列布局为基准平均分配空间
            int maxWidth = ScreenUtils.getScreenWidth() / 2;
            // The casts hold because both half builders return a RelativeLayout.
            initSubViewHolder(subViewHolders[0], (RelativeLayout) mRootView.findViewById(sId_poster_layout_1), maxWidth);
            initSubViewHolder(subViewHolders[1], (RelativeLayout) mRootView.findViewById(sId_poster_layout_2), maxWidth);
        }

        /**
         * Searches inside the given half only, which is why the shared inner ids resolve to that
         * half's own views. meta_layout is looked up through R.id and yields null for the Qx tree.
         */
        private void initSubViewHolder(SubViewHolder viewHolder, RelativeLayout layout, int maxWidth) {
            viewHolder.mLayout = layout;
            viewHolder.mPoster = (QiyiDraweeView) layout.findViewById(sId_poster);
            viewHolder.mMetaTitle = (TextView) layout.findViewById(sId_meta_title);
            viewHolder.mMetaSubTitle = (TextView) layout.findViewById(sId_meta_sub_title);
            viewHolder.mUploaderLayout = layout.findViewById(sId_uploader_user_info);
            viewHolder.mUploaderAvatar = (ImageView)layout.findViewById(sId_uploader_avatar);
            viewHolder.mUploaderName = (TextView)layout.findViewById(sId_uploader_name);
            viewHolder.metaLayout = layout.findViewById(R.id.meta_layout);
            viewHolder.mPoster.setMaxWidth(maxWidth);
        }
    }

    /**
     * Holds one half's views. initSubViewHolder fills the fields once, and bindViewData reads them
     * on every bind.
     */
    static class SubViewHolder {
        RelativeLayout mLayout;
        QiyiDraweeView mPoster;
        TextView mMetaTitle;
        TextView mMetaSubTitle;
        View mUploaderLayout;
        ImageView mUploaderAvatar;
        TextView mUploaderName;
        View metaLayout;
    }


    /**
     * 显示订阅者头像和名称
     */
    private void setMetaSubscription(TEXT text, SubViewHolder holder) {
        // Repeats the extra_type check, so a call for any other type does nothing. The avatar
        // address is set as the view's tag before the view is handed to ImageLoader.loadImage.
        if (text.extra_type == 6) {
            holder.mUploaderAvatar.setTag(text.extra.avatar);
            ImageLoader.loadImage(holder.mUploaderAvatar);
            holder.mUploaderName.setText(text.extra.name);
        }
    }
}
