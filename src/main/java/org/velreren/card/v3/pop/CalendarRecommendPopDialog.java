/*
 * Shows a centered dialog holding a horizontally paging carousel of recommendation blocks taken
 * from the triggering event, and fetches more blocks from a server URL when the user reaches the
 * last page. initViews creates the pager and its adapter, which bindData needs to be non-null;
 * bindData then sets up the pager and fills the adapter; show() displays the dialog. The inner
 * adapter owns the block list and the pending next URL, and recycles page views through a small
 * pool. It sends a show pingback once per block and appends the blocks of each fetched page.
 * Dismissing cancels any request carrying the dialog's network tag.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import androidx.core.util.Pools;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.block.blockmodel.Block141Model;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.card.R;

public class CalendarRecommendPopDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener {

    /**
     * Tag attached to every next-page request, so that dismissPopWindow can cancel whatever is
     * still in flight for this dialog.
     */
    private static final String NETWORK_TAG = "CalendarRecommendPopDialogNet";
    private UltraViewPager mViewPager;
    /**
     * Stays null when the base class produced no content view; show() and dismissPopWindow then do
     * nothing.
     */
    private Dialog mPopWindow;
    private CalendarRecommendPopDialog.CalendarDialogAdapter mDialogAdapter;

    /**
     * Builds the dialog only when a content view exists, and clears the red dot on a Block141
     * holder either way. Touches outside the dialog don't close it, so the close button or an item
     * click ends it.
     */
    CalendarRecommendPopDialog(
            Context context, ICardAdapter adapter, AbsViewHolder viewHolder,
            EventData eventData) {
        super(context, adapter, viewHolder, eventData, false);
        if (mContentView != null) {
            mPopWindow = new Dialog(context, R.style.MyPointDialog);
            Window window = mPopWindow.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mPopWindow.setContentView(mContentView);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setCanceledOnTouchOutside(false);
            // 宽度填满屏幕
            mContentView.getLayoutParams().width = ScreenUtils.getScreenWidth();
        }
        //关闭小红点
        if (viewHolder instanceof Block141Model.ViewHolder) {
            ((Block141Model.ViewHolder) viewHolder).clickCalendarRedDot();
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        // Fails when initViews has not produced the pager or adapter, or when the event carries no
        // data.
        if (mViewPager == null || mDialogAdapter == null || eventData == null
                || eventData.getEvent() == null || eventData.getEvent().data == null) {
            return false;
        }
        Event.Data eventData1 = eventData.getEvent().data;
        String nextUrl = eventData1.loadUrl;
        List<Block> blocks = eventData1.blockList;
        // Fails only when there is neither a block to show nor a URL to fetch. For example, an
        // empty blockList with a non-empty loadUrl still goes on: the carousel starts empty and
        // the first page is requested at once.
        if (CollectionUtils.isNullOrEmpty(blocks) && StringUtils.isEmpty(nextUrl)) {
            return false;
        }
        // 配置 ViewPager ，根据屏幕宽度设置左右内边距
        configureViewPager();
        // 配置 Adapter，并且填充数据
        configureDialogAdapter(blocks, nextUrl);
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        if (mPopWindow != null) {
            // Cancelling stops the network work. A response that still arrives is also dropped by
            // the isShowing check in loadNextPage.
            HttpManager.getInstance().cancelRequestByTag(NETWORK_TAG);
            mPopWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.calendar_recommend_dialog;
    }

    @Override
    protected void initViews(View contentView) {
        mViewPager = contentView.findViewById(R.id.calendar_rec_dialog_view);
        // The adapter exists before bindData runs, and bindData returns false without it.
        mDialogAdapter = new CalendarRecommendPopDialog.CalendarDialogAdapter();
        ImageView close = contentView.findViewById(R.id.calendar_rec_dialog_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close pingback is sent after dismissing and still reads the pager's
                    // current item, which dismissing leaves unchanged.
                    dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                    if (mDialogAdapter != null) {
                        mDialogAdapter.sendCloseClickPingback();
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Returning false leaves any playing video running while the dialog is shown.
        return false;
    }

    @Override
    public boolean show(View anchorView) {
        // The anchor view is ignored because the dialog is always centered; showing also requires
        // canPop() to allow it.
        if (mPopWindow != null && canPop()) {
            mPopWindow.show();
            return true;
        }
        return false;
    }

    /**
     * Blocks are first run through PageParserIntercepter with the card page's theme, when the
     * event resolves to a card with a page. The next URL is stored before the blocks, so an
     * immediate loadNextPage can find it.
     */
    private void configureDialogAdapter(List<Block> blocks, String nextUrl) {
        Card card = CardDataUtils.getCard(mEventData);
        if (card != null && card.page != null) {
            PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
        }
        mDialogAdapter.setNextUrl(nextUrl);
        // block 为空时清空数据，并通过 next_url 请求下一页
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            mDialogAdapter.clearBlocks();
            mDialogAdapter.loadNextPage(mViewPager.getContext());
            return;
        }
        mDialogAdapter.setBlocks(blocks);
    }

    /**
     * 根据屏幕宽度配置 ViewPager 的内边距，控制 master page 的宽度。
     */
    private void configureViewPager() {
        // Leaves a 288dp-wide page centered on screen. Example: a 1080px screen at density 3 gives
        // 288dp = 864px, so the padding is (1080 - 864) / 2 = 108px on each side.
        int padding = (ScreenUtils.getScreenWidth() - UIUtils.dip2px(288)) / 2;
        mViewPager.setPadding(padding, 0, padding, 0);
        mViewPager.setAdapter(mDialogAdapter);
        // Keeps up to three pages on each side of the current one attached, instead of destroying
        // them into the pool.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAutoMeasureHeight(false);
        mViewPager.setPageTransformer(false, new ScaleTransformer(0.767f));
        // 关闭 ViewPager 限制条件
        mViewPager.setClipToPadding(false);
        mViewPager.setClipChildren(false);
        mViewPager.setPageMargin(UIUtils.dip2px(15));
        // The listener sends the show pingback for each newly selected page and starts loading
        // more at the last page.
        mViewPager.setOnPageChangeListener(mDialogAdapter.createPageChangeListener());
    }

    /**
     * Pager adapter whose page count is the size of mBlocks; each page is one item view bound by
     * hand from a Block.
     */
    class CalendarDialogAdapter extends PagerAdapter {

        /**
         * server 下发的 next_url，通过这个 url 加载更多的 block
         */
        private String mNextUrl;
        /**
         * Dialog 内展示的 block 对象
         */
        private List<Block> mBlocks = new ArrayList<>(9);
        /**
         * View 复用，缓存 View 的 pool
         */
        private Pools.SimplePool<View> mViewPool = new Pools.SimplePool<>(6);

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroyed pages go into the pool so that instantiateItem can reuse them. When the
            // pool is full, the view is simply not kept.
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                mViewPool.release(view);
            }
        }

        @Override
        public int getCount() {
            return mBlocks.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A pooled view still shows its previous block. bindViewData overwrites the image, the
            // text, the play icon and the click listener, so nothing from the old block remains.
            View view = mViewPool.acquire();
            if (view == null) {
                view = LayoutInflater
                        .from(container.getContext())
                        .inflate(CardContext
                                .getResourcesTool().getResourceIdForLayout("calendar_recommend_dialog_item"), container, false);
            }
            bindViewData(view, position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == o;
        }

        /**
         * 手动给 item View 赋值
         *
         * @param view     Card View
         * @param position Master page position
         */
        private void bindViewData(View view, int position) {
            QiyiDraweeView background = view.findViewById(R.id.calendar_rec_dialog_item_background);
            TextView text = view.findViewById(R.id.calendar_rec_dialog_item_text);
            ImageView playView = view.findViewById(R.id.calendar_rec_dialog_item_play);
            //设置图片和文字
            Block block = mBlocks.get(position);
            loadImage(block, background);
            loadMeta(block, text);
            loadButton(block, view, playView);
        }

        private void loadButton(Block block, View itemView, ImageView playView) {
            // Only the first button counts, and only when its id is "btn_rd" and it has a click
            // event. That makes the whole item clickable and shows the play icon.
            List<Button> buttonItemList = block.buttonItemList;
            Button rdButton = null;
            Event rdButtonClickEvent = null;
            if (!CollectionUtils.isNullOrEmpty(buttonItemList)) {
                rdButton = buttonItemList.get(0);
                if ("btn_rd".equals(rdButton.id)) {
                    rdButtonClickEvent = rdButton.getClickEvent();
                }
            }
            if (rdButtonClickEvent != null) {
                playView.setVisibility(View.VISIBLE);
                // Copied into effectively final locals so the anonymous listener can capture them.
                Event event = rdButtonClickEvent;
                Button button = rdButton;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes with type AUTO before the button's event is handed to
                        // the base click handling.
                        dismissPopWindow(AbsCardWindow.DismissFromType.AUTO);
                        onViewClick(v, mAdapter, mViewHolder, "click_event", event, block, button, mEventData);
                    }
                });
            } else {
                playView.setVisibility(View.GONE);
                // Clearing the listener matters for recycled views, which may still hold the
                // previous block's handler.
                itemView.setOnClickListener(null);
            }
        }

        private void loadImage(Block block, QiyiDraweeView background) {
            List<Image> imageItemList = block.imageItemList;
            // A block without images sets a null tag, so a recycled view does not keep the
            // previous block's URL.
            String backgroundImageUrl = null;
            if (!CollectionUtils.isNullOrEmpty(imageItemList)) {
                backgroundImageUrl = imageItemList.get(0).url;
            }
            background.setTag(backgroundImageUrl);
            ImageLoader.loadImage(background);

        }

        private void loadMeta(Block block, TextView textView) {
            List<Meta> metaItemList = block.metaItemList;
            // The empty default clears the text a recycled view showed for its earlier block.
            String text = "";
            if (!CollectionUtils.isNullOrEmpty(metaItemList)) {
                text = metaItemList.get(0).text;
            }
            textView.setText(text);

        }

        private Bundle createBundleWithRSeat(String rseat) {
            Bundle bundle = new Bundle();
            bundle.putString("rseat", rseat);
            return bundle;
        }

        /**
         * 获取当前显示的 Block
         *
         * @return 当前的 Block 对象
         */
        @Nullable
        private Block getCurrentBlock() {
            // Returns the block at the pager's current item, or null before the pager exists or
            // when that index has no block.
            if (mViewPager == null) {
                return null;
            }
            return getBlockByPosition(mViewPager.getCurrentItem());
        }

        /**
         * 根据 position 获取滚动位置对应的 Block，如果没有数据据则返回 null
         *
         * @param position 滚动位置
         * @return 对应的 Block
         */
        @Nullable
        private Block getBlockByPosition(int position) {
            // Returns null unless the helper confirms that mBlocks holds at least position + 1
            // entries. For example, position 2 needs three blocks.
            if (!CollectionUtils.equalOrMoreThanSize(mBlocks, position + 1)) {
                return null;
            }
            return mBlocks.get(position);
        }

        /**
         * 发送当前 Page 显示的 pingback
         *
         * @param position 下标，满足 mBlocks(position) 不越界
         */
        private void sendShowPingback(int position) {
            Block block = getBlockByPosition(position);
            if (block == null) {
                return;
            }
            // The seen flag lives on the Block itself, so each block object reports its show
            // pingback only once, even across page swipes back and forth.
            if (block.isSeen()) {
                return;
            }
            block.setSeen(true);
            CardV3PingbackHelper.sendBlockSectionShowPingback(block, null);
        }

        /**
         * 加载下一页数据
         *
         * @param context 发起请求的 Context Object
         */
        void loadNextPage(Context context) {
            // An empty URL means there is no further page, or that a request is already running.
            if (StringUtils.isEmpty(mNextUrl)) {
                return;
            }
            String nextRequestUrl = mNextUrl;
            // The URL is cleared before sending, so repeated selection of the last page cannot
            // start duplicate requests. It comes back only through a response carrying a new
            // next_url; after an error it stays empty and loading stops.
            mNextUrl = null;
            String couponRequestUrl = CardHttpRequest
                    .getHttpClient()
                    .appendCommonParams(context, nextRequestUrl, 50);
            new Request
                    .Builder<Page>()
                    .tag(NETWORK_TAG)
                    .parser(new Parser<>(Page.class))
                    .url(couponRequestUrl)
                    .build(Page.class)
                    .sendRequest(new IHttpCallback<Page>() {
                        @Override
                        public void onErrorResponse(HttpException e) {
                        }

                        @Override
                        public void onResponse(final Page page) {
                            // Results are dropped once the dialog is gone or hidden.
                            if (mPopWindow != null && mPopWindow.isShowing()) {
                                handlePage(page);
                            }
                        }
                    });
        }

        /**
         * Takes next_url from the page base when it is non-empty, then appends the blocks of the
         * first card only. Example: a page with next_url "u" whose first card has 4 blocks sets
         * mNextUrl to "u" and adds 4 pages. With no next_url, mNextUrl stays empty and no further
         * page loads.
         */
        void handlePage(Page page) {
            if (page == null) {
                return;
            }
            if (page.pageBase != null) {
                String nextUrl = page.pageBase.next_url;
                if (!StringUtils.isEmpty(nextUrl)) {
                    setNextUrl(nextUrl);
                }
            }
            if (CollectionUtils.isNullOrEmpty(page.cardList)) {
                return;
            }
            Card targetCard = page.cardList.get(0);
            if (targetCard == null) {
                //card取不到
                return;
            }
            if (CollectionUtils.isNullOrEmpty(targetCard.blockList)) {
                return;
            }
            appendBlocks(targetCard.blockList);
        }

        /**
         * @return ViewPager 的 OnPageChangeListener，在 Master Page 滚动时调用
         */
        ViewPager.OnPageChangeListener createPageChangeListener() {
            return new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    sendShowPingback(position);
                    // Reaching the final page triggers the fetch. With 5 blocks, selecting index 4
                    // calls loadNextPage.
                    if (position == getCount() - 1) {
                        if (mViewPager != null) {
                            loadNextPage(mViewPager.getContext());
                        }
                    }
                }
            };
        }

        /**
         * 关闭点击的上报
         */
        void sendCloseClickPingback() {
            // Reports a close click with rseat "close" against whichever block is currently
            // centered; nothing is sent when there is none.
            Block block = getCurrentBlock();
            if (block == null) {
                return;
            }
            CardV3PingbackHelper.sendClickPingback(
                    mViewPager.getContext(), 0, block, null, createBundleWithRSeat("close"));
        }

        /**
         * 给当前的 Viewpager 添加数据，用于 up 滑加载更多。会更新当前的 ViewPager。会自动上报展示
         * <p>
         * 如果之前没有 Page，那么这次刚加载了 block，也需要上报展示的 pingback
         *
         * @param blocks 下一页的 Block
         */
        void appendBlocks(List<Block> blocks) {
            if (blocks == null) {
                return;
            }
            // Emptiness is checked before adding. onPageSelected does not fire for the initial
            // page 0, so the first fill has to send that page's show pingback here.
            boolean isEmpty = CollectionUtils.isNullOrEmpty(mBlocks);
            mBlocks.addAll(blocks);
            if (mViewPager != null) {
                // Refreshes the pager so its count follows the grown list; the existing pages stay
                // in place.
                mViewPager.notifyDataSetChanged();
                if (isEmpty) {
                    sendShowPingback(0);
                }
            }
        }

        /**
         * 更新 Dialog 的数据，会强制更新所有 block 数据，会自动上报展示
         *
         * @param blocks 当前的 Block
         */
        public void setBlocks(List<Block> blocks) {
            // A null list keeps the current blocks. An empty list clears them: appendBlocks then
            // finds no block at position 0 and sends nothing.
            if (blocks != null) {
                mBlocks.clear();
                appendBlocks(blocks);
            }
        }

        /**
         * 重置 Block 数据
         * 会更新当前的 ViewPager。
         */
        void clearBlocks() {
            // Skips the pager refresh when there was nothing to remove.
            if (!mBlocks.isEmpty()) {
                mBlocks.clear();
                if (mViewPager != null) {
                    mViewPager.notifyDataSetChanged();
                }
            }
        }

        /**
         * 设置 NextUrl
         * 不会更新 ViewPager
         *
         * @param url server 下发的 next_url
         */
        public void setNextUrl(String url) {
            mNextUrl = url;
        }

    }

}
