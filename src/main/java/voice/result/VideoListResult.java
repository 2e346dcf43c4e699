/*
 * Video list result, created by VoiceResult.parse for type code 7.
 */
package voice.result;

import item.VideoItem;

public class VideoListResult extends ListResultBase<VideoItem> {

    protected VideoListResult(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 7;
}
