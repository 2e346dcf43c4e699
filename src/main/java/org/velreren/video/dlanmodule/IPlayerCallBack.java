package org.velreren.video.dlanmodule;

/**
 * The cast module's side of a cast session, as the player sees it: the player calls it with an
 * event type, its own hash code and that event's arguments, and gets back what the event asks for
 * (null when it asks nothing).
 */
public interface IPlayerCallBack {

    Object onPlayerCallback(int eventType, int hashCode, Object... objects);
}
