/*
 * Holder for a plain information tip: bind writes the PlayerTipItem's label into the tip text
 * view. It has no close control, so bindCallback registers nothing.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;

import player.danmaku.PlayerTipItem;

public class InfoTextHolder extends BaseHolder<PlayerTipItem> {
    private TextView textView;
    public InfoTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {
        textView = view.findViewById(IdResIds.tipText);
    }

    @Override
    public void bindCallback(Callback2 callback) {

    }

    @Override
    public void bind(PlayerTipItem playerInfo) {
        // The label replaces the previous text on every bind, so a reused holder shows only the
        // current item.
        textView.setText(playerInfo.getLabel());
    }

    @Override
    public void unbind(PlayerTipItem playerInfo) {
    }
}
