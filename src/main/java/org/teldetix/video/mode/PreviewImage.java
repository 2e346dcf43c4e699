package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.context.QyContext;

/**
 * Seek preview pictures of a video. Small frames, one every {@code interval} seconds, are packed
 * into big images; the rule "m-n" says how many small frames one big image holds (n). Big image i
 * (from 1) lives at "url_i.jpg" for a base url "url.jpg".
 */
public class PreviewImage implements Serializable {
    private static final int DEFAULT_SMALL_PER_BIG = 30;

    public String pre_img_url = "";
    private String key = "";
    private String rule = "";
    private int interval;
    private int duration;
    /** Small frames per big image. */
    private int indexSize = DEFAULT_SMALL_PER_BIG;
    /** Number of big images the whole video needs. */
    private int itemCount;

    /**
     * Reads pre_img_url, pre_img_rule and pre_img_interval; key names the saved files.
     */
    public static PreviewImage parse(String key, JSONObject json) {
        PreviewImage image = new PreviewImage();
        image.key = key == null ? "" : key;
        if (json != null) {
            image.preImgUrl(json.optString("pre_img_url"))
                    .rule(json.optString("pre_img_rule"))
                    .interval(json.optInt("pre_img_interval"));
        }
        return image;
    }

    public PreviewImage preImgUrl(String url) {
        this.pre_img_url = url == null ? "" : url;
        return this;
    }

    public PreviewImage rule(String rule) {
        this.rule = rule == null ? "" : rule;
        return this;
    }

    public PreviewImage interval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Video duration in seconds. */
    public PreviewImage duration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Takes the small-frames-per-big-image count from the rule; 30 when it can't be read. */
    public PreviewImage initIndexSize() {
        indexSize = DEFAULT_SMALL_PER_BIG;
        String[] parts = rule.split("-");
        if (parts.length == 2) {
            try {
                int value = Integer.parseInt(parts[1].trim());
                if (value > 0) {
                    indexSize = value;
                }
            } catch (NumberFormatException ignored) {
                // keep the default
            }
        }
        return this;
    }

    /** Counts the big images: both counts round up. */
    public PreviewImage initItemCount() {
        if (interval <= 0 || duration <= 0) {
            itemCount = 0;
            return this;
        }
        int smallCount = (duration + interval - 1) / interval;
        itemCount = (smallCount + indexSize - 1) / indexSize;
        return this;
    }

    /** 1-based number of the big image that holds the frame at position seek (seconds). */
    private int bigIndex(int seek) {
        if (interval <= 0) {
            return 1;
        }
        int small = Math.max(seek, 0) / interval;
        int index = small / indexSize + 1;
        if (itemCount > 0 && index > itemCount) {
            index = itemCount;
        }
        return index;
    }

    public String getImageUrl(int seek) {
        if (TextUtils.isEmpty(pre_img_url)) {
            return "";
        }
        String prefix = pre_img_url;
        String suffix = "";
        int dot = pre_img_url.lastIndexOf('.');
        if (dot != -1) {
            prefix = pre_img_url.substring(0, dot);
            suffix = pre_img_url.substring(dot);
        }
        return prefix + "_" + bigIndex(seek) + suffix;
    }

    public String getSaveImgName(int seek) {
        return key + "_" + bigIndex(seek) + ".jpg";
    }

    public String getSaveImgPath(int seek) {
        File dir = new File(QyContext.getAppContext().getCacheDir(), "preview_img");
        return new File(dir, getSaveImgName(seek)).getAbsolutePath();
    }
}
