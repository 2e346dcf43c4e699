package org.velreren.android.corejar.player;

import android.util.Pair;

/**
 * A player-page event: its code, its data, the show type of its item, and the name and path of
 * the page it opens.
 */
public class PlayerEventData {

    public PlayerEventCode eventCode;
    public int show_type;
    public Object data;
    public Pair<String, String> displayNameAndPath;
}
