/*
 * Serializable GPS fix holding latitude, longitude, altitude, a timestamp and a source label. The
 * fields are public and are also reachable through getters and setters that read and write the
 * same fields directly.
 */
package app.model;

import java.io.Serializable;

public class GpsInfo implements Serializable {
    private static final long serialVersionUID = 1370354716745490346L;
    // 定位到的GPS信息
    public double latitude;
    public double longitude;
    public double altitude;
    public long timestamp;
    public String source;                   //GPS来源

    /**
     * The no-argument constructor leaves coordinates at 0.0 and source null, so a 0.0, 0.0
     * position looks the same as a fix that was never filled in.
     */
    public  GpsInfo() {

    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSource(){
        return source;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // source is left out of the printed string, so two fixes that differ only in source log
        // identically.
        return "GPS [latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + ", timestamp=" + timestamp + "]";
    }
}
