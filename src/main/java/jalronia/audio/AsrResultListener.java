/*
 * Callbacks for recognition output: start, partial text, the final ASRResponse, error text and
 * end. onFinish may throw JSONException, which callers must handle.
 */
package jalronia.audio;

import com.velreren.jalronia.model.ASRResponse;

import org.json.JSONException;

public interface AsrResultListener {
    void onEnd();

    void onErrorText(String errorText);

    void onFinish() throws JSONException;

    void onPartialText(String partialText);

    void onResult(ASRResponse asrResponse);

    void onStart();
}
