package org.velreren.video.v2.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device description sent to the device id service; toString gives it as the JSON body.
 */
public class IqidModel {
    public String deviceId;
    public String platformId;
    public String iqid;
    public String cachedIqid;
    public String localIqid;
    public String imei;
    public String mac;
    public String product;
    public String display;
    public String screenResolution;
    public String serial;
    public String board;
    public String cpuAbi;
    public String brand;
    public long totalMemory;
    public String manufacturer;
    public int cpuCount;
    public long totalStorage;
    public String kernelVersion;
    public long bootTime;
    public String osVersion;
    public String imsi;
    public String androidId;
    public String sdkVersion;
    public String packageName;
    public String appVersion;
    public String oaid;
    public String networkType;
    public String carrier;
    public String channelId;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("platformId", platformId);
            json.put("iqid", iqid);
            json.put("cachedIqid", cachedIqid);
            json.put("localIqid", localIqid);
            json.put("imei", imei);
            json.put("mac", mac);
            json.put("product", product);
            json.put("display", display);
            json.put("screenResolution", screenResolution);
            json.put("serial", serial);
            json.put("board", board);
            json.put("cpuAbi", cpuAbi);
            json.put("brand", brand);
            json.put("totalMemory", totalMemory);
            json.put("manufacturer", manufacturer);
            json.put("cpuCount", cpuCount);
            json.put("totalStorage", totalStorage);
            json.put("kernelVersion", kernelVersion);
            json.put("bootTime", bootTime);
            json.put("osVersion", osVersion);
            json.put("imsi", imsi);
            json.put("androidId", androidId);
            json.put("sdkVersion", sdkVersion);
            json.put("packageName", packageName);
            json.put("appVersion", appVersion);
            json.put("oaid", oaid);
            json.put("networkType", networkType);
            json.put("carrier", carrier);
            json.put("channelId", channelId);
        } catch (JSONException e) {
            // put only throws for a non-finite number, which no field holds
        }
        return json.toString();
    }
}
