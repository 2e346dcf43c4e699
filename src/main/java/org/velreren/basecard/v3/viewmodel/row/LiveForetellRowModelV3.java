/*
 * Shows a card's first block in a fixed left slot and cycles the remaining blocks through an
 * auto-rolling view. mLoopIndex keeps the roller position across rebinds. On each bind,
 * onBindBlocksViewData splits the block model list, and the view holder rebuilds both areas,
 * wiring every block holder to itself and the adapter. The roller callback reads and writes
 * mLoopIndex through the holder's currently bound model. The card background is either loaded
 * directly and fitted to the screen width, or shrunk, blurred and masked, and card scroll events
 * on the event bus start or stop the loop.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.device.ScreenUtils;
import com.velreren.baselib.utils.ui.BitmapUtils;
import com.velreren.baselib.utils.ui.ColorUtils;
import com.velreren.baselib.utils.ui.FloatUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

/**
 * Typed on its own ViewHolder so the bind hooks receive the roller and left layout fields
 * directly.
 */
public class LiveForetellRowModelV3 extends CommonRowModel<LiveForetellRowModelV3.ViewHolder> {
    /**
     * Card taken from the holder once at construction; setBackground reads its show_control
     * background settings.
     */
    protected Card mCard;
    private AbsBlockModel mLeftModel;
    private List<AbsBlockModel> mScrollModels;
    /**
     * Roller position among the scroll models, so 0 means block list index 1. It is reset to 0 on
     * the first bind and changed only by the roller callback when a selection arrives with
     * isActionSelected true.
     */
    protected int mLoopIndex;
    /**
     * Starts true and is read only during a bind, to decide whether the roller starts.
     */
    private boolean isPageVisible = true;
    /**
     * Lets mLoopIndex be reset once per model instance, so later rebinds resume where the roller
     * stopped.
     */
    private boolean isFirstBind;

