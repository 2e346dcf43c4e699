package netapi;

/** A request body: its kind, its data and its content type. */
public class BodySpec {

    public enum BodyType {
        STRING_BODY,
        JSON_BODY,
        FORM_BODY,
        BYTE_ARRAY_BODY,
        POST_FILE_BODY
    }

    private final BodyType type;
    private final Object data;
    private final String mimeType;
    private final String paramsEncoding;

    public BodySpec(BodyType type, Object data, String mimeType, String paramsEncoding) {
        this.type = type;
        this.data = data;
        this.mimeType = mimeType;
        this.paramsEncoding = paramsEncoding;
    }

    public BodyType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getParamsEncoding() {
        return paramsEncoding;
    }

    /** "mime; charset=encoding", or null when no mime type is given. */
    public String getContentType() {
        if (mimeType == null) {
            return null;
        }
        return paramsEncoding == null ? mimeType : mimeType + "; charset=" + paramsEncoding;
    }
}
