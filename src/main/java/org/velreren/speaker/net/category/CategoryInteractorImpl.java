/*
 * Fetches the top-level category list. requestCategoryPage builds a GET URL and queues a
 * SpeakerStringRequest on the shared Volley queue. The reply's "data" array is parsed with Gson
 * into a CategoryPage, which goes to the callback held in pageCallback. That field is cleared
 * after the first success or error. If a second call comes before a reply, it replaces the
 * callback: the first caller gets nothing and the second gets whichever reply arrives first.
 */
package org.velreren.speaker.net.category;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.NetCommonValue;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;

public class CategoryInteractorImpl implements ICategoryInteractor {
    private final String TAG = "Category";

    /**
     * Fixed query string that getRequestUrl returns only when useBuiltUrl is false; it carries
     * parameters only, with no host, path or leading "?".
     */
    private String requestUrl = "type=list&page_size=30&page_num=1&version=7.5&access_play_control_platform=10&site=example&pos=1&ip=10.1.193.68&pu=1000000000&device_id=000000000000000&require_tag_list=1&lang=zh_CN&app_lm=cn&app_k=YOUR_APP_KEY&dev_os=6.0.1&dev_ua=MI%20NOTE%20LTE&dev_hw={%22cpu%22:0,%22gpu%22:%22%22,%22mem%22:%2250.4MB%22}&net_sts=1&app_v=7.5&net_ip={%22country%22:%22%E4%B8%AD%E5%9B%BD%22,%22province%22:%22%E5%8C%97%E4%BA%AC%22,%22city%22:%22%E5%8C%97%E4%BA%AC%22,%22cc%22:%22%E8%81%94%E9%80%9A%22,%22area%22:%22%E5%8D%8E%E5%8C%97%22,%22timeout%22:0,%22respcode%22:0}&scrn_sts=0&scrn_res=1080,1920&scrn_dpi=440&qyid=00000000000000000000000000000000&cupid_id=00000000000000000000000000000000&cupid_v=2.17.002&secure_v=1&req_sn=1463543446101&core=1&api_v=3.9&app_t=0&platform_id=10&secure_p=GPhone&cupid_uid=00000000000000000000000000000000&pu=&psp_status=1&app_gv=&aqyid=000000000000000_0000000000000000_02Z00Z00Z00Z00Z00&unlog_sub=0&req_times=1";
    ICallback<CategoryPage> pageCallback;
    /**
     * Chooses the URL source in getRequestUrl; true builds the channel URL on top of the common
     * parameters.
     */
    boolean useBuiltUrl = true;
    /**
     * With useBuiltUrl, the result is the base URL, then "channel?", then NetCommonValue's common
     * parameters, then require_tag_list=1, type=list, page_size=30 and page_num=1, so one page of
     * up to 30 entries is requested.
     */
    private String getRequestUrl() {
        if (useBuiltUrl) {
            StringBuffer url = new StringBuffer("http://openapi.example/openapi/realtime/");
            String type = "channel";
            url.append(type);
            url.append("?");
            NetCommonValue.appendCommonParams(url);
            url.append("&");
            url.append("require_tag_list");
            url.append("=");
            url.append("1");


            url.append("&");
            url.append("type");
            url.append("=");
            url.append("list");

            url.append("&");
            url.append("page_size");
            url.append("=");
            url.append(30);

            url.append("&");
            url.append("page_num");
            url.append("=");
            url.append(1);
            return url.toString();
        } else {
            return requestUrl;
        }
    }

    /**
     * Returns an empty CategoryPage when "data" is absent or not an array. On a JSONException,
     * such as a malformed body or an element that is not an object, the items mapped so far are
     * kept and returned. Each element is re-serialised to text and mapped by Gson to
     * CategoryPage.Item.
     */
    private CategoryPage parse(String result) {
        CategoryPage page = new CategoryPage();
        try {
            JSONArray array = new JSONObject(result).optJSONArray("data");
            if (array == null) {
                return page;
            }
            int count = array.length();
            Gson gson = new Gson();
            for (int i = 0; i < count; i++) {
                JSONObject item = array.getJSONObject(i);
                String itemData = item.toString();
                CategoryPage.Item gsonItem = gson.fromJson(itemData, CategoryPage.Item.class);
                page.mCategoryItems.add(gsonItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public void requestCategoryPage(ICallback<CategoryPage> callback) {
        this.pageCallback = callback;
        LogUtils.i(TAG, "category request url :" + getRequestUrl());
        SpeakerStringRequest stringRequest = new SpeakerStringRequest(Request.Method.GET, getRequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "CategoryInteractor request ok result:" + response);

                CategoryPage page = parse(response);
                if (pageCallback != null) {
                    pageCallback.onDataCallback(page);
                    pageCallback = null;
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pageCallback != null) {
                    // The caller receives only the VolleyError's toString text, not the error
                    // object.
                    pageCallback.onDataCallbackError(error.toString());
                    pageCallback = null;
                }
            }
        });
        // Returns as soon as the request is queued; the result arrives later through one of the
        // two listeners above.
        VollyRequestIns.instance.add2Queue(stringRequest);
    }
}
