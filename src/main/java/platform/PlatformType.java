package platform;

/**
 * The app's own terminal: the terminal id its play records carry (the last part of its p1 code,
 * "2_22_222" on phones and "2_21_212" on the pad build).
 */
public enum PlatformType {
    PHONE(222),
    HD(212);

    public final int value;

    PlatformType(int value) {
        this.value = value;
    }
}
