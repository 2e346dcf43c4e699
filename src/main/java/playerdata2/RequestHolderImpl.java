/*
 * Stores a RequestParam and a loaded flag; the flag starts false and changes only through
 * setLoaded.
 */
package playerdata2;

import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;

public class RequestHolderImpl implements RequestHolder {

    private boolean loaded;
    /**
     * Starting from the factory default gives getRequestParam a value before any set, though
     * setRequestParam can still replace it with null.
     */
    private RequestParam requestParam = RequestParamFactory.defaultParam();

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void setRequestParam(RequestParam requestParam) {
        this.requestParam = requestParam;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public RequestParam getRequestParam() {
        return requestParam;
    }

}
