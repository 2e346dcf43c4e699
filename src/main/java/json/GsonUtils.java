package json;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /** The shared Gson (it is thread-safe). */
    public static Gson getGson() {
        return GSON;
    }
}
