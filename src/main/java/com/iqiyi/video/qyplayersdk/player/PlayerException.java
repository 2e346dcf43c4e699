/*
 * Defines a checked exception that carries only a message string.
 */
package com.iqiyi.video.qyplayersdk.player;

public class PlayerException extends Exception {
    public PlayerException(String msg) {
        super(msg);
    }
}
