/*
 * Holds a package's id, version, sig and url together with its download and unzip paths, and
 * renders them as a JSON string in toString. Only the unzip path has a getter in this class.
 */
package app.download;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class PackageInfo2 {
    private String id;
    private String version;
    private String sig;
    private String url;

    private String destPath;
    private String unzipPath;

    public String getUnzipPath() {
        return unzipPath;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        // JSONObject.put drops a key whose value is null, so unset fields are left out of the
        // output rather than written as null. A JSONException is printed, and the fields put so
        // far are still returned.
        try {
            obj.put("id", id);
            obj.put("version", version);
            obj.put("sig", sig);
            obj.put("url", url);
            obj.put("destPath", destPath);
            obj.put("unzipPath", unzipPath);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return obj.toString();
    }

}
