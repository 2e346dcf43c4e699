package tips;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the texts of the player's ad-skip tip box. They come with the server's configuration,
 * and none has been handed to the app here, so the list is empty.
 */
public class BoxTipsLoader {

    public interface Callback<T> {
        void onCallback(T t);
    }

    private BoxTipsLoader() {
    }

    public static void loadTips(Callback<List<String>> callback) {
        if (callback != null) {
            callback.onCallback(new ArrayList<String>());
        }
    }
}
