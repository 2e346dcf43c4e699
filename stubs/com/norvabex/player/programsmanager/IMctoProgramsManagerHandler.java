// Stand-in for the native programs (preload) manager's callback interface.
package com.norvabex.player.programsmanager;

/**
 * Callbacks of the preload manager; each carries a JSON description of the program.
 */
public interface IMctoProgramsManagerHandler {
    void OnProgramDeleted(String info);

    void OnProgramPlaying(String info);

    void OnProgramPreloadStatusNotify(String info);

    void OnProgramPreloaded(String info);

    void OnProgramPushed(String info);
}
