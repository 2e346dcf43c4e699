package cast.panel;

/**
 * What the cast panel tells the controller that shows it.
 */
public class CastPanelController {

    private CastPanelController() {
    }

    /**
     * The choices made on the cast panel, and what it asks about the cast player.
     */
    public interface PanelListener {
        void onAudioTrackChanged(int type);

        void onEarphoneSwitched(boolean isMuted);

        void onPlaySpeedChanged(int playSpeed);

        void onResolutionChanged(int rate);

        void onPanelDismiss();

        boolean canPlaySpeed();

        boolean isMuted();
    }
}
