/*
 * Holder for a playback-speed tip: bind turns the CounterInfo's count into a speed label, formats
 * it into a sentence and colors the label part green, while the close icon calls onClose.
 */
package holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.util.ResourceUtils;

import player.info.CounterInfo;

public class SpeedItemHolder extends BaseHolder<CounterInfo> {
    private TextView speedText;
    private ImageView actionIcon;
    public SpeedItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {
        speedText = view.findViewById(IdResIds.speedTipText);
        actionIcon = view.findViewById(IdResIds.speedTipClose);
    }

    @Override
    public void bindCallback(Callback2 callback) {
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    @Override
    public void bind(CounterInfo info) {
        // The count is the speed in percent; labels exist only for 75, 100, 125, 150 and 200.
        int speed = info.getCount();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String speedLabel = speedLabel(speed);
        String labelStr = speedText.getContext().getString(StringResIds.speedTipFormat, speedLabel);
        // At 100 the formatted sentence is replaced by a fixed restored-speed sentence, and its
        // own phrase becomes the part to highlight.
        if (speed == 100) {
            labelStr = "已恢复正常速度播放";
            speedLabel = "正常速度";
        }
        builder.append(labelStr);
        // The span covers the first occurrence of the label. With count 100, "正常速度" starts at
        // index 3 of "已恢复正常速度播放", so green covers indices 3 up to 7; with 150, the span is the
        // five characters of "1.5倍速".
        int index = labelStr.indexOf(speedLabel);
        int start = index + speedLabel.length();
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor("player_default_green")), index, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedText.setText(builder);
    }

    @Override
    public void unbind(CounterInfo info) {

    }


    /**
     * Maps exact percent values to labels; any other count returns an empty label.
     */
    private String speedLabel(int speed) {
        if (speed == 75) {
            return  "0.75倍速";
        } else if (speed == 100) {
            return "1倍速";
        } else if (speed == 125) {
            return "1.25倍速";
        } else if (speed == 150) {
            return "1.5倍速";
        } else if (speed ==200 ) {
            return "2倍速";
        }else {
            return "";
        }
    }
}
