package login;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import passport.parser.RegionParser;
import passport4.RegionCallback;

/** The phone regions (area codes) of the area code page, read from the passport server. */
public class LoginFacade {

    /** The regions for the user type; RegionParser reads them and keeps the answer as the cache. */
    public static void requestRegions(int userType, final RegionCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("phone/get_area_code.action", "type", String.valueOf(userType));
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                Map<String, List<Region>> regions = new RegionParser(false).parse(json);
                if (regions != null) {
                    callback.onSuccess(regions);
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed();
            }
        });
        PassportApi.send(request);
    }
}
