/*
 * Drives a ticker of "bullets" inside a card block: short text rows with icons rise through a
 * container and fade out near its top, fed from a JSON feed whose URL is in the block's "other"
 * map. Binding cancels any previous run, then, in a posted message, builds four repeating
 * animators for meta rows 1 to 4 and requests the feed. The first good response fills a queue of
 * 30 bullets and starts the rows two seconds apart. Each time a row wraps, its listener pops the
 * next bullet into it and requests more once five or fewer remain; an empty queue or a detached
 * row stops everything. The view holder owns the handler, animators, queue and container height
 * that these steps share.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block97Model extends BlockModel<Block97Model.ViewHolder> {
    public static final String TAG = "Block97Model";
    /**
     * Size of the queue built from each feed response; the parsed items are repeated in order
     * until this many entries are added.
     */
    private static final int MAX_BULLET_NUM = 30;
    /**
     * True while a feed request is outstanding, so the refill check in assembleBulletView does not
     * send a second one; cleared once the response has been handled, whatever its outcome.
     */
    private boolean isFetchingData;

    public Block97Model(AbsRowModel row, CardLayout.CardRow cardRow, Block actBlock, BlockParams blockParams) {
        super(row, cardRow, actBlock, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_97;
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder blockViewHolder, final ICardHelper adapterHelper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, adapterHelper);
        CardLog.i(TAG, "onBindViewData");
        // Cancels animators and pending handler messages left from any earlier bind of this holder
        // before new ones are created.
        blockViewHolder.stopAllAnimation();
        // Setup runs in a later message rather than inline, so the container height is read after
        // the current bind returns; stopAllAnimation drops this message if the holder is bound
        // again first.
        blockViewHolder.mHandler.post(new Runnable() {
            @Override
            public void run() {
                initTranslateAnimations(rowViewHolder, blockViewHolder, adapterHelper);
                fetchBullets(blockViewHolder, rowViewHolder, adapterHelper, true);
            }
        });
    }

    private void initTranslateAnimations(RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper adapterHelper) {

        // The old animators were already cancelled in onBindViewData; clearing keeps exactly four
        // in the list, so positions 0 to 3 line up with meta rows 1 to 4.
        viewHolder.mValueAnimators.clear();

        ViewGroup bulletsContainerLayout = ((ViewGroup) viewHolder.findViewByIdString(
                viewHolder.mRootView, "bullets_layout"));
        int layoutHeight = bulletsContainerLayout.getMeasuredHeight();
        // A measured height of 0 falls back to the laid-out height; both are in pixels.
        layoutHeight = layoutHeight > 0 ? layoutHeight : bulletsContainerLayout.getHeight();

        // Stored in dp for the fade calculation in Block97AnimatorUpdateListerner.
        viewHolder.mBulletsLayoutHeightDp = UIUtils.px2dip(layoutHeight);
        CardLog.i(TAG, "Bullet Layout Height DP = ", viewHolder.mBulletsLayoutHeightDp);

        // Metas 1 to 4 carry the rolling bullets
        for (int i = 1; i < 5; i++) {
            ValueAnimator valueAnimator = new ValueAnimator();
            // The animated value is a bottom margin in pixels. A row starts 30dp below the
            // container's bottom edge and ends 30dp short of its top, so a 200dp container
            // animates from -30dp to 170dp.
            valueAnimator.setIntValues(UIUtils.dip2px(-30f),
                    layoutHeight - UIUtils.dip2px(30f));
            // show bullet in 8 seconds
            valueAnimator.setDuration(8000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // always in a linear way
            valueAnimator.setInterpolator(new LinearInterpolator());
            // Both listeners receive the row index i, so animator k in the list (0-based) drives
            // meta view k + 1.
            Block97AnimatorListenerAdapter listenerAdapter = new Block97AnimatorListenerAdapter(i, this, viewHolder, rowViewHolder,
                    adapterHelper);
            valueAnimator.addListener(listenerAdapter);
            Block97AnimatorUpdateListerner animatorUpdateListerner = new Block97AnimatorUpdateListerner(viewHolder, i);
            valueAnimator.addUpdateListener(animatorUpdateListerner);
            viewHolder.mValueAnimators.add(valueAnimator);
        }
    }

    private void fetchBullets(final ViewHolder viewHolder, final RowViewHolder rowViewHolder, final ICardHelper adapterHelper,
            final boolean startAnimation) {

        // The URL is read on every call, for both the first fetch and refills; with no URL nothing
        // is requested and the animators never start.
        String url = getBlock().other.get("feed_url");

        CardLog.d(TAG, "fetch bullets url = " + url);

        // A fresh start discards any queued bullets, while a refill appends to what remains.
        if (startAnimation) {
            viewHolder.mBullets.clear();
        }

        if (url != null) {
            isFetchingData = true;
            // On the first call the animation starts only after data arrives, so an empty or
            // failed response leaves every row idle.
            CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(), url, String.class, new IQueryCallBack<String>() {

                @Override
                public void onResult(Exception e, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Only a response whose code matches this literal is parsed; any other
                        // code just logs its msg field.
                        if ("A00000".equals(code)) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                List<BulletModel> bulletModels = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject content = data.optJSONObject(i);
                                    if (content != null) {
                                        BulletModel model = new BulletModel();
                                        String icon = content.optString("icon");
                                        // A missing or empty icon is normalized to an empty
                                        // string.
                                        icon = StringUtils.isEmpty(icon) ? "" : icon;
                                        model.icon = icon;
                                        model.content = content.optString("content");
                                        CardLog.d(TAG, "content = " + model.content + " icon = " + model.icon);
                                        bulletModels.add(model);
                                    }
                                }
                                if (bulletModels.size() > 0) {
                                    int idx = 0;
                                    // Cycles through the parsed items to add exactly
                                    // MAX_BULLET_NUM entries. With 4 items the queue gets indices
                                    // 0,1,2,3,0,1,... and ends on index 1 after 30 additions.
                                    for (int i = 0; i < MAX_BULLET_NUM; i++) {
                                        if (idx >= bulletModels.size()) {
                                            idx = 0;
                                        }
                                        BulletModel model = bulletModels.get(idx++);
                                        viewHolder.mBullets.add(model);
                                    }
                                    // Refills, where startAnimation is false, only extend the
                                    // queue because the animators are already running.
                                    if (startAnimation) {
                                        startBulletAnimation(rowViewHolder, viewHolder, adapterHelper);
                                    }
                                }
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            CardLog.d(TAG, msg);
                        }
                    } catch (Exception e1) {
                        CardLog.e(TAG, e1);
                    }
                    // Cleared after the try block, so a parse error or unexpected code still
                    // allows the next refill request.
                    isFetchingData = false;
                }
            }, 48);
        }
    }

    private void startBulletAnimation(final RowViewHolder rowViewHolder, final ViewHolder viewHolder, final ICardHelper adapterHelper) {
        final List<MetaView> metaViews = viewHolder.metaViewList;
        for (int i = 0; i < viewHolder.mValueAnimators.size(); i++) {
            final ValueAnimator animator = viewHolder.mValueAnimators.get(i);
            // Row i + 1 gets its first bullet before its animator starts, matching the index each
            // listener was built with.
            assembleBulletView(metaViews.get(i + 1), rowViewHolder, viewHolder, adapterHelper);
            final int order = i;
            // Starts are staggered by 2 s (at 0, 2, 4 and 6 s) against an 8 s cycle, which spaces
            // the four rows evenly; posting through mHandler lets stopAllAnimation cancel starts
            // that have not run yet.
            viewHolder.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, order * 2000L);
        }
    }

    private void assembleBulletView(MetaView targetMetaView, RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper adapterHelper) {
        List<BulletModel> bullets = viewHolder.mBullets;
        CardLog.d(TAG, "There are " + bullets.size() + " bullets");
        if (bullets.size() > 0) {
            // Takes the queue head, so each row wrap consumes one bullet: four go to the initial
            // rows, then one per repeat.
            BulletModel model = bullets.remove(0);
            // Bullets reuse the block's second meta item
            Meta meta = getBlock().metaItemList.get(1);
            // The shared Meta object is overwritten for each bullet, so it holds whichever bullet
            // was assembled last.
            meta.text = model.content;
            meta.setIconUrl(model.icon);
            bindMeta(viewHolder, meta, targetMetaView, -2, -2, adapterHelper);
            // The icon is bound into a separate image view next to the meta text, built from the
            // same meta fields.
            Image image = new Image();
            image.item = meta.item;
            image.url = meta.getIconUrl();
            image.item_class = meta.icon_class;
            image.default_image = 104;

            // The image view is looked up by string id inside the row container that holds the
            // meta view.
            ImageView imageView = (ImageView) viewHolder.findViewByIdString((View) targetMetaView.getParent(), "image");
            bindImage(image, imageView, -2, -2, adapterHelper);
            ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
            ViewGroup.LayoutParams layoutParams2 = ((View) targetMetaView.getParent()).getLayoutParams();
            // The row container takes the image view's layout height, keeping the row as tall as
            // its icon.
            layoutParams2.height = layoutParams1.height;
            // The meta view's own first icon is hidden because the separate image view shows the
            // icon; INVISIBLE keeps its space.
            targetMetaView.getFirstIcon().setVisibility(View.INVISIBLE);

            // The isFetchingData guard keeps later wraps from sending duplicate requests while one
            // is outstanding; starting from 30 entries, the first refill comes on the 25th pop.
            if (bullets.size() <= 5 && !isFetchingData) {
                // Five or fewer bullets left, fetch new ones asynchronously
                CardLog.i(TAG, "should fetch new bullets");
                fetchBullets(viewHolder, rowViewHolder, adapterHelper, false);
            }
        } else {
            // No bullets to render, stop the animation
            viewHolder.stopAllAnimation();
        }
    }

    /**
     * One feed item: the text shown in a row and its icon URL.
     */
    static class BulletModel {
        String content;
        String icon;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Bound to the thread that constructs the holder and used to post setup and delayed
         * starts; removing its messages cancels both.
         */
        private Handler mHandler = new Handler();
        private List<ValueAnimator> mValueAnimators = new ArrayList<>();
        /**
         * Container height in dp, written by initTranslateAnimations and read by the update
         * listener for the fade.
         */
        private int mBulletsLayoutHeightDp;
        /**
         * Queue of bullets still to show; its head is removed each time a row is refilled.
         */
        private List<BulletModel> mBullets = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Cancelling a running animator calls onAnimationCancel below, which parks its row at the
         * hidden start position; pending handler messages, including delayed starts, are dropped
         * too.
         */
        private void stopAllAnimation() {
            for (int i = 0; i < mValueAnimators.size(); i++) {
                mValueAnimators.get(i).cancel();
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // meta1 at index 0 is not animated; indices 1 to 4 are the bullet rows that each
            // listener reaches by its index.
            metaViewList = new ArrayList<>();
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(metaView);
        }
    }

    /**
     * Holds only weak references, so the infinitely repeating animator does not keep the holder,
     * row holder, helper or model reachable; each callback checks the references it uses before
     * acting.
     */
    private static class Block97AnimatorListenerAdapter extends AnimatorListenerAdapter {

        private int mViewIndex;
        private WeakReference<Block97Model.ViewHolder> mViewHolderWeakReference;
        private WeakReference<RowViewHolder> mRowViewHolderWeakReference;
        private WeakReference<ICardHelper> mICardHelperWeakReference;
        private WeakReference<Block97Model> mBlock97ModelWeakReference;

        public Block97AnimatorListenerAdapter(int viewIndex, Block97Model block97Model, Block97Model.ViewHolder viewHolder, RowViewHolder rowViewHolder, ICardHelper iCardHelper) {
            mViewIndex = viewIndex;
            mBlock97ModelWeakReference = new WeakReference<>(block97Model);
            mViewHolderWeakReference = new WeakReference<>(viewHolder);
            mRowViewHolderWeakReference = new WeakReference<>(rowViewHolder);
            mICardHelperWeakReference = new WeakReference<>(iCardHelper);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            CardLog.i(TAG, mViewIndex, " : onAnimationCancel");
            ViewHolder viewHolder = mViewHolderWeakReference.get();
            if (viewHolder != null) {
                MetaView metaView = viewHolder.metaViewList.get(mViewIndex);
                ViewGroup parentView = (ViewGroup) metaView.getParent();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
                // Hide at bottom
                marginLayoutParams.bottomMargin = UIUtils.dip2px(-30f);
                parentView.setLayoutParams(marginLayoutParams);
            }
        }

        @Override
        public void onAnimationRepeat(final Animator animation) {
            // Called when a bullet has scrolled to the top and restarts from the bottom,
            // so the content of this view can be refilled here.
            RowViewHolder rowViewHolder = mRowViewHolderWeakReference.get();
            ViewHolder viewHolder = mViewHolderWeakReference.get();
            ICardHelper iCardHelper = mICardHelperWeakReference.get();
            Block97Model block97Model = mBlock97ModelWeakReference.get();
            if (rowViewHolder == null || viewHolder == null || iCardHelper == null || block97Model == null) {
                CardLog.e(TAG, "blockViewHolder has recycled in onAnimationRepeat");
                return;
            }
            // A row root without a parent means the row view has been detached from its container.
            if (rowViewHolder.mRootView.getParent() == null) {
                CardLog.e(TAG, "this has been removed");
                // row view has been detached
                viewHolder.stopAllAnimation();
                rowViewHolder.getCurrentModel().setModelDataChanged(true);
            } else {
                MetaView metaView = viewHolder.metaViewList.get(mViewIndex);
                // Otherwise the wrapped row is refilled with the next queued bullet, which may
                // also start a refill fetch or, when the queue is empty, stop all animation.
                block97Model.assembleBulletView(metaView, rowViewHolder, viewHolder, iCardHelper);
            }
        }
    }

    private static class Block97AnimatorUpdateListerner implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<Block97Model.ViewHolder> mViewHolderWeakReference;
        private int mViewIndex;

        Block97AnimatorUpdateListerner(Block97Model.ViewHolder holder, int i) {
            mViewHolderWeakReference = new WeakReference<>(holder);
            mViewIndex = i;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewHolder viewHolder = mViewHolderWeakReference.get();
            if (viewHolder != null) {
                MetaView metaView = viewHolder.metaViewList.get(mViewIndex);
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup parentView = (ViewGroup) metaView.getParent();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
                // Moving the row container's bottom margin each frame is what makes the row rise.
                marginLayoutParams.bottomMargin = value;
                parentView.setLayoutParams(marginLayoutParams);
                int currentBottomDp = UIUtils.px2dip(value);
                // Fade out at the Last 30 dp height
                if (currentBottomDp > (viewHolder.mBulletsLayoutHeightDp - 60)) {
                    float alpha = (viewHolder.mBulletsLayoutHeightDp - 30 - currentBottomDp) * 1.0f / 30f;
                    parentView.setAlpha(alpha);
                } else {
                    parentView.setAlpha(1f);
                }
            } else {
                CardLog.e(TAG, "blockViewHolder has recycled in onAnimationUpdate");
                // With the holder collected, the animator cancels itself so it stops repeating.
                animation.cancel();
            }
        }
    }
}
