/*
 * Holds the name string of the app's RECEIVE_PLAYER_STATE permission.
 */
package com.velreren.video.speaker;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_PLAYER_STATE = "com.velreren.video.speaker.permission.RECEIVE_PLAYER_STATE";
    }
}
