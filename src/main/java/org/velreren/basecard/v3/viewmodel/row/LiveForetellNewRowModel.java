/*
 * Builds a live-preview row. Block 0 goes into the content view, block 1 into the title layout,
 * and blocks 2 onward become items of an AutoLoopRollView that cycles through them. The model
 * keeps mLoopIndex, the current roll position, which the ViewHolder's roll callback reads and
 * writes, and binding restores the roll to it. The holder listens on the card event bus to start
 * or stop the roll, and loads the card's background image either scaled down to screen width or
 * shrunk, blurred and tinted. onCreateView must inflate the layout before the private
 * createBlockViews fills the three containers.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.device.ScreenUtils;
import com.velreren.baselib.utils.ui.BitmapUtils;
import com.velreren.baselib.utils.ui.ColorUtils;
import com.velreren.baselib.utils.ui.FloatUtils;

import java.util.ArrayList;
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
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

public class LiveForetellNewRowModel extends CommonRowModel<LiveForetellNewRowModel.ViewHolder> {
    /**
     * Zero-based position among the rolling blocks, where 0 is block 2. The holder callback writes
     * it only when a selection is enabled, and binding and getCurrentIndex read it.
     */
    protected int mLoopIndex = 0;
    protected Card mCard;
    /**
     * True when the card's "child_entry" value is "1". The holder then gives the roll view a
     * transparent background instead of a drawable.
     */
    private boolean isChildPage = false;

    public LiveForetellNewRowModel(CardModelHolder cardModelHolder, ICardMode cardMode,
                                   IBlockBuilderFactory blockModelFactory, int blockSpan,
                                   RowModelType type, List<Block> block, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockModelFactory, blockSpan, type, block, cardRow);
        mCard = cardModelHolder.getCard();
        // The constant-first equals leaves the flag false when the key is missing.
        if ("1".equals(mCard.kvPair.get("child_entry"))) {
            isChildPage = true;
        }
    }

    /**
     * Creates one view per block and routes each by index: 0 to viewGroup, 1 to
     * titleTextViewLayout, and all later ones to scrollView as roll items.
     */
    private void createBlockViews(Context context, ViewGroup viewGroup, AutoLoopRollView scrollView,
                                  RelativeLayout titleTextViewLayout) {
        if(CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            return;
        }

        // At least three blocks are required. With two or fewer, nothing is created and the roll
        // view stays empty.
        if(mAbsBlockModelList.size() <= 2) {
            return;
        }

        List<BlockViewHolder> blockViewHolderList = null;
        int rightAnchor = -1;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            // Each view is created against the container it will join.
            ViewGroup parent = i == 0 ? viewGroup : i == 1 ? titleTextViewLayout : scrollView;
            View view = blockModel.createView(parent);
            // A block without a view or holder is skipped, but later blocks still take ids from
            // their own index.
            if (view == null) {
                continue;
            }
            BlockViewHolder blockViewHolder = blockModel.createViewHolder(view);
            if (blockViewHolder == null) {
                continue;
            }
            int id = ViewIdUtils.createBlockId(i);
            view.setId(id);
            if (i == 0) {
                // Block 0's id becomes the anchor that the title and roll containers sit to the
                // right of.
                rightAnchor = id;
            }
            view.setTag(blockViewHolder);
            if (blockViewHolderList == null) {
                blockViewHolderList = new ArrayList<>();
            }
            blockViewHolderList.add(blockViewHolder);
            if (i == 0) {
                viewGroup.addView(view);
            } else if (i == 1) {
                titleTextViewLayout.addView(view);
            } else if (viewGroup != view) {
                scrollView.addItem(view);
            }
        }
        // The rule is applied only when block 0 produced a view with a holder. Otherwise both
        // containers keep their inflated positions, and each rule is added only if the params are
        // RelativeLayout ones.
        if (rightAnchor != -1) {
            ViewGroup.LayoutParams titleLayoutParam = scrollView.getLayoutParams();
            ViewGroup.LayoutParams titleParam = titleTextViewLayout.getLayoutParams();
            if (titleLayoutParam instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) titleLayoutParam).addRule(RelativeLayout.RIGHT_OF, rightAnchor);
            }
            if (titleParam instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) titleParam).addRule(RelativeLayout.RIGHT_OF, rightAnchor);
            }

        }

        if (!CollectionUtils.isNullOrEmpty(blockViewHolderList)) {
            ViewTagUtils.setBlockHolderListTag(viewGroup, blockViewHolderList);
        }
    }

    @Override
    protected int getViewLayoutId() {
        // This layout must contain scroll_text and title_layout, which both onCreateView and the
        // ViewHolder look up.
        return R.layout.live_foretell_new_card;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper cardHelper) {
        // After base binding, the roll returns to the saved mLoopIndex. The loop starts only with
        // more than three blocks, since exactly three leaves one rolling item. For example, five
        // blocks give three rolling items, and the loop starts at mLoopIndex.
        super.onBindBlocksViewData(holder, cardHelper);
        holder.mScrollTextView.setCurrentIndex(mLoopIndex);
        if (mBlockList.size() > 3) {
            holder.startEffect(mLoopIndex);
        }
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        // Assumes the base view is a ViewGroup. Block views are created here once per inflated
        // view, not on every bind.
        ViewGroup contentView = (ViewGroup) super.onCreateView(parent);
        AutoLoopRollView scrollView = contentView.findViewById(R.id.scroll_text);
        RelativeLayout titleTextViewLayout = contentView.findViewById(R.id.title_layout);
        createBlockViews(contentView.getContext(), contentView, scrollView, titleTextViewLayout);
        return contentView;
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Passes the child-page flag so the holder picks the roll view's background at
        // construction.
        return new ViewHolder(convertView,isChildPage);
    }

    @Override
    protected void setBackground(LiveForetellNewRowModel.ViewHolder holder) {
        super.setBackground(holder);
        // A non-empty background URL wins. A need_blur of "0" loads the image plainly, and any
        // other value, including null, blurs it. Without a URL the row falls back to mBackColor.
        // The image arrives asynchronously, after super.setBackground has run.
        if (mCard.show_control != null &&
                mCard.show_control.background != null
                && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            if ("0".equals(mCard.show_control.background.need_blur)) {
                holder.setViewBackground(holder.mRootView, url);
            } else {
                holder.doBlurBackground(url);
            }
        } else {
            setRowBackground(holder, mBackColor);
        }
    }


    /**
     * Holds the title layout and roll view, and ties roll selection to block visibility and to the
     * bound model's mLoopIndex.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        private AutoLoopRollView mScrollTextView;
        private RelativeLayout mTitleLayout;

        public ViewHolder(View itemView, boolean isChildPage) {
            super(itemView);
            mTitleLayout = findViewById(R.id.title_layout);
            mScrollTextView = findViewById(R.id.scroll_text);
            mScrollTextView.setDelayTile(3500L);
            mTitleLayout.setBackgroundResource(R.drawable.card_top_rec_bg);
            if(isChildPage) {
                mScrollTextView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mScrollTextView.setBackgroundResource(R.drawable.block_324_bg);;
            }
            // setClipToOutline exists only from API 21, so earlier devices skip outline clipping.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScrollTextView.setClipToOutline(true);
            }
            // The callback reaches the model through mCurrentModel, so a recycled holder follows
            // whichever model it is bound to.
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.ItemSelectCallBack() {
                @Override
                public int getCurrentIndex() {
                    if (mCurrentModel instanceof LiveForetellNewRowModel) {
                        return ((LiveForetellNewRowModel) mCurrentModel).mLoopIndex;
                    }
                    // -1 is reported when the bound model is not a LiveForetellNewRowModel.
                    return -1;
                }

                @Override
                public void onItemSelected(int selectedIndex, boolean enable) {
                    // Visibility changes even when enable is false, but the model's index is saved
                    // only when enable is true.
                    setBlockViewVisible(selectedIndex, enable);
                    if (mCurrentModel instanceof LiveForetellNewRowModel) {
                        if (enable) {
                            ((LiveForetellNewRowModel) mCurrentModel).mLoopIndex = selectedIndex;
                        }
                    }
                }
            });
        }

        /**
         * Maps holder i (from 2 up) to rolling index i − 2 and shows only the one at currentIndex.
         * With five holders and currentIndex 1, holder 3 is shown and holders 2 and 4 are hidden.
         */
        private void resetBlockViews(int currentIndex) {
            if (blockViewHolders == null) {
                return;
            }
            for (int i = 2; i < blockViewHolders.size(); i++) {
                setBlockViewVisible(i - 2, i - 2 == currentIndex);
            }
        }

        /**
         * Rolling index blockIndex maps to holder blockIndex + 2, and pos is one past that
         * holder's index. For blockIndex 0, pos is 3 and holder 2 is toggled. The size check comes
         * before get().
         */
        void setBlockViewVisible(int blockIndex, boolean visible) {
            int pos = blockIndex + 3;
            if (CollectionUtils.hasMinSize(blockViewHolders, pos)) {
                blockViewHolders.get(blockIndex + 2).setVisibility(visible ? View.VISIBLE : View.GONE );
            }
        }

        private void startEffect(int currentIndex) {
            // Hiding every item except the current one before starting means the loop begins
            // showing a single item.
            resetBlockViews(currentIndex);
            mScrollTextView.start();
        }

        @Override
        public void setViewBackground(final View view, String bg) {
            ImageLoader2.getInstance().loadImage(view.getContext(), bg, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bmp) {
                    if (bmp != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bmp));
                    }
                }
            }, new ImageLoader2.Converter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] bmp) {
                    Bitmap rawBitmap = ImageLoader2.decodeBitmap(CardContext.getContext(), bmp);
                    if (rawBitmap != null) {
                        int screenWidth = ScreenUtils.getWidth(CardContext.getContext());
                        int imageWidth = rawBitmap.getWidth();
                        int imageHeight = rawBitmap.getHeight();
                        if (imageWidth > screenWidth) {
                            float factor = screenWidth * 1.0f / imageWidth;
                            // floatsEqual compares the density to 2.5 without relying on exact
                            // float equality.
                            boolean isXHDPI = FloatUtils.floatsEqual(view.getContext().getResources().getDisplayMetrics().density, 2.5f);
                            if(isXHDPI) {
                                rawBitmap = Bitmap.createScaledBitmap(rawBitmap, (int) (factor * imageWidth), (int) (factor * imageHeight * 2.5f / 3), true);
                            } else {
                                rawBitmap = Bitmap.createScaledBitmap(rawBitmap, (int) (factor * imageWidth), (int) (factor * imageHeight ), true);
                            }
                        }
                    }
                    return rawBitmap;
                }
            });
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Opts the holder into the card event bus, which is how handleLoopMessage receives
            // CardScrollMessageEvent.
            return  true;
        }

        @Subscribe
        public void handleLoopMessage(CardScrollMessageEvent event) {
            if (event != null) {
                // "noticeLoopStart" restarts from the roll view's own current index, with
                // visibility reset first. "noticesCRStop" stops the loop. Other actions and null
                // events are ignored.
                if ("noticeLoopStart".equals(event.getAction())) {
                    startEffect(mScrollTextView.getCurrentIndex());
                } else if ("noticesCRStop".equals(event.getAction())) {
                    mScrollTextView.stopLoop();
                }
            }
        }

        public void doBlurBackground(String url) {
            // The default tint is black at 15% alpha.
            doBlurBackground(url, ColorUtils.applyAlpha(0.15f, Color.BLACK));
        }

        /**
         * Sets mRootView's background to a blurred copy of the image. The converter shrinks it to
         * a tenth per side without filtering, so 1080×600 becomes 108×60. It then blurs with
         * radius 20 and masks the result with bgColor. A null bitmap leaves the background as it
         * was.
         */
        public void doBlurBackground(String url, final int bgColor) {
            ImageLoader2.getInstance().loadImage(mRootView.getContext(), url, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bmp) {
                    if (bmp != null) {
                        mRootView.setBackgroundDrawable(new BitmapDrawable(mRootView.getResources(), bmp));
                    }
                }
            }, new ImageLoader2.Converter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] bmp) {
                    Bitmap rawBitmap = ImageLoader2.decodeBitmap(CardContext.getContext(), bmp);
                    if (rawBitmap != null) {
                        rawBitmap = Bitmap.createScaledBitmap(rawBitmap, rawBitmap.getWidth() / 10, rawBitmap.getHeight() / 10, false);
                        rawBitmap = BitmapUtils.blur(rawBitmap, 20);
                        //颜色过滤
                        BitmapUtils.applyMaskColor(rawBitmap, bgColor);
                    }
                    return rawBitmap;
                }
            });
        }
    }
}
