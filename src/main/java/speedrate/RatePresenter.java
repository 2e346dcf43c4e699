/*
 * Presenter for the speed panel: it builds its RatePanelView, registers itself with it, and
 * forwards speed reads and writes to the PlayerModel, skipping them when no player was given.
 * Closing goes through the inherited panel manager.
 */
package speedrate;

import android.app.Activity;
import android.view.ViewGroup;

import player.control.LandscapeControlCallback;
import player.core.PlayerModel;
import player.panel2.BasePresenter;

public class RatePresenter extends BasePresenter<RateView> implements RateView {

    private PlayerModel player;

    public RatePresenter(Activity activity, PlayerModel p, ViewGroup parent,
                         LandscapeControlCallback listener) {

        this.player = p;
        view = new RatePanelView(activity,parent,listener);
        view.setPresenter(this);
    }

    @Override public void dismiss() {
        if (manager != null) {
            manager.hidePanel(true);
        }
    }

    @Override public void start7() {
        super.start7();


    }

    @Override public int getCurrentSpeed() {
        // 0 matches no panel button, so nothing is highlighted without a player.
        return player != null ? player.getPlaySpeed() : 0;
    }

    @Override public void setSpeed(int speed) {
        if(player!=null){
            player.setLayerMode(speed);
        }
    }

    /**
     * The first argument is passed as the attribute key and the second as its value.
     */
    @Override public void updateSpeed(int speed,int value) {
        if(player!=null){
            player.setAttribute(speed,value);
        }

    }
}
