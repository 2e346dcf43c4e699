/*
 * Fetches hot-fix patch metadata with a synchronous GET request. The client, headers and query
 * string are built the same way as in the reporter. A non-200 status or an I/O error becomes a
 * RequestException for the caller. A readable body is parsed as JSON, and from its "patches" array
 * the entry with the highest integer version becomes a PatchInfo made from its id, version, sig
 * and download fields. Unreadable or malformed bodies give null instead of an exception.
 */
package com.velreren.video.speaker.tinker;

import com.iqiyi.hotfix.patchrequester.BasePatchRequester;
import com.iqiyi.hotfix.patchrequester.PatchInfo;
import com.iqiyi.hotfix.patchrequester.PatchParams;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchRequester extends BasePatchRequester {
    private static final String TAG = "HotFix:Requester";
    private PatchParams params;

    public PatchRequester(String url, PatchParams params) {
        // The base class receives null as its second argument. The params are kept here and
        // returned from getPatchParams.
        super(url, null);
        this.params = params;
    }

    @Override
    protected PatchParams getPatchParams() {
        return params;
    }

    @Override
    protected PatchInfo requestSync(String finalUrl, Map<String, String> headers, Map<String, String> finalQueryParams) throws RequestException {
        OkHttpClient client  = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Headers.Builder headerBuilder = null;
        if (headers != null) {
            headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(Utils.joinUrlWithParams(finalUrl, finalQueryParams));
        if (headerBuilder != null) {
            requestBuilder.headers(headerBuilder.build());
        }
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());
        PatchInfo patch;
        try {
            Response response = call.execute();
            // Any status other than 200 ends the request as a RequestException without the body
            // being read.
            if (response.code() != HttpURLConnection.HTTP_OK) {
                throw new RequestException(new Exception("Failed to fetch patch info!"));
            }

            // The result can be null when the body is missing, unreadable or not valid JSON, or
            // when no usable entry exists.
            patch = resolveTargetPatchInfo(response.body());
        } catch (IOException e) {
            throw new RequestException(e);
        }

        return patch;
    }

    private PatchInfo resolveTargetPatchInfo(ResponseBody body) {
        PatchInfo patch = null;
        String result = null;
        if (body != null) {
            try {
                // If reading the body fails, result stays null and the method returns null.
                result = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            TinkerLog.i(TAG, "Patch info result: " + result);

            if (result != null) {
                try {
                    patch = parsePatch(new JSONObject(result));
                } catch (JSONException e) {
                    // Invalid JSON returns null rather than throwing to requestSync.
                    return null;
                }
            }
        }

        return patch;
    }

    /**
     * Public and static, so it can parse any patch-info JSON object, and not only one fetched by
     * requestSync.
     */
    public static PatchInfo parsePatch(JSONObject patchInfo) {
        if (patchInfo == null) {
            return null;
        }
        PatchInfo patch = null;
        try {
            // getJSONArray throws when "patches" is missing or is not an array. The catch at the
            // end then makes the whole result null.
            JSONArray patchUpdateList = patchInfo.getJSONArray("patches");
            if (patchUpdateList == null) {
                return null;
            }
            TinkerLog.d(TAG, "patches:" + patchUpdateList.toString());

            String version;
            String md5;
            String url;
            // Starting at -1 means only versions of 0 or more can be chosen. Example: versions
            // "3", "x", "7", "5" skip "x", take 3, replace it with 7 and ignore 5, so version 7 is
            // returned.
            int latestVersion = -1;
            // keep the entry with the highest numeric version
            for (int i = 0; i < patchUpdateList.length(); i++) {
                JSONObject item = patchUpdateList.getJSONObject(i);
                // A missing "version" key throws JSONException outside the inner try, so one such
                // entry makes the whole parse return null.
                version = item.getString("version");
                int ver;
                try {
                    ver = Integer.parseInt(version);
                } catch (Exception e) {
                    TinkerLog.e(TAG, "patch version invalid");
                    // A version that is not an integer only skips this entry. The scan goes on
                    // with the next one.
                    continue;
                }
                if (ver > latestVersion) {
                    try {
                        md5 = item.getString("sig");
                        url = item.getString("download");
                        String id = item.getString("id");
                        patch = new PatchInfo(id, version, md5, url);
                        latestVersion = ver;
                    } catch (Exception e) {
                        // The version still counts as seen even though patch keeps the earlier
                        // entry. Example: after "3", an entry "7" without "sig" leaves patch at 3,
                        // and a later "5" is no longer taken.
                        latestVersion = ver;
                        TinkerLog.e(TAG, "patch version invalid");
                    }
                }
            }

            // This logs -1 when no entry had a usable version.
            TinkerLog.d(TAG, "Valid patch version: " + latestVersion);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return patch;
    }
}
