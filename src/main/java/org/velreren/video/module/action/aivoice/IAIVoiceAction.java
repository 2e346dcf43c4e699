package org.velreren.video.module.action.aivoice;

/**
 * What a voice command runs. The argument is the command's payload as text (JSON, a word slot or
 * a number, depending on the command).
 */
public interface IAIVoiceAction {
    void execute(String params);
}
