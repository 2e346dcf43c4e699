/*
 * Holds an audio track number and display name, built only through parseAudioInfo from text of the
 * form "track" or "track|name".
 */
package org.teldetix.video.data;

import android.text.TextUtils;

public class AudioInfo {
    private int mAudioTrack = -1;
    private String mAudioName = "Unknow";

    private AudioInfo(int track, String name){
        mAudioTrack = track;
        if(!TextUtils.isEmpty(name))
            mAudioName = name;
    }

    public static AudioInfo parseAudioInfo(String text) {
        if(TextUtils.isEmpty(text))
            return null;

        // Splits at the first "|": "2|English" gives track 2 and name "English", "3" gives track 3
        // and keeps the default name, and a non-numeric track returns null.
        int ret = text.indexOf("|");
        try {
            if (ret < 0) {
                int track = Integer.parseInt(text);
                return new AudioInfo(track, "");
            } else {
                int track = Integer.parseInt(text.substring(0, ret));
                String name = text.substring(ret + 1, text.length());
                return new AudioInfo(track, name);
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }

    public String getAudioName() {
        return mAudioName;
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }
}
