/*
 * Two public arrays of payment code strings, grouped as retry codes and blocked codes.
 */
package payment;

public class PayCodes {
    public static final String[] retryCodes = {"49", "64"};

    public static final String[] blockedCodes = {
            "84","404", "408",
            "64","380",
            "65","405","406","95",
            "32","395"
    };
}
