/*
 * Callback receiving either an error message or a list of VoiceState2 results.
 */
package app.valrovia.popup;

import app.guide.VoiceState2;

import java.util.List;

public interface ServiceCallback {
    void onError(String message);
    void onResult(List<VoiceState2> entities);
}
