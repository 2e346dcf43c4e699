package org.velreren.basecard.v3.eventbus;

/**
 * A skin action of the skin rows (hide the edit button, scroll left); also holds the process-wide skin editing flag.
 */
public class SkinMessageEvent extends BaseMessageEvent<SkinMessageEvent> {

    private static boolean sIsEditting;

    public static boolean getIsEditting() {
        return sIsEditting;
    }

    public static void setIsEditting(boolean isEditting) {
        sIsEditting = isEditting;
    }
}
