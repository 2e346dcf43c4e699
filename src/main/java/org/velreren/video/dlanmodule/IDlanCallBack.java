package org.velreren.video.dlanmodule;

/**
 * The player's side of a cast session: the cast module and its panels call it with an event type
 * and that event's arguments, and get back what the event asks for (null when it asks nothing).
 */
public interface IDlanCallBack {

    Object onDlanCallback(int eventType, Object... objects);
}
