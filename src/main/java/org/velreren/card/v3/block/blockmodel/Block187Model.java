/*
 * Shows block type 187 as four images and keeps the like state stored in those images' click data
 * in step with like events. onBindViewData records the bound model on the holder. The holder
 * subscribes to the card event bus and, on a Block187MessageEvent with the BEAUTY_IMAGE_CHANGE
 * action, rewrites the pics JSON of each image in that model's block. Only data is changed here,
 * not the views.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block187MessageEvent;
import org.velreren.video.card.R;

public class Block187Model extends BlockModel<Block187Model.ViewHolder> {
    
    public Block187Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }
    
    /**
     * This is compared against event.getAction(); events with any other action are ignored.
     */
    public static final String BEAUTY_IMAGE_CHANGE = "org.velreren.video.beauty_image_change";

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_187;
    }
    
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // This runs after super so the holder's model field points at the model bound most
        // recently; the event handler reads the block from it.
        holder.setModel(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        
        private Block187Model model;
        QiyiDraweeView img1;
        QiyiDraweeView img2;
        QiyiDraweeView img3;
        QiyiDraweeView img4;
        
        public void setModel(Block187Model model) {
            this.model = model;
        }
        
        public ViewHolder(View view) {
            super(view);
        }
        
        @Override
        protected boolean isRegisterCardEventBus() {
            //区塊187是点赞区块，需要监听其他区块对点赞事件的响应
            return true;
        }

        /**
         * Runs on the main thread. In each image's pics array, the first object whose picId
         * matches gets likeCount and isLike replaced. For example, [{"picId":"a","likeCount":3}]
         * with picId "a" and agree count 4 gets likeCount 4 and isLike set to event.getAgree().
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock187MessageEvent(Block187MessageEvent event) {
            if (event == null || getCurrentModel() == null) {
                return;
            }

            if (event.getAction().equals(BEAUTY_IMAGE_CHANGE)) {
                List<Image> imageList = model.getBlock().imageItemList;
                if (imageList == null) {
                    return;
                }
                
                for (Image image : imageList) {
                    String pics = image.getClickEvent().data.pics;
                    // Skips both empty pics and the literal text "null".
                    if (TextUtils.isEmpty(pics) || "null".equals(pics)) {
                        continue;
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(pics);
                        
                        // The break stops at the first match, so later objects with the same picId
                        // stay unchanged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempJson = jsonArray.getJSONObject(i);
                            if (tempJson.optString("picId", "").equals(event.getPicId())) {
                                tempJson.put("likeCount", event.getAgreeCount());
                                tempJson.put("isLike", event.getAgree());
                                break;
                            }
                        }
                        // The string is written back even when nothing matched, re-serialized by
                        // org.json.
                        image.getClickEvent().data.pics = jsonArray.toString();
                        
                    } catch (JSONException e) {
                        // A parse error on one image is logged, and the loop moves on to the next
                        // image.
                        CardLog.e("Block187Model", e);
                    }
                }
            }
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The views are also kept in fields; the add order img1..img4 sets indices 0..3.
            imageViewList = new ArrayList<>(4);
            img1 = (QiyiDraweeView) findViewById(R.id.img1);
            img2 = (QiyiDraweeView) findViewById(R.id.img2);
            img3 = (QiyiDraweeView) findViewById(R.id.img3);
            img4 = (QiyiDraweeView) findViewById(R.id.img4);
            imageViewList.add(img1);
            imageViewList.add(img2);
            imageViewList.add(img3);
            imageViewList.add(img4);
        }

        @Override
        protected void initMetas() {

        }
    }
}
