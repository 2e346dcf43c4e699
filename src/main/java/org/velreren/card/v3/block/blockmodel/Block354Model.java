/*
 * Rebuilds, on every bind, a row of button views that toggle between "sub" and "unsub" pairs. The
 * row sits inside a RelativeLayout container. mSelectedBtn holds the id of the selected button.
 * While mNeedReset is true, each bind takes the selection again from the first default "sub"
 * button. Each bind ends by setting mNeedReset back to true. So a caller who wants to keep a
 * chosen id for the next bind must call setSelectedBtn and then setNeedReset(false) before that
 * bind. Views are chained left to right by consecutive ids, which start just after one generated
 * id.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.video.card.R;

public class Block354Model extends BlockModel<Block354Model.ViewHolder354> {

    /**
     * This counter is used only below API 17. It is shared by all instances and starts at 1.
     */
    private static final AtomicInteger S_NEXT_GENERATED_ID = new AtomicInteger(1);
    /**
     * Stays "0" until a reset pass finds a default "sub" button or setSelectedBtn changes it.
     */
    private String mSelectedBtn = "0";
    private boolean mNeedReset = true;

    public Block354Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    private ButtonView createTabView(Context context) {
        return new ButtonView(context);
    }

    public static int generateViewId() {
        // Below API 17, ids come from a local counter kept between 1 and 0x00FFFFFF. From API 17
        // on, the platform's View.generateViewId is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            while (true) {
                final int result = S_NEXT_GENERATED_ID.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // compareAndSet fails if another thread moved the counter since get. The loop then
                // reads it again, so no two callers get the same value.
                if (S_NEXT_GENERATED_ID.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    protected ViewHolder354 createBlockViewHolder(View itemView) {
        return new ViewHolder354(itemView);
    }

    public boolean isNeedReset() {
        return mNeedReset;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder354 viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        // Held views are reused, so the old buttons are removed before new ones are added. A
        // holder without the container returns right after the base bind.
        if (viewHolder.containerLayout != null) {
            viewHolder.containerLayout.removeAllViews();
        } else {
            return;
        }
        List<Button> btnList = mBlock.buttonItemList;
        // Only the first button that is both default and "sub" is taken. If none matches,
        // mSelectedBtn keeps its previous value.
        if (btnList != null && isNeedReset() && CollectionUtils.valid(btnList)) {
            for (Button button : btnList) {
                if (button.isDefault()) {
                    if ("sub".equals(button.event_key)) {
                        mSelectedBtn = button.id;
                        break;
                    }
                }
            }
        }

        if (CollectionUtils.valid(btnList)) {
            Context context = viewHolder.mRootView.getContext();


            // No view in this container gets the seed id itself. It only anchors the first
            // RIGHT_OF rule, and each added view takes the next integer.
            int lastViewId = generateViewId();
            for (Button button : btnList) {
                // Buttons are shown according to the selected id. For example, with A selected and
                // buttons A-sub, A-unsub, B-sub, B-unsub, the row shows A-sub and B-unsub. Buttons
                // with any other event_key are always shown.
                if (TextUtils.equals(button.id, mSelectedBtn) && "unsub".equals(button.event_key)
                        || (!TextUtils.equals(button.id, mSelectedBtn) && "sub".equals(button.event_key))) {
                    continue;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                View v = createTabView(context);
                // A button with a null event_key gets no RIGHT_OF rule, so it is placed at the
                // container's left edge. The next button is still placed right of it, because
                // lastViewId advances either way.
                if (button.event_key != null) {
                    params.addRule(RelativeLayout.RIGHT_OF, lastViewId); // 当前view位于前一个view的右边
                }
                lastViewId = lastViewId + 1; // 保存最后一个view的id
                v.setId(lastViewId); // 设置view的id
                viewHolder.containerLayout.addView(v, params);
                bindButton(viewHolder, button, ((IconTextView) v), helper, false);
                bindElementEvent(viewHolder, v, button);
            }
        }
        // After every bind, the next bind takes the selection from the data again, unless
        // setNeedReset(false) is called before it.
        setNeedReset(true);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(R.id.container);
        // Centres the button views vertically inside the container.
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(linearLayoutParams);
        return relativeLayout;
    }

    @Override
    protected ViewHolder354 onCreateViewHolder(View itemView) {
        return createBlockViewHolder(itemView);
    }

    public void setNeedReset(boolean needReset) {
        mNeedReset = needReset;
    }

    public void setSelectedBtn(String mSelectedBtn) {
        // This id stays selected through a bind only if setNeedReset(false) is also called first.
        // Otherwise the reset pass may replace it.
        this.mSelectedBtn = mSelectedBtn;
    }

    public static class ViewHolder354 extends BlockModel.ViewHolder {
        RelativeLayout containerLayout;

        public ViewHolder354(View itemView) {
            super(itemView);
            containerLayout = (RelativeLayout) findViewById(R.id.container);
        }
    }
}
