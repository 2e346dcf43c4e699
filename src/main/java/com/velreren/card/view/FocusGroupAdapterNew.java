/*
 * Supplies the pages of a pager carousel from the list of _B items held by the card model passed
 * to setViewModel. That method must be called before pages are instantiated, because getCount
 * reads the list and binding reads the model. instantiateItem takes a recycled view from
 * pendingViewList, which destroyItem fills, or passes null so that getViewAndSetData inflates a
 * new one. That method then binds the image, click data, marks and meta text, and attaches the
 * view to the pager container. The same view object is the page key, matched by identity in
 * isViewFromObject.
 */
package com.velreren.card.view;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.viewmodel.FocusGroupCardModelNew;
import com.velreren.card.viewmodel.GPadCommonModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.mark.MarkViewManager;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FocusGroupAdapterNew extends PagerAdapter {
    private ResourcesToolForPlugin mResourcesTool;

    /**
     * Holder of the enclosing card, used to bind click data per page and passed to the mark
     * manager.
     */
    private AbstractCardModel.ViewHolder mViewHolder = null;
    private List<_B> mList = new ArrayList<>();
    /**
     * Click data indexed by page position; a position beyond its size gets no click binding.
     */
    private List<EventData> mClickDataList;

    /**
     * Layout id for one page; 0 means not yet resolved, so the name lookup runs only on the first
     * inflate.
     */
    private int sLayoutId = 0;
    /**
     * Views taken off the pager in destroyItem and reused oldest first by instantiateItem.
     */
    private LinkedList<View> pendingViewList;
    private AbstractCardModel model;

    public FocusGroupAdapterNew(AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool) {
        mViewHolder = holder;
        mResourcesTool = resourcesTool;
        pendingViewList = new LinkedList<>();
    }


    /**
     * Returns convertView bound to item, or a newly inflated page when convertView is null. If
     * inflating or holder setup throws, an empty FrameLayout with no holder is used instead, so
     * all binding is skipped and destroyItem later does not queue it for reuse.
     */
    @Nullable
    private View getViewAndSetData(ViewGroup container, View convertView, _B item, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (sLayoutId == 0) {
                sLayoutId = mResourcesTool.getResourceIdForLayout("card_focus_group_item");
            }
            try {
                convertView = View.inflate(container.getContext(), sLayoutId, null);
                holder = new ViewHolder(convertView);
                holder.initView(mResourcesTool);
                convertView.setTag(holder);

            } catch (Exception e) {
                convertView = new FrameLayout(container.getContext());
            }

        } else {

            // A recycled view without a ViewHolder tag leaves holder null and is added unbound.
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;

            }
        }
        // A view can have only one parent, and addView below throws if it still has one, so any
        // old parent is detached first.
        ViewParent parent = convertView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(convertView);
        }

        if (null != holder && null != item) {

        // A non-empty zone_id in the click event data stretches the image to fill the page;
        // otherwise the image is cropped around its centre.
        if (item.click_event != null && item.click_event.data != null && !TextUtils.isEmpty(item.click_event.data.zone_id)) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // On pad clients the model must be a GPadCommonModel, since the poster is set through it;
        // elsewhere the image URL goes into the view tag before ImageLoader is called with a
        // drawable resource id.
        if (QYProperties.isClientPad()) {
            ((GPadCommonModel) model).setPoster(item, holder.imageView, ModelHelper.getPosterRes(container.getContext()));
        }else {
            holder.imageView.setTag(item.img);
            //pic
            ImageLoader.loadImage(holder.imageView, mResourcesTool.getResourceIdForDrawable("df_2"));

        }

        if (mViewHolder != null) {
            // Example: with three click entries, pages at position 3 or higher bind no click data.
            if (mClickDataList != null && mClickDataList.size() > position) {
                EventData eventdata = mClickDataList.get(position);
                mViewHolder.bindClickData(convertView, eventdata);
            }

        }
            // The last argument is true when the card context is not simplified Chinese.
            MarkViewManager.attachMarks(model,item,mViewHolder, holder.rootView, holder.imageView,mResourcesTool,!CardContext.isSimpleChinese());

            boolean couldShowMeta;

            boolean haveTopBottonMark = false;

            // Meta text shows only when the first meta entry exists and has non-empty text.
            couldShowMeta = CollectionUtils.valid(item.meta) && item.meta.get(0) != null && !TextUtils.isEmpty(item.meta.get(0).text);

            //有底部mark时也显示遮罩
            if (item.marks != null && !item.marks.isEmpty()) {
                // Any mark keyed "bottom" sets the flag, which turns the mask on even when meta
                // text is hidden.
                for (Map.Entry<String, _MARK> entry : item.marks.entrySet()) {
                    String key = entry.getKey();
                    if (key.equals("bottom")) {
                        haveTopBottonMark = true;
                        break;
                    }
                }
            }
            if (holder.metaContainer != null) {
                // INVISIBLE rather than GONE, so hidden meta and mask views still keep their space
                // in the layout.
                holder.metaContainer.setVisibility(couldShowMeta ? View.VISIBLE : View.INVISIBLE);
                holder.maskView.setVisibility((couldShowMeta || haveTopBottonMark) ? View.VISIBLE : View.INVISIBLE);
            }
            if (couldShowMeta) {
                CardMetaTools.setMeta(item, mResourcesTool, holder.metaView1);

                if (holder.metaView2 != null) {
                    // Reset to GONE on each bind because views are recycled; it is shown again
                    // only when a "br" mark has non-empty text.
                    holder.metaView2.setVisibility(View.GONE);
                    if (item.marks != null && item.marks.containsKey("br")) {
                        _MARK bottomRight = item.marks.get("br");
                        if (bottomRight != null && !TextUtils.isEmpty(bottomRight.t)) {
                            holder.metaView2.setVisibility(View.VISIBLE);
                            holder.metaView2.setText(bottomRight.t);
                        }

                    }
                }
            }


        }

        container.addView(convertView);

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) return;
        View view = (View) object;
        container.removeView(view);
        // Placeholder FrameLayouts from a failed inflate are dropped rather than queued for reuse.
        if (!(view instanceof FrameLayout)) {
            pendingViewList.add(view);
        }
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(mList);
    }

    public _B getItem(int position) {
        return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = null;
        // Reuses the oldest queued view, or passes null so that a new page is inflated.
        if (CollectionUtils.valid(pendingViewList)) {
            item = pendingViewList.remove(0);
        }

        return getViewAndSetData(container, item, getItem(position), position);
    }

    public void setClickData(List<EventData> clickData) {
        mClickDataList = clickData;
    }

    public void setViewModel(AbstractCardModel model) {
        this.model = model;
        // On pad clients the list is replaced only for a GPadCommonModel, otherwise the previous
        // list stays; elsewhere the model must be a FocusGroupCardModelNew for the cast to
        // succeed.
        if (QYProperties.isClientPad()) {
            if (model instanceof GPadCommonModel) {
                mList = ((GPadCommonModel) model).getBList();
            }
        }else {
            mList = ((FocusGroupCardModelNew) model).getBList();
        }

        // Queued views from earlier pages are dropped, so pages for the new model start from fresh
        // inflation.
        pendingViewList.clear();
    }

    /**
     * Caches the subviews of one page, found by resource name, and is stored as that page's view
     * tag.
     */
    static class ViewHolder {

        public QiyiDraweeView imageView;
        public TextView        metaView1;
        public TextView        metaView2;
        public RelativeLayout rootView;

        public QiyiDraweeView maskView;

        public View  metaContainer;

        public ViewHolder(View view) {
            // Only a RelativeLayout root is kept; otherwise rootView stays null and initView
            // leaves every field null.
            if (view instanceof RelativeLayout) {
                rootView = (RelativeLayout) view;
            }
        }

        public void initView(ResourcesToolForPlugin resTool) {
            if (rootView == null) return;
            imageView = (QiyiDraweeView)ViewUtils.findViews(rootView, resTool, "focus_image");
            maskView= (QiyiDraweeView)ViewUtils.findViews(rootView, resTool, "focus_mask");
            metaContainer  = ViewUtils.findViews(rootView, resTool, "meta_container");
            metaView1 = (TextView)ViewUtils.findViews(rootView, resTool, "meta_left");
            metaView2 = (TextView)ViewUtils.findViews(rootView, resTool,"meta_right");
        }



    }

}
