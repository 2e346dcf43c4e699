package i10;

/**
 * The silent feedback's form body builder, under the names the silent feedback calls:
 * d adds a field, e builds the body.
 */
public class a_2 {

    public static class a_3 extends MultipartBody.MultipartBuilder {

        public a_3 d(String key, String value) {
            put(key, value);
            return this;
        }

        public org.velreren.net.postfile.MultipartBody e() {
            return build();
        }
    }
}
