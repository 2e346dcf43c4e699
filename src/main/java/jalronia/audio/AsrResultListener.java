package jalronia.audio;

import com.velreren.jalronia.model.ASRResponse;

import org.json.JSONException;

public interface AsrResultListener {
    void onEnd();

    void onErrorText(String str);

    void onFinish() throws JSONException;

    void onPartialText(String str);

    void onResult(ASRResponse aSRResponse);

    void onStart();
}
