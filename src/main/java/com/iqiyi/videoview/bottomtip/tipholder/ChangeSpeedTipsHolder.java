/*
 * Renders the bottom tip shown after a playback speed change: renderWith turns the bean's current
 * speed into a label, inserts it into a formatted string resource, and colors only that label with
 * a green span. The base constructor calls initViews first, so both views are bound before
 * renderWith or setEventHandler can run. The close icon forwards taps to the handler's
 * onClickBottomClose.
 */
package com.iqiyi.videoview.bottomtip.tipholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.util.ResourceUtils;

public class ChangeSpeedTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.AbsBottomTipsSpeed> {

    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeSpeedTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initViews(View contentView) {
        mTips = (TextView) contentView.findViewById(R.id.textRateSpeedTips);
        mCloseImg = (ImageView) contentView.findViewById(R.id.closeImgRateSpeedTips);
    }

    /**
     * Maps a speed given in hundredths to its label: 125 gives the 1.25 label and 75 the 0.75
     * label, while any value not listed, such as 175, gives an empty string.
     */
    private String getSpeedDesc(int speed) {
        String speedStr = "";
        if (speed == 100) {
            speedStr = "1倍速";
        } else if (speed == 125) {
            speedStr = "1.25倍速";
        } else if (speed == 150) {
            speedStr = "1.5倍速";
        } else if (speed == 200) {
            speedStr = "2倍速";
        } else if (speed == 75) {
            speedStr = "0.75倍速";
        }
        return speedStr;
    }

    @Override
    public void renderWith(IPanelPieceBean.AbsBottomTipsSpeed absBottomTipsBean) {
        int speed = absBottomTipsBean.getCurrentSpeed();
        SpannableStringBuilder style = new SpannableStringBuilder();
        String speedDesc = getSpeedDesc(speed);
        String str = mTips.getContext().getString(R.string.code_speed_change_info, speedDesc);
        style.append(str);
        // Finds the label inside the formatted text to bound the span; with an empty label indexOf
        // returns 0 and end is 0, so the span covers no characters, and if the label text also
        // appears earlier in the resource string, that first occurrence is the one colored.
        int start = str.indexOf(speedDesc);
        int end = start + speedDesc.length();
        // The color is looked up by resource name through ResourceUtils, not by a generated id.
        int color = ResourceUtils.getColor("player_default_green");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        style.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(style);
    }

    public void updateView(IPanelPieceBean.AbsBottomTipsSpeed data) {

    }

    @Override
    public void setEventHandler(final IEventHandler handler) {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onClickBottomClose();
            }
        });
    }
}