    public LiveForetellRowModelV3(CardModelHolder cardModelHolder, ICardMode cardModel, IBlockBuilderFactory blockBuilderFactory, int modelType, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardModel, blockBuilderFactory, modelType, rowModelType, blockList, row);
        mCard = cardModelHolder.getCard();
        isFirstBind = true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.live_foretell_card_v3;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper adapter) {
        // A left block and at least one scroll block are needed, so lists of size 0 or 1 bind
        // nothing and the first-bind reset is not used up.
        if (CollectionUtils.isEmpty(mAbsBlockModelList) || mAbsBlockModelList.size() <= 1) {
            return;
        }
        if (isFirstBind) {
            isFirstBind = false;
            mLoopIndex = 0;
        }
        // The saved index is handed to the roller before its items are rebuilt below.
        viewHolder.mScrollTextView.setCurrentIndex(mLoopIndex);
        mLeftModel = mAbsBlockModelList.get(0);
        // subList is a live view of mAbsBlockModelList, not a copy. For example, with 4 blocks the
        // left slot gets index 0 and the roller gets indices 1–3 as positions 0–2.
        mScrollModels = mAbsBlockModelList.subList(1, mAbsBlockModelList.size());
        viewHolder.showLeftBlockModel(viewHolder, mLeftModel, adapter);
        viewHolder.showScrollBlockModel(viewHolder, mScrollModels, adapter, isPageVisible);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        super.setBackground(holder);
        if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            // Only the exact string "0" skips blurring; null or any other need_blur value takes
            // the blur path.
            if ("0".equals(mCard.show_control.background.need_blur)) {
                holder.setViewBackground(holder.mRootView, url);
            } else {
                holder.doBlurBackground(url);
            }
        } else {
            // With no usable image URL the row falls back to its plain background colour.
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * Only records the flag; a roller that is already running is not stopped, and the change takes
     * effect on the next bind.
     */
    public void setPageVisible(boolean isPageVisible) {
        this.isPageVisible = isPageVisible;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private RelativeLayout mLeftLayout;
        private AutoLoopRollView mScrollTextView;

        public ViewHolder(View rootView) {
            super(rootView);
            mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
            mScrollTextView = (AutoLoopRollView) findViewById(R.id.scroll_text);
            // The delay value 3500 is set once per holder, not per bind.
            mScrollTextView.setDelayTile(3500);
            mLeftLayout.setBackgroundResource(R.drawable.card_left_rec_bg);
            mScrollTextView.setBackgroundResource(R.drawable.card_right_rec_bg);
            // setClipToOutline exists from Lollipop on, so older devices show the roller without
            // clipping to its background outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScrollTextView.setClipToOutline(true);
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Rebuilds the left slot from scratch on every call: view, holder, parent and adapter
         * wiring, then data binding. It does nothing when the model or helper is null.
         */
        private void showLeftBlockModel(ViewHolder viewHolder, AbsBlockModel blockModel, ICardHelper helper) {
            BlockViewHolder blockViewHolder;
            View blockView;
            if (blockModel == null || helper == null) {
                return;
            }
            // Clearing first keeps repeated binds of a reused holder from stacking block views.
            mLeftLayout.removeAllViews();
            blockView = blockModel.createView(mLeftLayout);
            mLeftLayout.addView(blockView);
            blockViewHolder = blockModel.createViewHolder(blockView);
            blockViewHolder.setParentHolder(viewHolder);
            blockViewHolder.setAdapter(viewHolder.getAdapter());
            blockModel.bindViewData(this, blockViewHolder, helper);
        }

        /**
         * Every call clears the roller, then creates and binds a new view and holder for each
         * scroll model and appends it.
         */
        private void showScrollBlockModel(ViewHolder viewHolder, List<AbsBlockModel> blockModels, ICardHelper helper, boolean isPageVisible) {
            View blockView;
            BlockViewHolder blockViewHolder;
            // The early return needs both an empty list and a null helper. When a helper is
            // present, an empty list still clears the roller, installs the callback and may start
            // it.
            if (CollectionUtils.isEmpty(blockModels) && helper == null) {
                return;
            }
            mScrollTextView.removeAllViews();
            for (int i = 0; i < blockModels.size(); i++) {
                AbsBlockModel blockModel = blockModels.get(i);
                blockView = blockModel.createView(mScrollTextView);
                blockViewHolder = blockModel.createViewHolder(blockView);
                blockViewHolder.setParentHolder(viewHolder);
                blockViewHolder.setAdapter(viewHolder.getAdapter());
                blockModel.bindViewData(viewHolder, blockViewHolder, helper);
                mScrollTextView.addItem(blockView);
            }
            // The callback reaches the row model through mCurrentModel instead of capturing it, so
            // a reused holder always talks to the model it is currently bound to. getCurrentIndex
            // yields -1 when that model is of another type.
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.ItemSelectCallBack() {
                @Override
                public int getCurrentIndex() {
                    if (mCurrentModel instanceof LiveForetellRowModelV3) {
                        return ((LiveForetellRowModelV3) mCurrentModel).mLoopIndex;
                    }
                    return -1;
                }

                @Override
                public void onItemSelected(int position, boolean isActionSelected) {
                    // Only selections flagged isActionSelected are saved, so other selections do
                    // not move the remembered position.
                    if (mCurrentModel instanceof LiveForetellRowModelV3 && isActionSelected) {
                        ((LiveForetellRowModelV3) mCurrentModel).mLoopIndex = position;
                    }
                }
            });
            // When the page is not visible at bind time the roller stays idle until a
            // noticeLoopStart event arrives.
            if (isPageVisible) {
                mScrollTextView.start();
            }
        }

        /**
         * Uses a default mask of black with alpha factor 0.15.
         */
        public void doBlurBackground(String bgUrl) {
            doBlurBackground(bgUrl, ColorUtils.applyAlpha(0.15f, Color.BLACK));
        }

        public void doBlurBackground(String bgUrl, final int maskColor) {
            ImageLoader2.instance()
                    .loadImage(mRootView.getContext(), bgUrl, new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception exception, Bitmap result) {
                            // A failed load or decode yields null and leaves the current
                            // background as it is.
                            if (result != null) {
                                mRootView.setBackgroundDrawable(new BitmapDrawable(mRootView.getResources(), result));
                            }
                        }
                    }, new ImageLoader2.BytesConverter<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] bytes) {
                            Bitmap original = ImageLoader2.decode(CardContext.getContext(), bytes);
                            if (original != null) {
                                // Shrinking to a tenth per side before blurring with radius 20
                                // keeps the blur cheap. For example, 1080×600 becomes 108×60.
                                // Integer division gives 0 for sides under 10 px, which
                                // createScaledBitmap rejects with IllegalArgumentException.
                                original = Bitmap.createScaledBitmap(original, original.getWidth() / 10, original.getHeight() / 10, false);
                                original = BitmapUtils.blur(original, 20);
                                // The return value of the mask call is not kept; the bitmap
                                // delivered is the one returned by blur.
                                BitmapUtils.applyMaskColor(original, maskColor);
                            }
                            return original;
                        }
                    });
        }

        @Subscribe
        public void handleLoopMessage(CardScrollMessageEvent event) {
            if (event != null) {
                if ("noticeLoopStart".equals(event.getAction())) {
                    mScrollTextView.start();
                } else if ("noticesCRStop".equals(event.getAction())) {
                    mScrollTextView.stopLoop();
                }
            }
        }

        @Override
        public void setViewBackground(final View view, final String url) {
            ImageLoader2.instance().loadImage(view.getContext(), url, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    if (bitmap != null)
                        view.setBackgroundDrawable(new BitmapDrawable(
                                view.getResources(), bitmap));
                }
            }, new ImageLoader2.BytesConverter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] bytes) {
                    int width1;
                    int height1;
                    final Bitmap bitmap = ImageLoader2.decode(
                            CardContext.getContext(), bytes);
                    if (bitmap != null) {
                        final int width = ScreenUtils.getWidth(CardContext.getContext());
                        final int width2 = bitmap.getWidth();
                        final int height = bitmap.getHeight();
                        if (width2 > width) {
                            // The factor is screen width divided by image width. For example,
                            // screen 1080 and image 1440×800 give 0.75, so the result is 1080×600.
                            width1 = (int) (width2 * (width / (width2 * 1.0f)));
                            float scaledHeight = height * (width / (width2 * 1.0f));
                            if (FloatUtils.floatsEqual(view
                                    .getContext().getResources().getDisplayMetrics().density,
                                    2.5f)) {
                                // At a display density equal to 2.5, the height is further
                                // multiplied by 2.5/3, so 600 becomes 500 and the aspect ratio is
                                // not kept.
                                scaledHeight = scaledHeight * 2.5f / 3;
                            }
                            height1 = (int) scaledHeight;
                            return Bitmap.createScaledBitmap(bitmap, width1,
                                    height1, true);
                        }
                    }
                    // Images no wider than the screen come back unscaled, and a failed decode
                    // returns null.
                    return bitmap;
                }
            });
        }
    }

}
