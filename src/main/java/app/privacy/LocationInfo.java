/*
 * Mutable holder for one location fix: provider name, latitude, longitude and accuracy. All four
 * can be set, but only latitude and longitude have getters, so provider and accuracy can only be
 * read back through toString.
 */
package app.privacy;

public class LocationInfo {
    //定位服务源
    private String provider;
    //纬度
    private double latitude;
    //经度
    private double longitude;
    //设备精度
    private float accuracy;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public String toString() {
        // The label printed before the braces is not the class name, so log searches must use that
        // literal.
        return "QYLocation{" +
                "provider='" + provider + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                '}';
    }
}
