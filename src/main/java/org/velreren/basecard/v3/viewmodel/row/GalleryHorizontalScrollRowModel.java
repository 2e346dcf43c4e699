/*
 * Builds a horizontally scrolling card row that shows blocks as a zoomed, overlapping gallery,
 * with a caption strip below it and a background image in the top-right corner. Blocks are paired:
 * each even-indexed block is a gallery page and the following odd-indexed block is that page's
 * caption, bound into the strip when the page becomes selected. A custom layout manager places and
 * scales the pages from a single scroll offset. The view holder's scroll and fling listeners pick
 * the selected page, snap to it when scrolling stops, and fade the background image as the last
 * page comes in. When the card sets slide_by_one to 1, each drag or fling moves by one page.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

/**
 * Row model whose adapter, layout manager and view holder are the inner classes below; it also
 * wraps the list in a RelativeLayout so that the caption strip and background image sit beside it.
 */
public class GalleryHorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends HorizontalScrollRowModel<VH> {
    /**
     * Number of consecutive blocks that make up one gallery page: block 2p is page p's gallery
     * item and block 2p+1 is its caption.
     */
    protected static final int GROUP_SIZE = 2;
    /**
     * Set from the message group "star"; when true the caption strip shrinks to mEmptyHeight and
     * is hidden instead of showing a caption.
     */
    protected boolean isStarRank = false;
    protected int mEmptyHeight = ConfigUtils.dipToPx(16);
    protected int mTextHeight = ConfigUtils.dipToPx(61);
    /**
     * Set by the scroll listener when the selected page changes during a drag, and cleared on
     * every scroll-state change; while it is true and slideByOne is on, the layout manager refuses
     * horizontal scrolling, so a drag moves by only one page.
     */
    public boolean triggered = false;
    /**
     * True only when the card's kvPair maps slide_by_one to exactly "1"; it also decides whether
     * the view holder installs its one-page fling listener.
     */
    public boolean slideByOne = false;

