// Stand-in for the native programs manager's exception for calls on a manager that is not valid.
package com.norvabex.player.programsmanager;

public class ProgramsManagerInvalidException extends Exception {
    public ProgramsManagerInvalidException(String message) {
        super(message);
    }
}
