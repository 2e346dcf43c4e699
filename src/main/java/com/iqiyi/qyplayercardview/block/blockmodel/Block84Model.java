/*
 * Binds a block from layout block_type_84 with two buttons, one image and two metas, and keeps its
 * buttons in step with follow events for a user. The holder subscribes to QYHaoFollowingUserEvent
 * on the card event bus. When the event's uid matches the target id in the first button's click
 * event, it flips is_default on the update, unsubscribe and subscribe buttons and asks the adapter
 * to redraw the model. Each normal bind lets BlockModel bind the views and then hides the extra
 * text view found beside button2.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block84Model extends BlockModel<Block84Model.ViewHolder> {


    public Block84Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Not part of buttonViewList; it is looked up in initButtons and hidden again after every
         * bind.
         */
        public TextView metaButton2Tv;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>();
            ButtonView button1 = findViewByIdString("button1");
            buttonViewList.add(button1);

            ButtonView button2 = findViewByIdString("button2");
            buttonViewList.add(button2);

            metaButton2Tv = findViewByIdString("button_2_mete");
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>();

            ImageView imageView = findViewByIdString("image1");
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>();

            MetaView meta1 = findViewByIdString("meta1");
            metaViewList.add(meta1);

            MetaView meta2 = findViewByIdString("meta2");
            metaViewList.add(meta2);
        }

        /**
         * Runs on the main thread, so the button data change and notifyDataChanged both happen on
         * the UI thread. It returns without any change when the event is null, no model is bound,
         * the block or card helper is missing, the block has no buttons, or the first button's
         * target id differs from event.uid.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent event) {
            if (null == event){
                return;
            }
            boolean isFollow = event.isFollowed;

            AbsBlockModel model = getCurrentBlockModel();
            if (null == model){
                return;
            }
            Block block = model.getBlock();
            ICardAdapter cardAdapter = getAdapter();
            ICardHelper cardHelper = (null != cardAdapter) ? getAdapter().getCardHelper() : null;
            if (null != model && null != block && null != cardHelper) {
                List<Button> list = block.buttonItemList;
                if (StringUtils.isEmpty(list)) {
                    return;
                }
                // Only the first button's target id is compared, and a first button without a
                // target_id yields -1 here.
                long targetUserId = getTargetId(list.get(0));
                if (targetUserId != event.uid) {
                    return;
                }

                // Example: with isFollowed true, update and unsubscribe buttons get is_default "1"
                // and subscribe gets "0", and with false the values swap. Buttons with any other
                // event_key keep their current is_default.
                for (Button button : list) {
                    String isDefault = "";
                    if (isFollow) {
                        if (TextUtils.equals("update", button.event_key)
                                || TextUtils.equals("unsubscribe", button.event_key)) {
                            isDefault = "1";
                        } else if (TextUtils.equals("subscribe", button.event_key)) {
                            isDefault = "0";
                        } else {
                            continue;
                        }
                    } else {
                        if (TextUtils.equals("update", button.event_key)
                                || TextUtils.equals("unsubscribe", button.event_key)) {
                            isDefault = "0";
                        } else if (TextUtils.equals("subscribe", button.event_key)) {
                            isDefault = "1";
                        } else {
                            continue;
                        }
                    }
                    button.is_default = isDefault;
                }
                // The whole block model is redrawn once, after all the buttons have been updated.
                cardAdapter.notifyDataChanged(model);
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Reads target_id from the button's click event data and parses it as a long. It returns
         * -1 when the button, its event, the event data or the id is absent. A non-numeric
         * target_id makes Long.valueOf throw NumberFormatException.
         */
        private long getTargetId(Button button) {
            if (null != button && null != button.getClickEvent() &&
                    null != button.getClickEvent().data) {
                String targetId = button.getClickEvent().data.target_id;
                if (StringUtils.isNotEmpty(targetId)) {
                    return Long.valueOf(targetId);
                }
            }
            return -1;
        }
    }

    /**
     * Walks up the ancestor chain and returns true at the first ViewGroup parent that is not
     * VISIBLE. It stops with false at the first parent that is not a ViewGroup. The view's own
     * visibility is not checked, so a VISIBLE view inside a GONE container reports true.
     */
    private boolean isViewCovered(View view) {
        while (view.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) view.getParent();
            if (currentParent.getVisibility() != View.VISIBLE) {
                return true;
            }
            view = currentParent;
        }
        return false;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_84;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        // Because the hide below comes after the base call, it is the last change made to that
        // view in each bind.
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);

        // 隐藏 button2 的文字
        if (null != viewHolder.metaButton2Tv) {
            ViewUtils.goneView(viewHolder.metaButton2Tv);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }
}
