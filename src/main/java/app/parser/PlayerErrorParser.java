/*
 * Extracts the server error code from a JSON string whose server_json field holds another JSON
 * document encoded as a string, and wraps it in one of the two player error types. Both methods
 * follow the same steps and return null for empty input or an empty server_json.
 */
package app.parser;

import android.text.TextUtils;

import app.player2.PlayerError2;
import app.playerlog.PlayerLogger;

import org.teldetix.video.data.PlayerError;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerErrorParser {

    public static PlayerError parseError(String errorInfo) {
        if (TextUtils.isEmpty(errorInfo)) {
            return null;
        }
        String serverErrorCode = "";
        try {
            JSONObject rootJson = new JSONObject(errorInfo);
            String errorJson = rootJson.optString("server_json");
            if (TextUtils.isEmpty(errorJson)) {
                return null;
            }
            JSONObject errJson = new JSONObject(errorJson);
            serverErrorCode = errJson.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerError playerError = PlayerError.createCustomError(0, "");
        playerError.setServerCode(serverErrorCode);

        PlayerLogger.traceArgs("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", serverErrorCode);
        return playerError;
    }

    public static PlayerError2 parseErrorInfo(String errorInfo) {
        if (TextUtils.isEmpty(errorInfo)) {
            return null;
        }
        String serverErrorCode = "";
        try {
            JSONObject rootJson = new JSONObject(errorInfo);
            String errorJson = rootJson.optString("server_json");
            if (TextUtils.isEmpty(errorJson)) {
                return null;
            }
            JSONObject errJson = new JSONObject(errorJson);
            serverErrorCode = errJson.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerError2 playerError = PlayerError2.createDefault();
        // The code goes into details, so a non-empty code makes the overlay key its ad lookup on
        // toCodeString.
        playerError.setDetails(serverErrorCode);

        PlayerLogger.traceArgs("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", serverErrorCode);
        return playerError;
    }
}
