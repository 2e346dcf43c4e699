package org.teldetix.video.qimo.eventdata;

/**
 * Answer to a cast-icon request, posted on the event bus: the state the floating cast icon should
 * take, for whom it is meant and extra text (the title of the video on the device).
 */
public class CastIconResultEvent implements ICastIconEvent {
    private final String callerPackageName;
    private final int iconState;
    private final String extraInfo;

    public CastIconResultEvent(String callerPackageName, int iconState, String extraInfo) {
        this.callerPackageName = callerPackageName;
        this.iconState = iconState;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getCallerPackageName() {
        return callerPackageName;
    }

    public int getIconState() {
        return iconState;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
