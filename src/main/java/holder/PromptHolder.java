/*
 * Holder for the reserved tip layout: bind always shows the same string resource and ignores the
 * ReservedInfo, and the close icon calls the callback's onClose.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.StringResIds;

import player.info.ReservedInfo;

public class PromptHolder extends BaseHolder<ReservedInfo> {
    private TextView titleText;
    private ImageView iconView;

    public PromptHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {
        titleText = view.findViewById(IdResIds.reservedTipText);
        iconView = view.findViewById(IdResIds.reservedTipClose);
    }

    @Override
    public void bindCallback(Callback2 callback) {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    @Override
    public void bind(ReservedInfo info) {
        // This calls the setText(int) overload, so StringResIds.reservedTip is resolved as a
        // string resource id rather than shown as a number.
        titleText.setText(StringResIds.reservedTip);
    }

    @Override
    public void unbind(ReservedInfo info) {

    }
}
