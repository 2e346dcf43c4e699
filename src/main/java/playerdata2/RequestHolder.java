/*
 * Contract for a request parameter plus a loaded flag.
 */
package playerdata2;

import com.iqiyi.videoview.util.RequestParam;

public interface RequestHolder {

    RequestParam getRequestParam();

    boolean isLoaded();

    void setLoaded(boolean loaded);

    void setRequestParam(RequestParam requestParam);

}
