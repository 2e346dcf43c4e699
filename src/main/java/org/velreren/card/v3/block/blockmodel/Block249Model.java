/*
 * Binds a play card for a local video and adds a play-record line when the block asks for one.
 * Before the base bind, it drops the second image when there are fewer than two buttons. It also
 * looks up the play record for the click event's album or tv id. bindButton uses that record to
 * turn the play-now label into a continue-playing one. After the base bind, recordInfo shows a
 * formatted record line only when other has show_playrecord "1", a record exists and the fifth
 * meta is empty; otherwise it is hidden. The two base-typed onBindViewData overloads forward to
 * the one taking this class's ViewHolder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 手机本地视频 播放卡片
 */
public class Block249Model extends BlockModel {
    /**
     * Record from the last lookup. It is replaced only when the click event carries data, so
     * otherwise a record from an earlier bind stays.
     */
    RC playRecord;

    public Block249Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    protected ViewHolder newViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_249;
    }

    @Override
    public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView, ICardHelper helper, boolean isCornerButton) {
        // Only a button whose text is exactly the play-now label changes, and only when a record
        // was found. The new text is written into the Button object, so later binds see the
        // continue label and no longer match this check.
        if ("立即播放".equals(button.text)) {
            if (playRecord != null) {
                button.text = "继续播放";
            }
        }
        super.bindButton(holder, button, buttonView, helper, isCornerButton);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder viewHolder, ICardHelper helper) {
        // Both base-typed overloads cast to this class's ViewHolder, which onCreateViewHolder
        // creates.
        onBindViewData(holder, (ViewHolder) viewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        onBindViewData(holder, (ViewHolder) viewHolder, helper);
    }

    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        // With fewer than two buttons, the second image is removed from the block data itself.
        // This happens only when exactly two images exist.
        if (mBlock.buttonItemList.size() < 2) {
            if (mBlock.imageItemList.size() == 2) {
                mBlock.imageItemList.remove(1);
            }
        }
        if (mBlock.getClickEvent() != null && mBlock.getClickEvent().data != null) {
            // The record is fetched before the base bind runs, so it is already current during
            // that bind.
            playRecord = getRc(mBlock.getClickEvent().data.album_id, mBlock.getClickEvent().data.tv_id);
        }
        super.onBindViewData(holder, viewHolder, helper);
        if (mBlock.other == null || !"1".equals(mBlock.other.get("show_playrecord"))) {
            viewHolder.recordInfo.setVisibility(View.GONE);
        } else {
            Context context = holder.mRootView.getContext();
            try {
                if (playRecord == null) {
                    viewHolder.recordInfo.setVisibility(View.GONE);
                } else if (mBlock.metaItemList.size() > 4 && !StringUtils.isEmpty(mBlock.metaItemList.get(4).text)) {
                    viewHolder.recordInfo.setVisibility(View.GONE);
                } else {
                    int id;
                    Object[] args;
                    // Three formats are tried and the first match wins. A source id that is
                    // neither empty nor "0" uses play_record_3 with the year. Otherwise, a video
                    // order that is neither empty nor "0", on a channel other than 1, uses
                    // play_record_2 with that order. Otherwise play_record_1 shows the time alone.
                    if (!StringUtils.isEmpty(playRecord.sourceId) && !"0".equals(playRecord.sourceId)) {
                        id = R.string.play_record_3;
                        args = new Object[]{playRecord.tvYear, formatSeconds(playRecord.videoPlayTime)};
                    } else if (playRecord.channelId != 1 && !StringUtils.isEmpty(playRecord.videoOrder) && !"0".equals(playRecord.videoOrder)) {
                        id = R.string.play_record_2;
                        args = new Object[]{playRecord.videoOrder, formatSeconds(playRecord.videoPlayTime)};
                    } else {
                        id = R.string.play_record_1;
                        args = new Object[]{formatSeconds(playRecord.videoPlayTime)};
                    }
                    viewHolder.recordInfo.setText(context.getString(id, args));
                    viewHolder.recordInfo.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure while building the line hides it and logs the exception rather than
                // breaking the bind.
                viewHolder.recordInfo.setVisibility(View.GONE);
                CardRuntimeExceptionUtils.printStackTrace(e);
            }
        }
    }


    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        TextView recordInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            recordInfo = (TextView) findViewById(R.id.local_record_info);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
            metaViewList.add((MetaView) findViewById(R.id.meta8));
        }


        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button3));

        }
    }

    @NonNull
    private String formatSeconds(long num) {
        // Splits seconds into whole minutes and the remainder, then appends minute and second unit
        // characters. 125 gives "2分5秒". Minutes are not capped at 60, so 3700 gives "61分40秒".
        long minute = num / 60;
        long second = num % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(minute).append("分").append(second).append("秒");
        return sb.toString();
    }


    private RC getRc(String albumId, String tvId) {
        ICommunication playRecordModule = ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean recordExBean = PlayRecordExBean.obtain(103);
        // The album id is the key when it is present; an empty or null album id falls back to the
        // tv id.
        recordExBean.key = TextUtils.isEmpty(albumId) ? tvId : albumId;
        // The module's answer is cast to RC. A null answer leaves playRecord null, which hides the
        // record line and leaves the button text unchanged.
        return (RC) playRecordModule.getDataFromModule(recordExBean);
    }
}
