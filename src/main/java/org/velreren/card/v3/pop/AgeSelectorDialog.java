/*
 * Shows a top-anchored dialog with a horizontal list of age ranges, lets the user pick one, and on
 * confirm saves the choice, shows it on the card's view holder and dispatches that range's click
 * action. bindData takes the event's block list, which is split into three equal thirds (labels,
 * descriptions and action blocks), all indexed by the same position. The adapter renders the first
 * third and highlights the block whose id matches mCurrentSelectBlockId, which initViews seeds
 * from shared preferences. show must run after initViews has created the adapter, and the dismiss
 * listener applies the choice only when the static confirm flag was set.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.card.v3.block.blockmodel.Block156Model;
import org.velreren.video.card.R;

public class AgeSelectorDialog extends AbsCardPopWindow {
    /**
     * Preference key under which the confirmed block id is stored; initViews reads it back so the
     * last confirmed range is preselected on the next open.
     */
    public static final String KEY_SELECTED_AGE_ID = "key_selected_age_id";

    protected RecyclerView mRecyclerView;
    protected TextView ageDescriptionView;
    protected SimpleAdapter ageAdapter;

    /**
     * Each age range uses three blocks, so the list size must be a multiple of this value.
     */
    private int BLOCK_SIZE_PER_ITEM = 3;
    /**
     * Number of age ranges, recomputed in SimpleAdapter.getItemCount; onItemClick and the
     * description lookups depend on it, so it stays 0 until the adapter has counted the list.
     */
    private int ITEM_COUNT = 0;

    List<Block> mBlockList;
    private View mConfirmButton;
    private CustomDialog mCustomDialog;
    private String TAG = "AgeSelectorDialog";
    /**
     * Block id of the highlighted range; a stored id missing from a new list is replaced by the
     * first block's id after the delayed step in bindData.
     */
    private String mCurrentSelectBlockId;
    /**
     * Static, so every instance shares it; show clears it, the positive button sets it, and the
     * dismiss listener reads it to tell a confirm from any other dismissal.
     */
    public static boolean mConfirmClicked;


    public AgeSelectorDialog(Context mContext, ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData mEventData, boolean dismissOnTouch) {
        super(mContext, iCardAdapter, viewHolder, mEventData, dismissOnTouch);
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.age_recycler_view);
        mRecyclerView.setClipToPadding(false);
        // Left padding with clipping turned off insets the first item while still letting items
        // scroll under the padding.
        mRecyclerView.setPadding(UIUtils.dip2px(12f), 0, 0, 0);
        ageDescriptionView = (TextView) mContentView.findViewById(R.id.age_description);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Restores the last confirmed id; the empty default lets bindData fall back to the first
        // block.
        mCurrentSelectBlockId = SharedPreferencesFactory.get(CardContext.getContext()
                , KEY_SELECTED_AGE_ID
                , "");
        ageAdapter = new SimpleAdapter(new IItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // A click index must fall within the first third, the labels, whose length is
                // ITEM_COUNT.
                if (CollectionUtils.isNullOrEmpty(mBlockList) || index < 0 || index >= ITEM_COUNT) {
                    return;
                } else {
                    mCurrentSelectBlockId = mBlockList.get(index).block_id;
                    // The description for range i sits ITEM_COUNT blocks later; with 9 blocks
                    // ITEM_COUNT is 3, so tapping index 1 reads block 4.
                    ageDescriptionView.setText(mBlockList.get(index + ITEM_COUNT).metaItemList.get(0).text);
                    // Rebinding every row moves the highlight to the new id.
                    ageAdapter.notifyDataSetChanged();
                    // The delay lets the rebind finish before the list scrolls to the selected
                    // row.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int selectIndex = getSelectIndex();
                            if (selectIndex >= 0) {
                                mRecyclerView.scrollToPosition(selectIndex);
                            }
                        }
                    }, 200);
                }
            }
        });
        mRecyclerView.setAdapter(ageAdapter);
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_18_content;
    }

    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        // Returns false, leaving the dialog unbound, when the event carries no block list.
        if (eventData != null && eventData.getEvent() != null
                && eventData.getEvent().data != null && !CollectionUtils.isNullOrEmpty(eventData.getEvent().data.blockList)) {
            // 更新当前的dialog对应的viewholder
            mViewHolder = viewHolder;

            mBlockList = eventData.getEvent().data.blockList;
            // With no stored choice, the first range is selected by default.
            if (TextUtils.isEmpty(mCurrentSelectBlockId)) {
                mCurrentSelectBlockId = mBlockList.get(0).block_id;
            }
            ageAdapter.setBlock(mBlockList);
            ageAdapter.notifyDataSetChanged();
            // Runs after the list is laid out and also rewrites the id, so an unmatched stored id
            // becomes the first block's id, because getSelectIndex returns 0 in that case.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int selectIndex = getSelectIndex();
                    if (selectIndex >= 0) {
                        mCurrentSelectBlockId = mBlockList.get(selectIndex).block_id;
                        mRecyclerView.scrollToPosition(selectIndex);
                    }
                }
            }, 200);
            return true;
        }
        return false;
    }

    /**
     * Searches the whole block list linearly for the current id; it returns 0 both for a match at
     * the first position and when nothing matches.
     */
    private int getSelectIndex() {
        int size = 0;
        if (!CollectionUtils.isNullOrEmpty(mBlockList)) {
            for (int index = 0; index < mBlockList.size(); index++) {
                if (TextUtils.equals(mBlockList.get(index).block_id, mCurrentSelectBlockId)) {
                    size = index;
                    break;
                }
            }
        }
        org.velreren.android.corejar.debug.DebugLog.d(TAG, "getSelectIndex index = " + size);
        return size;
    }

    /**
     * 点击确定按钮后，派发所选年龄段对应block的点击事件
     */
    private void doClickEvent(int index) {
        // Action blocks occupy the last third; with 9 blocks and index 1 this gives 1 + 2*3 = 7.
        int blockIndex = index + 2 * (mBlockList.size() / BLOCK_SIZE_PER_ITEM);
        Block block = mBlockList.get(blockIndex);
        Card card = CardDataUtils.getCard(mEventData);
        // Attaching the card gives the dispatched block its card context.
        if (null != block && null != card) {
            block.card = card;
        }
        if (null != block) {
            // A missing button, missing action entry or any other exception is logged, not thrown,
            // so a malformed block only skips the dispatch.
            try {
                Event event = block.buttonItemList.get(0).actions.get("click_event");
                EventData eventData = EventData.obtain(mViewHolder);
                eventData.setData(block);
                eventData.setEvent(event);

                // Dispatched with the confirm button as the source view under the "click_event"
                // key; mConfirmButton is set only once show has run.
                EventBinder.manualDispatchEvent(mConfirmButton, mViewHolder, mViewHolder.getAdapter(), eventData, "click_event");
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
    }

    /**
     * 把选择的年龄显示到对应的ViewHolder上
     */
    private void updateAge() {
        int selectIndex = getSelectIndex();
        if (selectIndex >= 0) {
            // Takes the label text of the selected range from the first third; the cast expects a
            // Block156Model holder, as show does.
            String selectAge = mBlockList.get(selectIndex).buttonItemList.get(0).text;
            ((Block156Model.ViewHolder) mViewHolder).updateAge(selectAge);
        }
    }

    @Override
    protected void dismissPopWindow(DismissFromType dismissFromType) {
        // Only a dialog created by show can be dismissed here; before show this does nothing.
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
        }
    }

    @Override
    public boolean show(View anchorView) {
        // CustomDialog needs an Activity; with any other context show returns false and nothing is
        // displayed.
        if (mContext instanceof Activity) {
            // Placed at the top with a 44dp margin, at full screen width and 156dp high.
            mCustomDialog = new CustomDialog.Builder((Activity) mContext)
                    .setContentView(mContentView)
                    .setGravity(Gravity.TOP)
                    .setMarginTop(UIUtils.dip2px(44f))
                    .setContentViewSize(ScreenTool.getWidth((Activity) mContext), UIUtils.dip2px(156f))
                    .setPositiveButton(R.string.confirm_selected_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mConfirmClicked = true;
                        }
                    })
                    .setBtnConfirmBlod(true)
                    .showDialog();
            // Kept so doClickEvent can dispatch with the confirm button as the source view.
            mConfirmButton = mCustomDialog.findViewById(R.id.confirm_btn);

            // Cleared once the dialog is up so a confirm from an earlier dialog does not carry
            // over; toggle is called again on dismiss.
            mConfirmClicked = false;
            ((Block156Model.ViewHolder) mViewHolder).toggle();

            mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The instanceof check guards the casts that updateAge and toggle rely on.
                    if (mViewHolder != null && mViewHolder instanceof Block156Model.ViewHolder) {
                        if (mConfirmClicked) {
                            // Order matters: the id is persisted first, then updateAge and
                            // doClickEvent both resolve the same index from mCurrentSelectBlockId.
                            SharedPreferencesFactory.set(CardContext.getContext(), KEY_SELECTED_AGE_ID, mCurrentSelectBlockId);
                            int selectIndex = getSelectIndex();
                            updateAge();
                            doClickEvent(selectIndex);
                        }
                        ((Block156Model.ViewHolder) mViewHolder).toggle();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    public interface IItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Binds one row per age range from the first third of blockList; setBlock stores the given
     * list reference, and bindData passes it the same list as mBlockList.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {
        IItemClickListener itemClickListener;
        List<Block> blockList;

        SimpleAdapter(IItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setBlock(List<Block> block) {
            blockList = block;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Side effect: updates the dialog's ITEM_COUNT each time RecyclerView asks for the
            // count; 9 blocks give 3 rows, while 10 blocks give 0 rows and leave ITEM_COUNT at its
            // earlier value.
            int blockSize = ITEM_COUNT;
            if (!CollectionUtils.isNullOrEmpty(blockList)) {
                if (blockList.size() % BLOCK_SIZE_PER_ITEM == 0) {
                    ITEM_COUNT = blockList.size() / BLOCK_SIZE_PER_ITEM;
                    blockSize = ITEM_COUNT;
                } else {
                    org.velreren.android.corejar.debug.DebugLog.e(TAG, "ERROR, blockSize % 3 != 0, 与后端约定，每个年龄段对应3个block");
                    blockSize = 0;
                }
            }
            return blockSize;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).setText(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.age_pick_item, parent, false);
            return new BaseViewHolder(inflate);
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextAge;
            public IItemClickListener innerListener;
            public int mIndex;

            public BaseViewHolder(View itemView) {
                super(itemView);
                mTextAge = (TextView) itemView.findViewById(R.id.age_text);
                // The listener is set once per created holder, and setText refreshes the index and
                // callback on each bind.
                mTextAge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (innerListener != null) {
                            innerListener.onItemClick(mIndex);
                        }
                    }
                });
            }

            public TextView getText() {
                return mTextAge;
            }

            public View getView() {
                return itemView;
            }

            public void setText(int index) {
                // innerListener stays null until the first bind, so a click before binding does
                // nothing.
                this.mIndex = index;
                this.innerListener = itemClickListener;
                mTextAge.setText(blockList.get(mIndex).buttonItemList.get(0).text);

                int background = R.color.color_white;
                // The highlighted row also writes its description into the shared description
                // view, which keeps that text in step with the selection whenever rows are
                // rebound.
                if (TextUtils.equals(blockList.get(mIndex).block_id, mCurrentSelectBlockId)) {
                    background = R.drawable.age_select_item_bg;
                    mTextAge.setTextColor(Color.parseColor("#20bc22"));
                    String metaText = mBlockList.get(mIndex + ITEM_COUNT).metaItemList.get(0).text;
                    ageDescriptionView.setText(metaText);
                } else {
                    mTextAge.setTextColor(Color.BLACK);
                }
                mTextAge.setBackgroundResource(background);
            }
        }
    }
}
