/*
 * Turns a raw response body into a PlaylistResponse by decoding the bytes into a JSONObject and
 * copying its code, message and data entries. If decoding yields null, the result is null.
 * isSuccessData only checks for a non-null object, so callers such as CloudCollectionApi must
 * check the code themselves.
 */
package cloud.ixvano;

import com.velreren.baselib.utils.MapUtils;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class PlaylistResponseConverter implements IResponseConvert<PlaylistResponseConverter.PlaylistResponse> {
    private PlaylistResponse parseResponse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        PlaylistResponse response = new PlaylistResponse();
        response.code = MapUtils.getString(obj, "code");
        response.message = MapUtils.getString(obj, "message");
        response.data = MapUtils.getJSONObject(obj, "data");
        return response;
    }

    @Override
    public PlaylistResponse convert(byte[] data, String encoding) {
        JSONObject obj = ConvertTool.convertToJSONObject(data, encoding);
        return parseResponse(obj);
    }

    /**
     * Any parsed object counts as success here, even one with an error code.
     */
    @Override
    public boolean isSuccessData(PlaylistResponse data) {
        return data != null;
    }

    /**
     * Holds the three top-level fields of the reply, with the data object kept as raw JSON.
     */
    class PlaylistResponse {
        public String message;
        public String code;
        public JSONObject data;

        @Override
        public String toString() {
            return "PlaylistResponse{code='" + this.code + '\'' + ", data='" + this.data + '\'' + ", message='" + this.message + '\'' + '}';
        }
    }
}
