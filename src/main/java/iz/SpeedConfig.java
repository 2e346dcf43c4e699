package iz;

/** The player core's playback speed setting; speed type 1 allows changing the speed. */
public class SpeedConfig {
    public int speedType;
}
