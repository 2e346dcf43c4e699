package org.velreren.android.corejar.player;

public class PlayerEventCode {
}