    public GalleryHorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int type, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, type, rowModelType, blockList, cardRow);
        // Every link in the chain is checked, so a missing holder, card or kvPair just leaves
        // slideByOne false.
        if (cardModelHolder != null && cardModelHolder.getCard() != null && cardModelHolder.getCard().kvPair != null) {
            String val = cardModelHolder.getCard().kvPair.get("slide_by_one");
            if (!TextUtils.isEmpty(val) && val.equals("1")) {
                slideByOne = true;
            }
        }
        initRowType();
    }

    /**
     * The view type gets a background-style key made from "gallery" and the card class, so that
     * gallery rows of different card classes get separate view types.
     */
    private void initRowType() {
        String bgStyleCss = "gallery" + mCard.card_Class;
        mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, bgStyleCss);
    }

    @Override
    public void afterHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent event, HashMap<String, String> extData) {
        super.afterHandleMassage(cardModelHolder, event, extData);
        // A null extData leaves isStarRank unchanged from the previous message.
        if (null != extData){
            isStarRank = "star".equals(extData.get("group"));
        }
    }

    /**
     * Links the adapter and the row view holder both ways, because the adapter binds captions into
     * the holder's strip and the holder's listeners call back into the adapter.
     */
    @Override
    protected BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder holder, ICardHelper cardHelper) {
        GalleryHorizontalAdapter adapter = new GalleryHorizontalAdapter(holder, cardHelper, holder.recyclerView, mRow);
        ViewHolder viewHolder = (ViewHolder) holder;
        adapter.setRowViewHolder(viewHolder);
        viewHolder.setAdapter(adapter);
        adapter.setCardHelper(cardHelper);
        return adapter;
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        return new CustomRecyclerView(context);
    }


    /**
     * Runs after the base class has bound the blocks, so the adapter's block list is already set
     * when the 642 check and the caption binding read it.
     */
    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        if (holder.adapter instanceof GalleryHorizontalScrollRowModel.GalleryHorizontalAdapter) {
            boolean block642 = ((GalleryHorizontalAdapter) holder.adapter).isBlock642Model();
            // The layout manager receives the 642 flag and has its offset zeroed, so a rebound row
            // starts again at the first page.
            if (holder.layoutManager instanceof GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) {
                ((HorizontallyZoomLayoutManager) holder.layoutManager).setBlock642Model(block642);
                ((HorizontallyZoomLayoutManager) holder.layoutManager).reset();
            }

            // Star rows keep a 16 dp invisible spacer; other rows get a 61 dp visible strip
            // showing page 0's caption, which is then hidden entirely (GONE) for a 642 row.
            if (isStarRank) {
                ((GalleryHorizontalAdapter) holder.adapter).setBottomDecorateHeight(mEmptyHeight, View.INVISIBLE);
            }else{
                ((GalleryHorizontalAdapter) holder.adapter).setBottomDecorateHeight(mTextHeight,View.VISIBLE);
                ((GalleryHorizontalAdapter) holder.adapter).setBottomDecorateViewData(0);
                if (block642) {
                    ((GalleryHorizontalAdapter) holder.adapter).rowViewHolder.galleryBottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        return new HorizontallyZoomLayoutManager(context);
    }

    /**
     * Only a RecyclerView root gets wrapped; any other root is returned as is, without a caption
     * strip or background image.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        View rootView = super.onCreateView(parent);
        if (rootView instanceof RecyclerView) {
            RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setId(R.id.card_background_image);
            // The background image is 85x29 dp, placed 140 dp from the top and 48 dp from the
            // right edge.
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ConfigUtils.dipToPx(85), ConfigUtils.dipToPx(29));
            imgLp.topMargin = ConfigUtils.dipToPx(140);
            imgLp.rightMargin = ConfigUtils.dipToPx(48);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(imageView, imgLp);

            // Any earlier id on the root is replaced, because the wrapper itself now carries the
            // row id.
            relativeLayout.setId(R.id.line);
            relativeLayout.addView(rootView);
            FrameLayout galleryBottomLayout = new FrameLayout(parent.getContext());
            galleryBottomLayout.setId(R.id.card_gallery_bottom_layout);
            // The strip starts at mTextHeight and goes below the list; setBottomDecorateHeight and
            // setDecorateViewData change its height later.
            RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTextHeight);
            bottomLp.addRule(RelativeLayout.BELOW, rootView.getId());

            relativeLayout.addView(galleryBottomLayout, bottomLp);
            return relativeLayout;
        }
        return rootView;
    }

    @Override
    public VH onCreateViewHolder(View rootView) {
        return (VH) new ViewHolder(rootView);
    }


    @Override
    protected void setBackground(VH holder) {
        // Loads the image only when the card has a non-empty background URL and the holder has a
        // background view; otherwise no background is set here.
        if (mCard.show_control != null && mCard.show_control.background != null && StringUtils.isNotEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            if (holder instanceof GalleryHorizontalScrollRowModel.ViewHolder) {
                ViewHolder holder1 = (ViewHolder) holder;
                if (holder1.background != null) {
                    holder.loadBackground(holder1.background, url, false, -1);
                }
            }
        }
    }


    /**
     * Presents the block list as pages of GROUP_SIZE blocks and binds each page's caption block
     * into the row's bottom strip.
     */
    class GalleryHorizontalAdapter extends BaseAdapter {
        private GalleryHorizontalScrollRowModel<VH>.ViewHolder rowViewHolder;
        protected ICardHelper mCardHelper;
        /**
         * View type of the caption block bound last; -1 after a new list so that the next caption
         * bind rebuilds its view.
         */
        private int bottomType;

        public GalleryHorizontalAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper cardHelper, ViewGroup viewGroup, CardLayout.CardRow row) {
            super(viewHolder, cardHelper, viewGroup, row);
        }

        /**
         * With isNew the container's children are replaced by a new view for the block, and its
         * holder is stored in the view's tag; otherwise the existing first child and its tagged
         * holder are reused, so a reuse call expects a child built by an earlier new bind.
         */
        private void setDecorateViewData(final ViewGroup container, AbsBlockModel blockModel, boolean isNew) {
            BlockViewHolder viewHolder;
            View view;
            if (isNew) {
                container.removeAllViews();
                view = blockModel.createView(container);
                container.addView(view);
                viewHolder = blockModel.createViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = container.getChildAt(0);
                viewHolder = (BlockViewHolder) view.getTag();
            }
            View finalView = view;
            // A caption is bound with the row view holder as its parent and the row's adapter,
            // like the gallery blocks.
            if (viewHolder != null) {
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                blockModel.bindViewData(rowViewHolder, viewHolder, mCardHelper);
            }
            // grow the container to the bound block's measured height
            container.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the next layout pass so that the measured height is known; the
                    // container only grows, for example from 61 dp to a 70 dp caption, and is
                    // never shrunk back here.
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    int height = finalView.getMeasuredHeight();
                    if (height > 0) {
                        if (layoutParams.height < height) {
                            layoutParams.height = height;
                            container.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        /**
         * Page 2 maps to block 1 + 2*2 = 5; an index past the list end gives null.
         */
        public AbsBlockModel getBottomItem(int pos) {
            int actualPosition = 1 + GROUP_SIZE * pos;
            if (CollectionUtils.hasIndex(absBlockModelList, actualPosition)) {
                return absBlockModelList.get(actualPosition);
            }
            return null;
        }
        /**
         * Integer division drops an unpaired trailing block: a base count of 5 gives 2 pages.
         */
        @Override
        public int getItemCount() {
            return super.getItemCount() / GROUP_SIZE;
        }
        /**
         * Turns the page position into the index of its gallery block, so page 3 binds block 6;
         * the odd blocks are only ever bound through the caption strip.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            position *= GROUP_SIZE;
            super.onBindViewHolder(holder, position);
        }
        @Override
        public int getItemViewType(int position) {
            position *= GROUP_SIZE;
            return super.getItemViewType(position);
        }

        /**
         * Resetting bottomType makes the next setBottomDecorateViewData rebuild the caption view
         * for the new list, unless a block's view type is itself -1.
         */
        boolean setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            bottomType = -1;
            return super.setBlockModelList(absBlockModelList);
        }

        /**
         * Changes the existing layout params in place and does nothing until the strip exists with
         * layout params.
         */
        void setBottomDecorateHeight(int height, int visibility) {
            if (rowViewHolder != null && rowViewHolder.galleryBottomLayout != null && rowViewHolder.galleryBottomLayout.getLayoutParams() != null) {
                rowViewHolder.galleryBottomLayout.getLayoutParams().height = height;
                rowViewHolder.galleryBottomLayout.setVisibility(visibility);
            }
        }

        void setBottomDecorateViewData(int pos) {
            AbsBlockModel blockModel = getBottomItem(pos);
            if (null == blockModel) return;

            // Rebuilds the caption view only when the block's view type differs from the last one
            // bound; for the same type it rebinds into the existing child.
            setDecorateViewData(rowViewHolder.galleryBottomLayout, blockModel, blockModel.getBlockViewType() != bottomType);
            bottomType = blockModel.getBlockViewType();
        }

        public void setRowViewHolder(GalleryHorizontalScrollRowModel<VH>.ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }

        public GalleryHorizontalScrollRowModel<VH>.ViewHolder getRowViewHolder() {
            return rowViewHolder;
        }

        /**
         * True for a list of one or two blocks whose first block has type 642; an empty list gives
         * false.
         */
        public boolean isBlock642Model() {
            return absBlockModelList.size() <= 2 && absBlockModelList.size() > 0 && absBlockModelList.get(0).getBlock().block_type == 642;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        public ICardHelper getCardHelper() {
            return mCardHelper;
        }

        /**
         * With at least three blocks the result is size minus GROUP_SIZE, for example 4 for six
         * blocks, which is the gallery block of the last page; shorter lists give 0.
         */
        @Override
        public int getLastPosition() {
            if (CollectionUtils.hasIndex(absBlockModelList, GROUP_SIZE)) {
                return CollectionUtils.size(absBlockModelList) - GROUP_SIZE;
            }
            return 0;
        }
    }

    //RecyclerView的分发器
    public static class CustomRecyclerView extends RecyclerView {

        public CustomRecyclerView(Context context) {
            super(context);
        }

        /**
         * Keeps the parent from intercepting horizontal drags inside the gallery, except when the
         * list is already at an end and the drag pushes further past it.
         */
        String TAG = "MyRecyclerView";
        int mDownX;
        int mDownY;

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Coordinates are rounded to the nearest pixel by adding 0.5 before truncating.
            int x = (int) (ev.getX() + 0.5);
            int y = (int) (ev.getY() + 0.5);
            int action = ev.getAction();
            switch (action) {
                // The parent is blocked from the start of each gesture, and the down point is kept
                // for the move checks.
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mDownX = (int) (ev.getX() + 0.5f);
                    mDownY = (int) (ev.getY() + 0.5f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int differX = x - mDownX;
                    int differY = y - mDownY;
                    // Horizontal intent means a larger horizontal than vertical distance from the
                    // down point; a mainly vertical drag is released to the parent.
                    if (Math.abs(differX) > Math.abs(differY)) {
                        RecyclerView.LayoutManager layoutManager = getLayoutManager();
                        if (layoutManager instanceof GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) {
                            int scrollState = ((GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) layoutManager).getScrollState();
                            // State 0 means the left end (or no scroll yet) and state 2 means the
                            // right end: a rightward drag at the left end or a leftward drag at
                            // the right end is handed to the parent.
                            if ((scrollState == 0 && differX > 0) || (scrollState == 2 && differX < 0)) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Rotates a view about the Y axis between two angles, pivoting at (centerX, centerY), while
     * moving it along Z by a share of depthZ.
     */
    public static class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDepthZ;
        private final boolean mReverse;
        /**
         * Created in initialize, so applyTransformation relies on the animation framework calling
         * initialize first.
         */
        private Camera mCamera;
        Context context;
        float scale = 1;
        public Rotate3dAnimation(Context context,float fromDegrees, float toDegrees,
                                 float centerX, float centerY, float depthZ, boolean reverse) {
            this.context = context;
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
            mDepthZ = depthZ;
            mReverse = reverse;
            // Screen density, read once here and used later to scale down the perspective term of
            // the matrix.
            scale = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }


        /**
         * At interpolatedTime t the angle is from + (to - from) * t; for -90 to 0 the angle at t =
         * 0.5 is -45 degrees.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;

            final Matrix matrix = t.getMatrix();

            camera.save();
            // With reverse the Z shift grows from 0 to depthZ; without it the shift shrinks from
            // depthZ to 0.
            if (mReverse) {
                camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, mDepthZ * (1 - interpolatedTime));
            }
            camera.rotateY(degrees);
            camera.getMatrix(matrix);

            camera.restore();

            // Index 6 of the 3x3 matrix is the X perspective term; dividing it by density, for
            // example 3, cuts the perspective distortion to a third on denser screens.
            float[] mValues = {0, 0, 0, 0, 0, 0, 0, 0, 0};
            matrix.getValues(mValues);               //获取数值

            mValues[6] = mValues[6] / scale;        //数值修正

            matrix.setValues(mValues);
            // Moving to the pivot before and back after makes the rotation turn about (centerX,
            // centerY) instead of the view's top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }



    /**
     * Lays out every page from one horizontalScrollOffset: page i starts at i times half a view
     * width, so neighbours overlap, and each visible child is shifted and scaled according to
     * where it lands.
     */
    public class HorizontallyZoomLayoutManager extends LinearLayoutManager {
        String TAG = "HorizontallyZoomLayoutManager";
        /**
         * Multiplier of the view width that sets overFlyingDist; at 1.0 a page stays laid out
         * until it is a whole width past either edge.
         */
        float slowTimes = 1.0f;//超出范围的倍数
        private int totalWidth = 0; //轮播图所有视图宽度
        private int viewWidth; //每个视图宽度
        private int baseLine = 0; //基准线
        private int horizontalScrollOffset; //相对于初始位置水平偏移的距离
        private int overFlyingDist; //当视图偏移量滑过该值之后，界面不进行显示，等待下一次显示
        /**
         * 0 at the left end, 1 while scrolling in between, 2 at the right end; only
         * scrollHorizontallyBy sets it, and CustomRecyclerView reads it.
         */
        private int scrollState = 0;
        private boolean isBlock642Model = false;

        public HorizontallyZoomLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
        }


        /**
         * The base LinearLayoutManager layout runs first, and its children are then scrapped and
         * replaced by this class's own placement.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            // An empty adapter clears every view and skips measuring, because
            // calculateChildrenSiteHorizontal needs a view for position 0.
            if (getItemCount() == 0) {
                detachAndScrapAttachedViews(recycler); //Adapter 没有数据，移除所有View
                return;
            }
            /**
             * 预布局且没有子视图时不处理
             */
            if (getChildCount() == 0 && state.isPreLayout()) {
                return;
            }
            detachAndScrapAttachedViews(recycler);
            calculateChildrenSite(recycler, state);
        }

        /**
         * 计算当前View的显示状态
         *
         * @param recycler
         * @param state
         */
        private void calculateChildrenSite(RecyclerView.Recycler recycler, RecyclerView.State state) {
            //水平滚动情况
            calculateChildrenSiteHorizontal(recycler, state);
            // The stored offset is reused, so a relayout keeps the current scroll position.
            addAndLayoutViewHorizontal(recycler, state, horizontalScrollOffset);
        }

        /**
         * 计算视图宽度、越界距离和所有视图宽度
         *
         * @param recycler
         * @param state
         */
        private void calculateChildrenSiteHorizontal(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Position 0 is measured on its own and its width is taken for every page, so all
            // pages are assumed to have the same width.
            View scrap = recycler.getViewForPosition(0);
            measureChildWithMargins(scrap, 0, 0);
            viewWidth = getDecoratedMeasuredWidth(scrap);
            overFlyingDist = (int) (viewWidth * slowTimes);
            // The scrollable width gives three extra page steps of room; for example a 400 px view
            // has a 200 px step, and 5 pages give (5 + 3) * 200 = 1600 px.
            totalWidth = (getItemCount() + 3) * (viewWidth - getBaseOffset(viewWidth));
        }

        /**
         * Half the view width is the overlap between neighbours, so the step between page starts
         * is viewWidth minus this value.
         */
        private int getBaseOffset(int viewWidth) {
            return viewWidth / 2;
        }

        private int getHorizontalSpace() {
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }

        /**
         * 642 rows never scroll; every other scroll moves the shared offset and rebuilds all
         * children from it.
         */
        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (isBlock642Model) {
                return 0;
            }
            scrollState = 1;
            // The offset only advances while it is inside the range; the range is then clamped,
            // and 0 is returned at either end so that RecyclerView treats the scroll as used up.
            if (horizontalScrollOffset <= totalWidth - getHorizontalSpace()) {
                horizontalScrollOffset += dx;
            }
            // Example: totalWidth 1600 and a 1000 px space give a maximum of 600; an offset of 590
            // plus dx 30 is clamped to 600, the method returns 0 and the state becomes 2.
            if (horizontalScrollOffset > totalWidth - getHorizontalSpace()) { //终止在右边
                horizontalScrollOffset = totalWidth - getHorizontalSpace();
                dx = 0;
                scrollState = 2;
            } else if (horizontalScrollOffset <= 0) {//终止在左边
                horizontalScrollOffset = 0;
                dx = 0;
                scrollState = 0;
            }
            detachAndScrapAttachedViews(recycler);
            addAndLayoutViewHorizontal(recycler, state, horizontalScrollOffset);
            // Between the ends dx is returned in full, so RecyclerView counts the whole scroll as
            // used.
            return dx;
        }

        /**
         * Scrolling is refused only while a page change is pending during a drag in slide-by-one
         * mode.
         */
        @Override
        public boolean canScrollHorizontally() {
            return GalleryHorizontalScrollRowModel.this.triggered && GalleryHorizontalScrollRowModel.this.slideByOne
                    ? false : super.canScrollHorizontally();
        }

        /**
         * 布局子视图
         *
         * @param recycler
         * @param state
         * @param extra
         */
        private void addAndLayoutViewHorizontal(RecyclerView.Recycler recycler, RecyclerView.State state, int extra) {
            // 642 rows are always laid out at offset 0, whatever offset has been stored.
            int originScrollOffset = isBlock642Model ? 0 : extra;
            int availableSpaceWithPadding = getHorizontalSpace();

            int itemCount = getItemCount();
            if (itemCount <= 0 || state.isPreLayout()) {
                return;
            }

            int left = 0;
            int right = 0;
            int visibleLeft = 0;
            int itemStartSpace = 0;
            // Pages are added from the last to the first, so lower-indexed pages are added later
            // and drawn over the pages they overlap.
            for (int i = itemCount - 1; i >= 0; --i) {
                //判断是否需要显示
                itemStartSpace = (viewWidth - getBaseOffset(viewWidth)) * i;
                left = itemStartSpace - originScrollOffset;
                right = left + viewWidth;
                visibleLeft = right - availableSpaceWithPadding;
                // A page is laid out only when its right edge is less than overFlyingDist past the
                // available space and its left edge is no more than overFlyingDist before 0.
                boolean visible = visibleLeft >= overFlyingDist ? false : true;

                visible = visible && (left >= -overFlyingDist);
                if (visible) {
                    View child = recycler.getViewForPosition(i);
                    addView(child);
                    //测量子视图
                    measureChildWithMargins(child, 0, 0);

                    // The child is placed from the shifted right edge minus its own width, with
                    // its top at 0, and the left edge it gets is what processScrollScale receives
                    // as right.
                    int childWidth = getDecoratedMeasuredWidth(child);
                    int childHeight = getDecoratedMeasuredHeight(child);
                    //根据left,top等坐标布局view
                    layoutDecoratedWithMargins(child, right = getRealRightOffset(availableSpaceWithPadding, left, right) - childWidth, 0, right + childWidth, childHeight);
                    //滚动变化
                    processScrollScale(child, right);
                }
            }
        }

        /**
         * Works out how far a page's edge is pulled left from its plain position; pages between
         * one step and the right edge are shifted by up to 15 dp, and pages past the left edge are
         * pulled further the further out they are.
         */
        private int getRealRightOffset(int availableSpaceWithPadding, int left, int right) {
            int changeX = ConfigUtils.dipToPx(15);
            int interval = viewWidth - getBaseOffset(viewWidth);
            int realRight = right;

            // Past the left edge the pull is |left| times its interpolation, so with viewWidth 300
            // and left -50 the ratio is 0.5, the factor 0.25 and the pull 12 px after truncation.
            if (left < 0) {
                int newLeft = Math.abs(left);
                if (newLeft > viewWidth) {
                    newLeft = viewWidth;
                }
                float alpha = getInterpolation(newLeft, viewWidth);
                realRight -= newLeft * alpha;
            } else if (left <= availableSpaceWithPadding && left >= 2 * interval) {
                int alphaDistance = left - 2 * interval;
                int alphaRange = availableSpaceWithPadding - left;
                realRight -= changeX * (1 - alphaDistance / alphaRange);
            } else if (left >= interval && left < 2 * interval) {
                realRight -= changeX * (left - interval) / interval;
            }
            return realRight;
        }

        /**
         * The result is the square of currentValue over a third of totalValue: 1 at a third of the
         * total and 9 at the full total.
         */
        public float getInterpolation(float currentValue, int totalValue) {
            float currentPercent = currentValue / (totalValue / 3.0f);
            return currentPercent * currentPercent;
        }

        /**
         * 指定item处理缩放变换
         *
         * @param child
         * @param right
         */
        private void processScrollScale(View child, int right) {
            int changeX = ConfigUtils.dipToPx(15);
            // baseLine stays 0 in this class, so the value measured is the page's left edge
            // itself.
            right = right - baseLine;
            float scale = 1.0f;
            int absRight = Math.abs(right);

            int interval = viewWidth - getBaseOffset(viewWidth);
            // Example with interval 200 and changeX 45: change is 355; an edge at 100 scales to
            // 0.925, one at 250 to about 0.818, and one at 355 or beyond to 0.75.
            int change = (interval * 2) - changeX;
            // The scale falls linearly from 1.0 to 0.85 within one step, then from 0.85 towards
            // 0.75 up to change, and stays at 0.75 further out.
            if (absRight < interval) {
                scale = 1.0f - absRight * 0.15f / interval;
            } else if (absRight >= change) {
                scale = 0.75f;
            } else {
                scale = 0.85f - 0.1f * (absRight - interval) / (float) (change - interval);
            }
            if (child != null) {
                child.setScaleX(scale);
                //改变y方向
                child.setScaleY(scale);
            }

            // Only the page whose left edge is between -60 dp and one step has its mask hidden;
            // every other page shows the mask.
            boolean leftShow = right >= - ConfigUtils.dipToPx(60);
            leftShow = leftShow && (right < interval);
            setBlackLayer(child,leftShow);
        }

        /**
         * Only RelativeLayout children are changed, and only when they contain a view with the
         * resource id mask; a shown mask gets the moveNext click listener and a hidden one has its
         * listener cleared.
         */
        private void setBlackLayer(View child,boolean showFlag){
                if (child instanceof RelativeLayout) {
                    int maskId = CardContext.getResourcesTool().getResourceIdForID("mask");
                    View mask = child.findViewById(maskId);
                    if (mask != null) {
                        View.OnClickListener listener = null;
                        if (showFlag) {
                            mask.setVisibility(View.GONE);
                        } else {
                            listener = moveNext;
                            mask.setVisibility(View.VISIBLE);
                        }
                        mask.setOnClickListener(listener);
                    }
                }
        }

        /**
         * totalWidth is recomputed on the next layout; zeroing the offset sends the gallery back
         * to page 0.
         */
        public void reset() {
            totalWidth = 0;
            horizontalScrollOffset = 0;
        }


        public void setBlock642Model(boolean block642Model) {
            isBlock642Model = block642Model;
        }

        public int getScrollState() {
            return scrollState;
        }

        /**
         * Assumes the mask is a direct child of the page view, so that its parent is the item
         * whose position is read.
         */
        public View.OnClickListener moveNext = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getPosition((View) v.getParent());
                if (position < getItemCount()) {
                    smoothScrollToPosition(null, null, position);
                }
            }
        };

        /**
         * Jumps without clamping or animation: page 3 with a 200 px step gives an offset of 600,
         * applied by the next layout.
         */
        @Override
        public void scrollToPosition(int position) {
            horizontalScrollOffset = position * (viewWidth - getBaseOffset(viewWidth));
            DebugLog.log("scrollToPosition  " + horizontalScrollOffset);
            requestLayout();
        }

        /**
         * Animates the offset to the page's start over 100 ms, relaying out on every frame; the
         * RecyclerView and state arguments are not used, which is why moveNext can pass null.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            ValueAnimator animator = ValueAnimator.ofInt(horizontalScrollOffset, position * (viewWidth - getBaseOffset(viewWidth)));
            animator.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    horizontalScrollOffset = (int) animation.getAnimatedValue();
                    DebugLog.log("smoothScrollToPosition  " + horizontalScrollOffset);
                    requestLayout();
                }
            });
            animator.start();
        }


        /**
         * The four overrides below swap first and last because children are added from the highest
         * position down, so the base methods see the positions in reverse order.
         */
        @Override
        public int findLastVisibleItemPosition() {
            return super.findFirstVisibleItemPosition();
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return super.findLastVisibleItemPosition();
        }

        @Override
        public int findLastCompletelyVisibleItemPosition() {
            return super.findFirstCompletelyVisibleItemPosition();
        }

        @Override
        public int findFirstCompletelyVisibleItemPosition() {
            return super.findLastCompletelyVisibleItemPosition();
        }

        /**
         * Children are ordered with positions falling by index, so the last child holds the lowest
         * position; with children for positions 4, 3, 2, 1, position 3 is found at index 4 - 1 - 2
         * = 1.
         */
        @Override
        public View findViewByPosition(int position) {
            final int childCount = getChildCount();
            if (childCount == 0) {
                return null;
            }
            final int firstChild = getPosition(getChildAt(childCount - 1));
            final int viewPosition = position - firstChild;
            if (viewPosition >= 0 && viewPosition < childCount) {
                final View child = getChildAt(childCount - 1 - viewPosition);
                if (getPosition(child) == position) {
                    return child;
                }
            }
            // fall back to the default lookup
            return super.findViewByPosition(position);
        }
    }

    /**
     * Holds the caption strip and background image of the wrapped row, and keeps the scroll and
     * fling handling that chooses, snaps to and captions the selected page.
     */
    class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        protected GalleryHorizontalScrollRowModel<VH>.GalleryHorizontalAdapter galleryAdapter;
        protected FrameLayout galleryBottomLayout;
        protected ImageView background;
        /**
         * True only while the list is in the dragging scroll state.
         */
        protected boolean scolling = false;
        /**
         * Index of the selected page; the snap, the fling stepping and the caption binding all
         * read it.
         */
        int selectedItem = 0;
        protected int startPos = 0;
        protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            int lastDx;
            int lastFlipIndex;

            // Every scroll-state change clears triggered, which lets a new drag move by one more
            // page.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle the list snaps to the selected page, and the logo alpha is updated again
                // after 100 ms, once the 100 ms snap animation has ended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.smoothScrollToPosition(selectedItem);
                    if (galleryAdapter != null && slideByOne) {
                        galleryAdapter.setBottomDecorateViewData(selectedItem);
                    }
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLogoAlpha();
                        }
                    }, 100);
                }
                // Only dragging sets the flag; settling after a fling counts as not scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scolling = true;
                } else {
                    scolling = false;
                }
                triggered = false;
            }

            /**
             * @param recyclerView
             * @param dx           大于0为屏幕左滑
             * @param dy
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The logo alpha follows every scroll, including the ones skipped below.
                setLogoAlpha();
                // In slide-by-one mode, once a page change has fired during a drag, the rest of
                // that drag does not pick another page.
                if (triggered && slideByOne && scolling) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);


                if (galleryAdapter != null) {
                    RecyclerView.LayoutManager localLayoutManager = recyclerView.getLayoutManager();
                    if (!(localLayoutManager instanceof GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager)) return;
                    lastDx = dx;
                    HorizontallyZoomLayoutManager layoutManager = (HorizontallyZoomLayoutManager) localLayoutManager;
                    // Because of the swapped overrides this returns the lowest visible position,
                    // the leftmost page.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    if (position >= 0 && position < layoutManager.getItemCount()) {
                        if (position + 1 <= layoutManager.getItemCount()) {
                            View viewP1 = layoutManager.findViewByPosition(position);
                            View viewP2 = layoutManager.findViewByPosition(position + 1);
                            if (viewP1 == null || viewP2 == null) return;
                            // The page whose left edge is nearer 0 is chosen: if page 2 has left
                            // -120 and page 3 has left 80, page 3 becomes the candidate; without a
                            // view for both pages nothing is chosen.
                            if (Math.abs(viewP1.getLeft()) >= Math.abs(viewP2.getLeft())) {
                                position = position + 1;
                            }

                            // While the content moves left, each newly chosen page runs the flip
                            // once, when its left edge is within 50 dp of the start; lastFlipIndex
                            // stops it from replaying on the same page.
                            if (dx > 0 && position != lastFlipIndex) {
                                View viewWillHot = layoutManager.findViewByPosition(position);
                                if (viewWillHot != null) {
                                    int left = viewWillHot.getLeft();
                                    if (left >= 0 && left < ConfigUtils.dipToPx(50)) {
                                        View v = viewWillHot.findViewById(CardContext.getResourcesTool().getResourceIdForID("mark"));
                                        lastFlipIndex = position;
                                        do3DFlip(v);
                                    }
                                }
                            }
                        }
                        // A new selection rebinds the caption at once, and during a drag it also
                        // sets triggered.
                        if (selectedItem != position) {
                            selectedItem = position;
                            if (scolling) {
                                triggered = true;
                            }
                            galleryAdapter.setBottomDecorateViewData(selectedItem);
                        }
                    }
                }


            }

            // Turns the view in from -90 degrees about its left edge over 300 ms after a 200 ms
            // delay, while it fades in over 500 ms.
            public void do3DFlip(View view) {

                if (view == null || mRootView == null) return;
                AnimationSet set = new AnimationSet(true);
                float centery = view.getHeight() / 2.0f;
                Rotate3dAnimation rountRx = new Rotate3dAnimation(view.getContext(), -90, 0, 0, centery, 1f, false);

                rountRx.setDuration(300);
                rountRx.setStartOffset(200);
                AlphaAnimation alph = new AlphaAnimation(0, 1);
                alph.setDuration(500);
                set.addAnimation(rountRx);
                set.addAnimation(alph);
                view.setAnimation(set);
                set.start();
            }

            // Fades the background image as the last page moves left: with a 1080 px screen at
            // density 3, the range runs from 936 down to 612 px, so a right edge at 774 gives an
            // alpha of 162 / 324 = 0.5; the result is clamped to 0..1.
            public void setLogoAlpha() {
                if(layoutManager.getItemCount()>=1) {
                    View endView = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
                    if (endView != null) {
                        int endViewRight = endView.getRight();
                        int endViewReal = ConfigUtils.getScreenWidth() - UIUtils.dipToPx(48);
                        float endViewHalf = ConfigUtils.getScreenWidth() * 204.0f / 360.0f;
                        final float alpha = ((endViewReal - endViewRight) * 1.0f) / (endViewReal - endViewHalf);
                        if (alpha >= 0 && alpha <= 1) {
                            background.setAlpha(alpha);
                        } else if (alpha < 0) {
                            background.setAlpha(0.0f);
                        } else {
                            background.setAlpha(1.0f);
                        }
                    }
                }
            }
        };

        /**
         * Wires the scroll listener, and the fling listener in slide-by-one mode, then finds the
         * strip and image that onCreateView added.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Removing before adding keeps this listener registered only once.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            // The fling listener depends on slideByOne at the time the holder is built.
            if(GalleryHorizontalScrollRowModel.this.slideByOne) {
            recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    // A fling that does not come from a drag is left to the default handling;
                    // otherwise it moves one page in the fling's direction, inside 0 to pages
                    // minus 1, and snaps there.
                    if (!scolling) {
                        return false;
                    }
                    if (velocityX > 0) {
                        // One step per fling. The upper bound uses the adapter's page count.
                        // Returning true consumes the fling, so the normal fling scroll never runs.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() - 1 > selectedItem) {
                            selectedItem++;
                        }
                    } else {
                        if (selectedItem > 0) {
                            selectedItem--;
                        }
                    }
                    recyclerView.smoothScrollToPosition(selectedItem);
                    if (recyclerView.getAdapter() instanceof GalleryHorizontalScrollRowModel.GalleryHorizontalAdapter) {
                        ((GalleryHorizontalAdapter) recyclerView.getAdapter()).setBottomDecorateViewData(selectedItem);
                    }
                    return true;
                }
            });
            }
            // These views exist only when onCreateView wrapped a RecyclerView root; otherwise both
            // fields are null.
            galleryBottomLayout = (FrameLayout) findViewById(R.id.card_gallery_bottom_layout);
            background = (ImageView) findViewById(R.id.card_background_image);
            // The adapter is normally attached after this constructor, so page 0's caption is then
            // bound through onBindBlocksViewData instead.
            if (getRecyclerView() != null && getRecyclerView().getAdapter() instanceof GalleryHorizontalScrollRowModel.GalleryHorizontalAdapter) {
                ((GalleryHorizontalAdapter) getRecyclerView().getAdapter()).setBottomDecorateViewData(0);
            }
        }

        public void setAdapter(GalleryHorizontalAdapter adapter) {
            this.galleryAdapter = adapter;
        }


        /**
         * Turns the last visible page into the index of its caption block: page 2 gives 2 * 2 + 1
         * = 5, and -1 is passed through unchanged.
         */
        @Override
        protected int getLastVisibleItemPosition() {
            int pos = super.getLastVisibleItemPosition();
            if (pos == -1) return pos;
            pos = pos * GROUP_SIZE + 1;
            return pos;
        }

    }
}
