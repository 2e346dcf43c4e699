/*
 * Builds a block with an image on the right, two metas, and an AutoScrollTextView that cycles
 * "scroll metas" through two title slots, plus an optional blurred background. On bind, metas with
 * extra_type "4" move from the block's metaItemList into mScrollMetaList, and a background marked
 * need_blur "1" with a non-empty URL moves off the block into the background field, both before
 * the base bind runs. The scroll view gets the item count and a callback that binds the meta for
 * each position into the title MetaView of the slot it is preparing. The blur image is fetched
 * asynchronously, shrunk, blurred and darkened, then set as the root background only if its
 * request is still the holder's latest.
 */
package org.velreren.card.v3.block.blockmodel;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.BitmapUtils;
import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

@SuppressWarnings("unused")
public class Block370Model extends BlockModel<Block370Model.ViewHolder370> {

    /**
     * Filled by processScrollMeta with metas moved out of the block's meta list. The scroll
     * callback reads it by position.
     */
    private ArrayList<Meta> mScrollMetaList = new ArrayList<Meta>();
    /**
     * Blur background taken from the block's show_control. Once found, it stays set even if later
     * blocks have none.
     */
    private Element.Background background;

    public Block370Model(AbsRowModel rowModelP, CardLayout.CardRow cardRowP, Block blockP,
            BlockParams paramsP) {
        super(rowModelP, cardRowP, blockP, paramsP);
    }

    protected ViewHolder370 createViewHolder370(View view) {
        return new ViewHolder370(view);
    }

