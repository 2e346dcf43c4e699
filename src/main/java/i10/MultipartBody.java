package i10;

/**
 * Form bodies of the feedback requests, built on the network library's multipart body.
 */
public class MultipartBody {

    /** Collects text fields; empty keys or values are left out. */
    public static class MultipartBuilder {
        private final org.velreren.net.postfile.MultipartBody.Builder builder =
                new org.velreren.net.postfile.MultipartBody.Builder();

        public MultipartBuilder put(String key, String value) {
            builder.addParams(key, value);
            return this;
        }

        public org.velreren.net.postfile.MultipartBody build() {
            return builder.build();
        }
    }
}
