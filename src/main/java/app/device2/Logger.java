package app.device2;

/**
 * The DLNA controllers' name for the device logger (Logger2).
 */
public class Logger extends Logger2 {

    private Logger() {
    }
}
