/*
 * Callbacks for one speech recognition session: start, stop, cancel, end, an error message, volume
 * changes, and each recognized text with its ASRResponse.
 */
package jalronia.audio;

import com.velreren.jalronia.model.ASRResponse;

public interface AsrListener {
    void onCancel();

    void onEnd();

    void onError(String message);

    void onResult(String text, ASRResponse asrResponse);

    void onStart();

    void onStop();

    void onVolumeChanged(int i);
}
