package app.manifest;

/**
 * One permission of the device report: its name and whether it is granted (1) or not (0).
 */
public class DeviceInfoItem {

    private final String name;
    private final int granted;

    private DeviceInfoItem(Builder builder) {
        this.name = builder.name;
        this.granted = builder.granted;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public int getGranted() {
        return granted;
    }

    public static class Builder {
        private String name = "";
        private int granted;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setGranted(int granted) {
            this.granted = granted;
            return this;
        }

        public DeviceInfoItem build() {
            return new DeviceInfoItem(this);
        }
    }
}
