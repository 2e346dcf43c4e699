/*
 * A Serializable holder of extra video attributes: build copies them from a card Event's data, and
 * toJsonString exports them with Gson.
 */
package org.velreren.android.card.video;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;

import org.velreren.basecard.v3.data.event.Event;

public class VideoExtroInfo implements Serializable{

    public int video_type ;

    public int t_pano;

    public int t_3d;

    public boolean is3DSource;

    public String sub_load_img;

    public String isfan;


    /**
     * Returns null when the event or its data is missing. is_3d counts as true only when it equals
     * 1, and t_pano and t_3d stay at 0.
     */
    public static VideoExtroInfo build(Event event) {
        if (event == null || event.data == null) {
            return null;
        }
        VideoExtroInfo info = new VideoExtroInfo();
        info.video_type = event.data.video_type;
        info.is3DSource = event.data.is_3d == 1;
        info.sub_load_img = getSubLoadImg(event);
        info.isfan = event.data.is_fan;
        return info;
    }

    @Nullable
    private static String getSubLoadImg(@Nullable Event event) {
        if (event != null && event.data != null && event.data.loading != null) {
            // Only loading type 1 supplies a sub image; any other type, or no loading data, gives
            // null.
            if (event.data.loading.type == 1) {
                return event.data.loading.sub_img;
            }
        }
        return null;
    }

    public String toJsonString() {
        // Any serialization failure is swallowed and reported as a null string.
        try {
            Gson gson = new Gson();
            return gson.toJson(this);
        } catch (Exception e) {

        }
        return null;
    }

}