    public void onBindViewData(RowViewHolder rowViewHolder,
            final ViewHolder370 h,
            final ICardHelper cardHelper) {
        // Both steps run before the base bind, so the block's meta list and its show_control
        // background are already edited when it runs.
        processScrollMeta(mBlock.metaItemList);
        fetchBlurBackground(getBlock());
        super.onBindViewData(rowViewHolder, h,
                cardHelper);
        int size = 0;
        // Clearing the request makes any pending result from an earlier bind of this holder fail
        // the identity check in onResult, even when no blur is loaded this time.
        h.mBlurRequest = null;
        if (background != null) {
            loadBlurBackground(h, background.getUrl());
        }
        size = CollectionUtils.size(mScrollMetaList);
        h.mScrollView.setDataParmas(size);
        final int f = size;
        h.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {

            @Override
            public void onPrepareItem(int position, View layout) {
                // Positions at or past the captured size are ignored; with size 3, positions 0 to
                // 2 bind and 3 does nothing.
                if (f > position) {
                    Meta metaP = mScrollMetaList.get(position);
                    if (layout == null || metaP == null) {
                        return;
                    }
                    if (layout instanceof RelativeLayout) {
                        // Width comes from the scroll view's layout params, and height is fixed at
                        // 32 dp.
                        int contentWidth = h.mScrollView.getLayoutParams().width;
                        int contentHight = UIUtils.dip2px(32);
                        // Child 0 of a slot layout is the title MetaView that include added. The
                        // same child also receives the meta's event.
                        bindMeta(h, metaP, (MetaView) ((RelativeLayout) layout).getChildAt(0),
                                contentWidth, contentHight, cardHelper);
                        bindElementEvent(h, ((RelativeLayout) layout).getChildAt(0), metaP);
                    }
                }
            }
        });
        // Started only after the item count and the callback are in place.
        h.mScrollView.startEffect();

    }

    @SuppressWarnings("deprecation")
    @Override
    protected View onCreateView(ViewGroup parent) {
        Context c = parent.getContext();
        RelativeLayout layout = new RelativeLayout(c);

        QiyiDraweeView img = new QiyiDraweeView(c);
        img.setId(R.id.image1);
        img.setAspectRatio(1.5F);
        RelativeLayout.LayoutParams imgP = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        imgP.addRule(ALIGN_PARENT_RIGHT);
        layout.addView(img, imgP);

        MetaView meta1 = new MetaView(c);
        meta1.setId(R.id.meta1);
        RelativeLayout.LayoutParams meta1P = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        meta1P.addRule(LEFT_OF, R.id.image1);
        layout.addView(meta1, meta1P);

        MetaView meta2 = new MetaView(c);
        meta2.setId(R.id.meta2);
        RelativeLayout.LayoutParams meta2P = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        meta2P.addRule(ALIGN_PARENT_BOTTOM);
        // meta2 sits below meta1 at the bottom. The 37 dp scroll view sits below meta1, between
        // meta2 and the image.
        meta2P.addRule(BELOW, R.id.meta1);
        layout.addView(meta2, meta2P);

        AutoScrollTextView scrollView = new AutoScrollTextView(c);
        scrollView.setId(R.id.scroll_text);
        scrollView.setPadding(0, 0, 0, UIUtils.dip2px(4));
        RelativeLayout.LayoutParams scrollP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(37));
        scrollP.addRule(BELOW, R.id.meta1);
        scrollP.addRule(RIGHT_OF, R.id.meta2);
        scrollP.addRule(LEFT_OF, R.id.image1);
        scrollP.addRule(ALIGN_PARENT_BOTTOM);
        layout.addView(scrollView, scrollP);

        // The two slot layouts are added to the root only so the holder can find them by id.
        // ViewHolder370 then detaches them and hands them to the scroll view.
        include(c, layout, "layout1");
        include(c, layout, "layout2");
        return layout;
    }

    /**
     * Adds a child layout, identified by layoutName, that holds a title MetaView.
     */
    private RelativeLayout include(Context context, RelativeLayout rl, String layoutName) {

        RelativeLayout layout = new RelativeLayout(context);
        // The id is resolved from the name at runtime through the resources tool. The holder later
        // finds these layouts as R.id.layout1 and R.id.layout2.
        int id = CardContext.getResourcesTool().getResourceIdForID(layoutName);
        layout.setId(id);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                MATCH_PARENT);
        rl.addView(layout, lp);

        MetaView metaView = new MetaView(context);
        RelativeLayout.LayoutParams metaLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        metaView.setId(R.id.title);
        metaView.setEllipsize(2);
        layout.addView(metaView, metaLayoutParams);
        return layout;

    }

    /**
     * 找出需要滚动的mata
     */
    private void processScrollMeta(List<Meta> metaList) {
        if (!CollectionUtils.isNullOrEmpty(metaList)) {
            // Removal goes through the iterator, which edits the block's list in place. For
            // example, metas [a("4"), b, c("4")] leave metaItemList as [b], and a and c are
            // appended to mScrollMetaList. A later pass over the same list finds no "4" metas
            // left.
            ListIterator<Meta> iterator = metaList.listIterator();
            while (iterator.hasNext()) {
                Meta meta = iterator.next();
                if ("4".equals(meta.extra_type)) {
                    iterator.remove();
                    mScrollMetaList.add(meta);
                }
            }
        }
    }

    private void fetchBlurBackground(Block blockP) {
        // The block changes only when need_blur is "1" and the URL is non-empty. The block's
        // background is then nulled, so the blurred one replaces it. Otherwise the block is left
        // as is.
        if (blockP.show_control != null && blockP.show_control.background != null) {
            //背景需要模糊
            if ("1".equals(blockP.show_control.background.need_blur) && !StringUtils
                    .isEmpty(blockP.show_control.background.getUrl())) {
                background = blockP.show_control.background;
                //当block的背景和模糊背景都有时，以模糊背景为准
                blockP.show_control.background = null;
            }
        }
    }

    /**
     * Black at 15% alpha, laid over the blurred bitmap to darken it.
     */
    int blackAlpha15 = ColorUtil.alphaColor(0.15f, 0xff000000);

    private void loadBlurBackground(final ViewHolder370 h, String url) {
        final View viewP = h.mRootView;
        // A new callback object is made for each load. The identity check drops results from loads
        // that a later bind of this holder has replaced.
        h.mBlurRequest = new IQueryCallBack<Bitmap>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResult(Exception e, Bitmap t) {
                        if (t != null && h.mBlurRequest == this) {
                            Drawable drawable = new BitmapDrawable(
                                    viewP.getContext().getResources(),
                                    t);
                            viewP.setBackgroundDrawable(drawable);
                        }
                    }
                };
        UrlBitmapFatcher.getInstance()
                .loadBitmap(viewP.getContext(), url, h.mBlurRequest, new UrlBitmapFatcher.IConvert<Bitmap>() {

                    @Override
                    public Bitmap convert(byte[] bytes) {
                        // If decoding fails, convert returns null, so onResult gets no bitmap and
                        // leaves the background unchanged.
                        Bitmap org = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), bytes);
                        if (org == null) return null;
                        int width = org.getWidth();
                        int height = org.getHeight();
                        // Both sides are divided by 20 before blurring, so a 1000×600 image
                        // becomes 50×30. This keeps the radius-20 blur cheap and softens it
                        // further when the image is drawn back at full size.
                        Bitmap dst = Bitmap
                                .createScaledBitmap(org, width / 20, height / 20,
                                        false);
                        Bitmap blurBitmap = BitmapUtils.createBlurBitmap(dst, 20);
                        // The mask is applied to blurBitmap itself, and that same bitmap is
                        // returned.
                        BitmapUtils.addMask(blurBitmap, blackAlpha15);
                        return blurBitmap;
                    }
                });
    }

    public static class ViewHolder370 extends BlockModel.ViewHolder {
        public AutoScrollTextView mScrollView;
        public RelativeLayout mLayout1;
        public RelativeLayout mLayout2;
        private Animation anim_in;
        private Animation anim_out;
        // The latest blur request of this holder; older results are ignored.
        IQueryCallBack<Bitmap> mBlurRequest;

        public ViewHolder370(View viewP) {
            super(viewP, true);
            mScrollView = (AutoScrollTextView) findViewById(R.id.scroll_text);
            mLayout1 = (RelativeLayout) findViewById(R.id.layout1);
            // The slot layouts are found while still attached to the root, then removed from it,
            // because the scroll view takes them over as its first and next views.
            mLayout2 = (RelativeLayout) findViewById(R.id.layout2);
            ((RelativeLayout) mRootView).removeView(mLayout1);
            ((RelativeLayout) mRootView).removeView(mLayout2);
            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_out);

            // Both views and both animations are given to the scroll view before init() is called.
            mScrollView.setFirstView(mLayout1);
            mScrollView.setNextView(mLayout2);
            mScrollView.setAnim_in(anim_in);
            mScrollView.setAnim_out(anim_out);
            mScrollView.init();
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            // The order meta1, meta2 is the order the base binding uses when it matches metas to
            // views.
            List<MetaView> list = new ArrayList<MetaView>(2);
            list.add((MetaView) findViewById(R.id.meta1));
            list.add((MetaView) findViewById(R.id.meta2));
            return list;
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> list = new ArrayList<ImageView>(1);
            list.add((ImageView) findViewById(R.id.image1));
            return list;
        }

    }

    @Override
    protected ViewHolder370 onCreateViewHolder(View view) {
        // Creation goes through createViewHolder370, which a subclass can override to supply its
        // own holder.
        return createViewHolder370(view);
    }

}
