/*
 * Holds one Page reference, which clearPage drops by setting it to null.
 */
package preload2;

import com.velreren.video.speaker.galroto.bean.Page;

public class PageHolder {

    private Page page;

    public void clearPage() {
        page = null;
    }
}
