/*
 * Binds a weather card from the extra_attrs map of the block's first meta item. The left side
 * fills today's city, temperatures, weather, description and icon, plus optional alert and
 * air-quality badges. The right side fills tomorrow's icon, title and temperature range. The view
 * holder finds its nine text views and two image views by id name, so index i maps to
 * "weather_textview" + i and to "image" + i. A missing or empty map value leaves the matching view
 * as it already is, except for the two badges, which are hidden at the start of each bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.video.card.R;

public class Block75Model extends BlockModel<Block75Model.ViewHolder> {

    public Block75Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parent, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_75;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Indexes 0 to 5 hold today's fields and 6 to 8 hold tomorrow's, as filled by
         * bindViewDataLeft and bindViewDataRight.
         */
        public TextView[] mTextViews;
        /**
         * Index 0 holds today's icon and index 1 holds tomorrow's.
         */
        public ImageView[] mImageViews;

        public OuterFrameTextView mAlertText;
        public OuterFrameTextView mPmText;

        public ViewHolder(View view) {
            super(view);
            mTextViews = new TextView[9];
            mImageViews = new ImageView[2];
            mAlertText = (OuterFrameTextView) findViewById(R.id.weather_textview11);
            mPmText = (OuterFrameTextView) findViewById(R.id.weather_textview12);
            // Looked up by name string, which gives image0 and image1.
            for (int i = 0; i < 2; i++) {
                mImageViews[i] = (ImageView) findViewByIdString("image" + i);
            }
            // Finds weather_textview0 through weather_textview8; numbers 11 and 12 are the badges
            // looked up above.
            for (int i = 0; i < 9; i++) {
                mTextViews[i] = (TextView) findViewByIdString("weather_textview" + i);
            }
        }

        /**
         * Images and metas are bound by hand from extra_attrs, so neither base list is filled.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            // The two buttons are the only views placed in the base lists.
            buttonViewList = new ArrayList<>(2);
            ButtonView btn1 = (ButtonView) findViewById(R.id.button1);
            ButtonView btn2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(btn1);
            buttonViewList.add(btn2);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // Only the first meta item is read, so a block with no meta items keeps whatever the views
        // showed before.
        if (mBlock != null && (!CollectionUtils.isNullOrEmpty(mBlock.metaItemList))) {
            Meta meta = mBlock.metaItemList.get(0);
            bindViewDataLeft(meta, viewHolder);
            bindViewDataRight(meta, viewHolder);
        }
    }


    private void bindViewDataLeft(Meta meta, ViewHolder holder) {
        Map<String, String> extraMap = meta.extra_attrs;
        if (extraMap != null) {
            //当前天气等级
            holder.mAlertText.setVisibility(View.INVISIBLE);
            // Both badges start INVISIBLE, which keeps their space. Each is shown only when both
            // its text and its color are present; for example, an alert without alert_color stays
            // hidden.
            holder.mPmText.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(extraMap.get("alert")) && (!TextUtils.isEmpty(extraMap.get("alert_color")))) {
                holder.mAlertText.setVisibility(View.VISIBLE);
                holder.mAlertText.setText(extraMap.get("alert"));
                // ColorUtil.parseColor converts the color string, and the result becomes the
                // badge's frame background.
                holder.mAlertText.setOuterFrameBgColor(ColorUtil.parseColor(extraMap.get("alert_color")));
            }
            //今日空气质量
            if (!TextUtils.isEmpty(extraMap.get("pm25")) && (!TextUtils.isEmpty(extraMap.get("pm25_color")))) {
                holder.mPmText.setVisibility(View.VISIBLE);
                holder.mPmText.setText(extraMap.get("pm25"));
                holder.mPmText.setOuterFrameBgColor(ColorUtil.parseColor(extraMap.get("pm25_color")));
            }
            //今日城市
            setValueIfAvailable(holder.mTextViews[0], extraMap.get("title"));
            //当前温度
            setValueIfAvailable(holder.mTextViews[1], extraMap.get("temperature"));
            //当前天气
            setValueIfAvailable(holder.mTextViews[2], extraMap.get("weather"));
            //最低气温
            setValueIfAvailable(holder.mTextViews[3], extraMap.get("min_temp"));
            //最高气温
            setValueIfAvailable(holder.mTextViews[4], extraMap.get("max_temp"));
            //当前天气描述
            setValueIfAvailable(holder.mTextViews[5], extraMap.get("desc"));
            //当前天气icon
            if (!TextUtils.isEmpty(extraMap.get("weather_icon"))) {
                // The icon value is put in the view's tag before the view is handed to
                // ImageLoader.loadImage.
                holder.mImageViews[0].setTag(extraMap.get("weather_icon"));
                ImageLoader.loadImage(holder.mImageViews[0]);
            }
        }
    }

    private void setValueIfAvailable(TextView textView, String name) {
        // Skips null views as well as empty values, so a layout without a given text view does not
        // fail here.
        if (!TextUtils.isEmpty(name) && textView != null) {
            textView.setText(name);
        }
    }

    private void bindViewDataRight(Meta meta, ViewHolder holder) {
        Map<String, String> extraMap = meta.extra_attrs;
        // Applies the same rules as the left side, and only when extra_attrs exists.
        if (extraMap != null) {
            //明日天气icon
            if (!TextUtils.isEmpty(extraMap.get("tmr_weather_icon"))) {
                // Repeats the tag-then-load step used for today's icon, on the second image view.
                holder.mImageViews[1].setTag(extraMap.get("tmr_weather_icon"));
                ImageLoader.loadImage(holder.mImageViews[1]);
            }
            //明日描述
            setValueIfAvailable(holder.mTextViews[6], extraMap.get("tmr_title"));
            //明日最低气温
            setValueIfAvailable(holder.mTextViews[7], extraMap.get("tmr_min_temp"));
            //明日最高气温
            setValueIfAvailable(holder.mTextViews[8], extraMap.get("tmr_max_temp"));
        }
    }
}
