/*
 * Tracks, for one qipuid at a time, a list of time points fetched with the recogGuide request, and
 * lets callers consume one when playback time comes near it. fetchPeopleGuide replaces the shared
 * static map with a single entry whose value stays null until the response arrives, so hasPending
 * turns true at once while consumeIfInRange keeps returning false. A successful response fills in
 * the list. An error response, or any hit in consumeIfInRange, sets the map back to null, which
 * ends the pending state for every qipuid.
 */
package app.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PeopleGuideCache
{
    //Map:key is qipuid  value is ArrayList<Integer>
    static Map<String,List<Integer>> pendingGuides = null;

    static List<Integer> guideList = null;

    public static boolean consumeIfInRange(String qipuid, long currentTimeMs)
    {
        if(pendingGuides == null || pendingGuides.get(qipuid) == null)
        {
            return false;
        }
        List<Integer> list = pendingGuides.get(qipuid);
        for(Integer windowStart : list)
        {
            // A start counts when it lies from currentTimeMs up to 2500 ms ahead. With now 8000
            // and start 10000, 8000 <= 10000 and 10500 >= 10000, so it is a hit; with now 7000 the
            // sum is 9500, so it is a miss.
            if ( (currentTimeMs <= windowStart) && (currentTimeMs + 2500L >= windowStart) )
            {
                // in range. hit and quit
                pendingGuides = null;
                return true;
            }
        }
        return false;
    }

    public static boolean hasPending(String qipuid)
    {
        if(pendingGuides == null)
        {
            return false;
        }
        if ( pendingGuides.containsKey( qipuid ) )
        {
            return true;
        }
        return false;
    }

    public static void fetchPeopleGuide(final String qipuId) throws JSONException
    {
        // A new map on each call drops any earlier qipuid, so only the latest fetch is pending.
        pendingGuides = new HashMap<String, List<Integer>>();
        pendingGuides.put(qipuId, null);

        Request request = VoiceApiClient.INSTANCE.createRequest("recogGuide");
        JSONObject body = VoiceApiClient.INSTANCE.buildRequestBody(qipuId);
        try {
            body.put("qipuid", qipuId);
            body.put("featureFlag", 1);
            body.put("durationMilli", 5000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody("application/json; charset=", body.toString(), "utf-8");

        request.sendRequest(new IHttpCallback() {
            @Override
            public void onResponse(Object respStr) {
                try {
                    JSONObject json = new JSONObject(respStr.toString());
                    String code = json.getString("code");
                    if (!code.equals("A00000"))
                        onErrorResponse(null);

                    JSONObject data = json.getJSONObject("data");
                    data = data.getJSONObject("command");
                    data = data.getJSONObject("detail");
                    data = data.getJSONObject("result");
                    JSONArray ay = data.getJSONArray("peopleGuidence");
                    guideList = new ArrayList<Integer>();
                    for (int i = 0; i < ay.length(); i++)
                        guideList.add(ay.getInt(i));
                    // Storing the list under the same qipuid is what lets consumeIfInRange start
                    // matching. A JSON failure is only printed and leaves the null entry, so
                    // hasPending stays true while nothing can be consumed.
                    pendingGuides.put(qipuId, guideList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onErrorResponse(HttpException e) {
                //if err, just means can not get people guide
                //make null here is to tell that we have no pending anymore!
                pendingGuides = null;
            }
        });
    }
}
