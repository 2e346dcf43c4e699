// Stand-in for the native programs (preload) manager's interface.
package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * A queue of movies the player core preloads.
 */
public interface IMctoProgramsManager {
    void PushBack(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    void PushFront(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    void Delete(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    String GetStatus() throws ProgramsManagerInvalidException;

    void SetMax(int max) throws ProgramsManagerInvalidException;

    String InvokeMctoProgramsManagerCommand(int command, String params) throws ProgramsManagerInvalidException;

    void Login(MctoPlayerUserInfo userInfo) throws ProgramsManagerInvalidException;
}
