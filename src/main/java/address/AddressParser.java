package address;

import android.text.TextUtils;

import app.parser.PlayerErrorParser;
import app.player2.PlayerError2;

/** Reads the answer of a real-address request: the play address it names, or the error it carries. */
public final class AddressParser {

    private AddressParser() {
    }

    /** The address when the answer is one (an http or https URL), else "". */
    public static String parseAddress(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        String address = response.trim();
        return address.startsWith("http://") || address.startsWith("https://") ? address : "";
    }

    public static PlayerError2 parseError(String response) {
        return PlayerErrorParser.parseErrorInfo(response);
    }
}
