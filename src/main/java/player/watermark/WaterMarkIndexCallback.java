package player.watermark;

/** Told which position the player's watermark moved to (0 top right, 1 bottom right). */
public interface WaterMarkIndexCallback {

    void onWaterMarkIndexChanged(int index);
}
