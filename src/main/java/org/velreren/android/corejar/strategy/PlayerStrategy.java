/*
 * Holds process-wide player settings in one lazily created instance: the current client type,
 * partner and ad flags, the volume and advertising strategies, and a name-to-URL map read from a
 * JSON document. Callers set values through setters and read them back through getters.
 * isSdkPlayer derives its answer from the stored client type. ServerControlStrategy reads
 * isThirdPartner from this same instance to decide whether a watermark is shown.
 */
package org.velreren.android.corejar.strategy;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStrategy {
    public static final String CLIENT_CARTOON = "GPhone_client_cartoon";
    public static final String PARTNER_2345_YINGSHI = "GPhone_player_apk_yingshi";
    public static final String PARTNER_BOTAIVEHI = "GPhone_trd_botaivehi";
    public static final String PARTNER_COMIC = "GPhone_comic";
    public static final String PARTNER_KAIXUN = "GPhone_trd_kaixun";
    public static final String PARTNER_OPPO = "GPhone_sdk_oppo";
    public static final String PARTNER_SJBAIDU_APK = "GPhone_player_apk_baidu";
    public static final String PARTNER_XIAOMI_APK = "GPhone_player_apk_xiaomi";
    /**
     * Starts as the empty string, set in the static block below. It is public and mutable, so any
     * caller can overwrite it.
     */
    public static String THIRD_COORPERATION_PACKAGE;
    /**
     * Stays null until initJson runs. Each initJson call replaces the map, so entries from an
     * earlier call are dropped.
     */
    public HashMap<String, String> mHasMap;
    private int advertisingStrategy;
    private boolean isNeedShowJumpAd;
    private boolean isOtherProcessPlay;
    private boolean isThirdPartner;
    private IQIYIClientType mIQIYIClientType;
    private int volumeStrategy;

    /**
     * The JVM creates the instance when this holder class is first initialized, which happens on
     * the first getInstance call.
     */
    static class SinglerHolder {
        static PlayerStrategy instance;

        SinglerHolder() {
        }

        static {
            instance = new PlayerStrategy();
        }
    }

    private PlayerStrategy() {
        this.isThirdPartner = false;
        this.volumeStrategy = 0;
        this.advertisingStrategy = 0;
        this.isNeedShowJumpAd = false;
        this.isOtherProcessPlay = false;
        // getClientType(0) yields BASELINE, so isSdkPlayer returns false until a client type is
        // set.
        this.mIQIYIClientType = IQIYIClientType.getClientType(0);
    }

    static {
        THIRD_COORPERATION_PACKAGE = "";
    }

    public static PlayerStrategy getInstance() {
        // The holder's static initializer has already filled the field. This branch only runs if
        // package code has reset the field to null.
        if (SinglerHolder.instance == null) {
            SinglerHolder.instance = new PlayerStrategy();
        }
        return SinglerHolder.instance;
    }

    public int getAdvertisingStrategy() {
        return this.advertisingStrategy;
    }

    public IQIYIClientType getIQIYIClientType() {
        return this.mIQIYIClientType;
    }

    public int getVolumeStrategy() {
        return this.volumeStrategy;
    }

    /**
     * Expects an object whose "os_array" holds objects with "so_name" and "so_url". A missing key
     * throws JSONException, which ends the loop. Entries added before that point stay in the map;
     * the rest are skipped. A repeated so_name keeps the last URL.
     */
    public void initJson(String jsonData) {
        this.mHasMap = new HashMap();
        try {
            JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("os_array");
            if (jsonArray != null) {
                
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object != null) {
                        String st_name = object.getString("so_name");
                        String st_url = object.getString("so_url");
                        // An entry with an empty name or an empty URL is skipped rather than
                        // stored.
                        if (!StringUtils.isEmpty(st_name) && !StringUtils.isEmpty(st_url)) {
                            this.mHasMap.put(st_name, st_url);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isNeedShowJumpAd() {
        return this.isNeedShowJumpAd;
    }

    public boolean isOtherProcessPlay() {
        return this.isOtherProcessPlay;
    }

    /**
     * Returns true for nine types: the CLIENT_ ones plus GAMELIVE, ANIME, PAOPAO and
     * MOVIE_TICKET_APP. For example, setIQIYIClientType(4) gives CLIENT_QIXIU, so this returns
     * true, while code 1 gives PLUGIN_QIXIU and returns false.
     */
    public boolean isSdkPlayer() {
        switch (this.mIQIYIClientType) {
            case CLIENT_TOUTIAO:
            case CLIENT_DONGHUAWU:
            case CLIENT_QIXIU:
            case CLIENT_A71_LANDEREL:
            case GAMELIVE:
            case ANIME:
            case PAOPAO:
            case MOVIE_TICKET_APP:
            case CLIENT_QYKNOWLEDGE:
                return true;
            default:
                return false;
        }
    }

    public boolean isThirdPartner() {
        return this.isThirdPartner;
    }

    public void setAdvertisingStrategy(int advertisingStrategy) {
        this.advertisingStrategy = advertisingStrategy;
    }

    public void setIQIYIClientType(int value) {
        this.mIQIYIClientType = IQIYIClientType.getClientType(value);
    }

    public void setNeedShowJumpAd(boolean isNeedShowJumpAd) {
        this.isNeedShowJumpAd = isNeedShowJumpAd;
    }

    public void setOtherProcessPlay(boolean isOtherProcessPlay) {
        this.isOtherProcessPlay = isOtherProcessPlay;
    }

    public void setThirdPartner(boolean isThirdPartner) {
        this.isThirdPartner = isThirdPartner;
    }

    public void setVolumeStrategy(int volumeStrategy) {
        this.volumeStrategy = volumeStrategy;
    }
}
