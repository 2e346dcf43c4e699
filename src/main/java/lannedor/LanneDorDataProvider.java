package lannedor;

/**
 * Supplies the view-point (star) data of the video that the player plays.
 */
public interface LanneDorDataProvider {
}
