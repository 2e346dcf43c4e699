/*
 * Holder that draws nothing: it looks up no views, ignores callbacks, and leaves the item view
 * untouched on bind and unbind.
 */
package holder;

import android.view.View;

import player.info.PlayerInfo2;

public class EmptyHolder extends BaseHolder<PlayerInfo2> {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    public void bindCallback(Callback2 callback) {

    }

    @Override
    public void bind(PlayerInfo2 playerInfo) {

    }

    @Override
    public void unbind(PlayerInfo2 playerInfo) {

    }
}
